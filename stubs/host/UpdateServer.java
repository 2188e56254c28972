// Stand-in for the plug-in's update server, reached as an HTTP proxy (start: UpdateServer PORT VERSION FILE):
// it answers the version for the root address, the file's bytes for /plugin/OverTake.jar, and 404 else.
package host;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.*;
import java.net.*;
import java.nio.file.*;

public class UpdateServer implements Runnable {
	public final ServerSocket socket;
	private final String version;
	private final Path file;

	public UpdateServer(int port, String version, Path file) throws IOException {
		socket = new ServerSocket(port);
		this.version = version;
		this.file = file;
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				answer(client);
			} catch (IOException | RuntimeException e) {
				System.out.println("Update server stand-in: " + e);
			}
		}
	}

	private void answer(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), ISO_8859_1));
		String path = URI.create(in.readLine().split(" ")[1]).getPath();
		while (!in.readLine().isEmpty());
		byte[] body = path.isEmpty() || path.equals("/") ? version.getBytes(ISO_8859_1)
				: path.equals("/plugin/OverTake.jar") && Files.isReadable(file) ? Files.readAllBytes(file) : null;
		String status = body == null ? "404 Not Found" : "200 OK", text = body == null ? status : new String(body, ISO_8859_1);
		client.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + text.length() + "\r\nConnection: close\r\n\r\n" + text).getBytes(ISO_8859_1));
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Update server stand-in on port " + args[0] + ", version " + args[1] + ", file " + args[2]);
		new UpdateServer(Integer.parseInt(args[0]), args[1], Paths.get(args[2])).run();
	}
}
