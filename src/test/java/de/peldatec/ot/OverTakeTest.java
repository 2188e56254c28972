/*
 * Drives the plug-in through StandInServer and checks players' messages, captured standard output
 * and health after hits. Each test starts with no config file, an empty static DieMain.OverTake
 * and System.out redirected into out, then boot starts a server with operator red and plain player
 * blue. Config changes rewrite the YAML text and boot again, so a fresh enable reads them. Version
 * checks reach an UpdateServer through the JVM's HTTP proxy properties.
 */
package de.peldatec.ot;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.Arrays;

import org.bukkit.util.config.Configuration;
import org.junit.*;

import host.*;

public class OverTakeTest {
	static final String OT = "§f[§cOverTake§f] ";
	static final String NO = OT + "§cYou're not authorized to use this command!";
	final Path config = Paths.get("plugins/OverTake/config.yml");
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream stdout = System.out;
	StandInServer server;
	StandInPlayer red, blue;

	@Before
	public void start() throws Exception {
		// Deleting first makes enable write the default config; DieMain.OverTake is static, so
		// entries from an earlier test would otherwise remain.
		Files.deleteIfExists(config);
		DieMain.OverTake.clear();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		boot();
	}

	void boot() throws Exception {
		server = new StandInServer();
		red = server.player("red");
		// Only red is an operator, so red passes the plug-in's permission checks and blue gets NO.
		red.op = true;
		blue = server.player("blue");
	}

	@After
	public void stop() { System.setOut(stdout); }

	/**
	 * String replace changes nothing when from is absent; boot then builds a new server with new
	 * red and blue, so earlier messages and health are gone.
	 */
	void edit(String from, String to) throws Exception {
		Files.writeString(config, Files.readString(config).replace(from, to));
		boot();
	}

	/**
	 * Returns p's newest message, which is the command's reply only when it sent one; if p has no
	 * messages at all, get(-1) throws IndexOutOfBoundsException.
	 */
	String say(StandInPlayer p, String command) {
		server.command(p, command);
		return p.messages.get(p.messages.size() - 1);
	}

	void proxy(int port) {
		// These JDK properties route plain HTTP requests made in this JVM to the given local port,
		// whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	void down() throws Exception {
		// Port 0 takes a free port, and closing it at the end of the try leaves nothing listening
		// there, so the next proxied request fails to connect.
		try (ServerSocket free = new ServerSocket(0)) {
			proxy(free.getLocalPort());
		}
	}

	void serve(String version, Path file) throws Exception {
		// Port 0 picks a free port, and the socket is bound in the constructor, so requests can
		// connect before the thread reaches accept; the daemon flag keeps the thread from holding
		// the JVM open.
		UpdateServer update = new UpdateServer(0, version, file);
		Thread t = new Thread(update);
		t.setDaemon(true);
		t.start();
		proxy(update.socket.getLocalPort());
	}

	@Test
	public void enableWritesDefaultsKeepsEditsAndCanSwitchItselfOff() throws Exception {
		assertTrue(Files.readString(config).startsWith("#Here you can edit messages and activate some cool features!\n"));
		Configuration written = new Configuration(config.toFile());
		written.load();
		// getAll flattens nested sections into dotted keys, so this counts leaf settings.
		assertEquals(10, written.getAll().size());
		edit("&aThe OverTake mode was activated!", "&aOn!");
		assertEquals(OT + "§aOn!", say(red, "ot"));
		edit("PluginActivated: true", "PluginActivated: false");
		DieMain.OverTake.addAll(Arrays.asList(red, blue));
		// StandInServer gives this answer only while the plug-in is disabled, so with
		// PluginActivated false the plug-in turned itself off during enable.
		assertTrue(say(red, "ot").startsWith("Unknown command"));
		server.hit(red, blue, 5);
		assertEquals(15, blue.getHealth());
	}

	@Test
	public void disableSaysSo() {
		server.disablePlugin(server.plugin);
		assertTrue(out.toString().contains("[OverTake] The plugin was successfully disabled!"));
	}

