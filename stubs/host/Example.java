// Example start: plays the game server for the plug-in, reading lines from standard input (see README).
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Example {
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 2 && w[0].equals("op")) server.player(w[1]).op = true;
			else if (w.length > 1 && w[1].startsWith("/"))
				server.command(w[0].equals("console") ? server.console : server.player(w[0]), line.substring(line.indexOf('/') + 1));
			else if (w.length == 4 && w[1].equals("hits") && w[3].matches("\\d+")) {
				StandInPlayer a = server.player(w[0]), b = server.player(w[2]);
				server.hit(a, b, Integer.parseInt(w[3]));
				System.out.println(a.name + " health " + a.getHealth() + ", " + b.name + " health " + b.getHealth());
			} else if (!line.isBlank())
				System.out.println("? op NAME | NAME /COMMAND ARGS | console /COMMAND ARGS | NAME hits NAME DAMAGE");
		}
		server.disablePlugin(server.plugin);
	}
}
