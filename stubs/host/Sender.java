// Stand-in for the game server's command senders: the console, and the base of StandInPlayer.
package host;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Sender implements CommandSender {
	public final String name;
	public boolean op;
	public final List<String> messages = new ArrayList<>();

	public Sender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(name + " <- " + message);
	}
	public boolean hasPermission(String permission) { return op; }
}