	@Test
	public void otTogglesTheMode() {
		assertEquals(OT + "§aThe OverTake mode was activated!", say(red, "ot"));
		assertEquals(OT + "§cThe OverTake mode was deactivated!", say(red, "ot"));
		assertTrue(DieMain.OverTake.isEmpty());
		assertEquals(NO, say(blue, "ot"));
		// This is the usage text from plugin.yml that StandInServer sends when onCommand returns
		// false, here for two arguments.
		assertEquals("/ot [all|delall]", say(red, "ot a b"));
	}

	@Test
	public void otAllAndDelAll() {
		assertEquals(OT + "§aThe OverTake mode was activated for all players on this server!", say(red, "ot all"));
		assertEquals(Arrays.asList(red, blue), DieMain.OverTake);
		assertEquals(OT + "§cThe OverTake mode was deactivated for all players on this server!", say(red, "ot delall"));
		assertTrue(DieMain.OverTake.isEmpty());
	}

	@Test
	public void showOtNamesEachPlayerInTheMode() {
		assertEquals(OT + "There aren't any players in the OverTake mode!", say(red, "showot"));
		assertEquals(NO, say(blue, "showot"));
		DieMain.OverTake.addAll(Arrays.asList(red, blue));
		say(red, "showot");
		// Index 0 holds the empty-list reply from the first showot, so the listing starts at 1.
		assertEquals(OT + "The user in the OverTake mode: red", red.messages.get(1));
		assertEquals(OT + "The user in the OverTake mode: blue", red.messages.get(2));
	}

	@Test
	public void consoleIsRefused() {
		server.command(server.console, "ot");
		assertTrue(out.toString().contains("[OverTake] You have to be In-Game to use this command!"));
	}

	@Test
	public void hitsFollowTheMode() throws Exception {
		edit("RandomOverTakeChance: true", "RandomOverTakeChance: false");
		server.hit(red, blue, 5);
		assertEquals(15, blue.getHealth());
		DieMain.OverTake.add(blue);
		server.hit(red, blue, 5);
		// Now that blue is in the mode, blue stays at 15 and red falls from 20 to 13; the 12 hit
		// below then leaves red at 0.
		assertEquals(13, red.getHealth());
		assertEquals(15, blue.getHealth());
		server.hit(red, blue, 12);
		assertEquals(0, red.getHealth());
		DieMain.OverTake.add(red);
		server.hit(red, blue, 5);
		assertEquals(15, blue.getHealth());
		// Index 0 works because edit booted a fresh red with no messages.
		assertEquals(OT + "§cYour target has also enabled the Overtake mode!", red.messages.get(0));
	}

	@Test
	public void overtakeChecksTheVersion() throws Exception {
		// Only the version matters for this check; the file is served just for
		// /plugin/OverTake.jar.
		serve("1.1", config);
		assertEquals(OT + "A new version is out: 1.1 ,download now! (/overtake update)", say(red, "overtake"));
		serve("1.0", config);
		assertTrue(say(red, "overtake").startsWith(OT + "All is fine"));
		down();
		assertEquals("§c" + OT.trim() + "§c A error ocurred!", say(red, "overtake"));
		assertEquals(NO, say(blue, "overtake"));
	}

	void updateFails() throws Exception {
		red.messages.clear();
		say(red, "overtake update");
		// Expects exactly five replies, with the failure as the fourth, and the jar from the
		// earlier successful download left as it was.
		assertEquals(OT + "A error occurred while downloading OverTake.jar!", red.messages.get(3));
		assertEquals(5, red.messages.size());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(Paths.get("plugins/OverTake.jar")));
	}

	@Test
	public void overtakeUpdateDownloadsAndReloads() throws Exception {
		serve("1.1", Files.write(Paths.get("served.jar"), new byte[] {1, 2, 3}));
		out.reset();
		say(red, "overtake update");
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(Paths.get("plugins/OverTake.jar")));
		assertTrue(out.toString().matches("(?s).*disabled!.*enabled!.*"));
		assertTrue(red.messages.contains(OT + "OverTake was successfully updated!"));
		serve("1.1", Paths.get("missing.jar"));
		updateFails();
		down();
		updateFails();
		assertEquals(NO, say(blue, "overtake update"));
		assertEquals(OT + "Did you mean /overtake update?", say(red, "overtake foo"));
		assertEquals("/overtake [update]", say(red, "overtake a b"));
		assertTrue(red.messages.contains(OT + "Wrong Syntax:"));
	}
}
