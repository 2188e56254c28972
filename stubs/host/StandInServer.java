// Stand-in for the game server: loads the plug-in that plugin.yml names and plays the host's part.
package host;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, PluginLoader {
	public final Sender console = new Sender("CONSOLE", true);
	public final JavaPlugin plugin;
	private final PluginDescriptionFile description;
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private boolean enabled;

	public StandInServer() throws ReflectiveOperationException {
		Bukkit.setServer(this);
		new File("plugins").mkdir();
		description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, this, description);
		enable();
	}

	private void enable() {
		enabled = true;
		plugin.onEnable();
	}

	public StandInPlayer player(String name) {
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	public void command(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String name = words[0].toLowerCase();
		Map<String, Object> known = description.getCommands().get(name);
		if (!enabled || known == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		// The usage is sent verbatim; Bukkit replaces <command> in it with the label typed.
		if (!plugin.onCommand(sender, new Command(name), words[0], args))
			sender.sendMessage(String.valueOf(known.get("usage")));
	}

	public void hit(Player damager, Player victim, int damage) throws ReflectiveOperationException {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, damage);
		// Handlers run in registration order, ignoring EventPriority, which Bukkit uses to order
		// them.
		for (Handler handler : new ArrayList<>(handlers))
			if (handler.method.getParameterTypes()[0].isInstance(event)) handler.method.invoke(handler.listener, event);
		if (!event.isCancelled()) victim.setHealth(Math.max(0, victim.getHealth() - event.getDamage()));
	}

	public PluginManager getPluginManager() { return this; }
	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }

	/**
	 * Disables and re-enables the same plug-in object; Bukkit's reload loads plug-ins anew from
	 * their jar files.
	 */
	public void reload() {
		disablePlugin(plugin);
		enable();
	}

	public void registerEvents(Listener listener, Plugin owner) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) handlers.add(new Handler(listener, method));
	}
	public Plugin getPlugin(String name) { return name.equals(description.getName()) ? plugin : null; }

	public void disablePlugin(Plugin owner) {
		if (!enabled) return;
		enabled = false;
		handlers.clear();
		plugin.onDisable();
	}

	private record Handler(Listener listener, Method method) {}
}
