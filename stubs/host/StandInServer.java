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
	private final List<Listener> listeners = new ArrayList<>();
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
		Map<String, Object> known = description.getCommands().get(words[0].toLowerCase());
		if (!enabled || known == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], args))
			sender.sendMessage(String.valueOf(known.get("usage")));
	}

	public void hit(Player damager, Player victim, int damage) throws ReflectiveOperationException {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, damage);
		for (Listener listener : new ArrayList<>(listeners))
			for (Method handler : listener.getClass().getMethods())
				if (handler.isAnnotationPresent(EventHandler.class) && handler.getParameterCount() == 1
						&& handler.getParameterTypes()[0].isInstance(event))
					handler.invoke(listener, event);
		if (!event.isCancelled()) victim.setHealth(victim.getHealth() - event.getDamage());
	}

	public PluginManager getPluginManager() { return this; }
	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }

	public void reload() {
		disablePlugin(plugin);
		enable();
	}

	public void registerEvents(Listener listener, Plugin owner) { listeners.add(listener); }
	public Plugin getPlugin(String name) { return name.equals(description.getName()) ? plugin : null; }

	public void disablePlugin(Plugin owner) {
		if (!enabled) return;
		enabled = false;
		listeners.clear();
		plugin.onDisable();
	}
}
