/*
 * Acts as the plugin's entry point and holds state shared with the listener and the updater: the
 * static config and the static list of players in OverTake mode. onEnable creates and loads the
 * config file and adds defaults for absent keys. It then either disables the plugin or registers
 * the listener. The static fields of OverTakeUpdater read config when that class is first used, so
 * config must already be loaded by then. onCommand toggles list membership and lists members, and
 * it passes version checks and updates on to OverTakeUpdater.
 */
package de.peldatec.ot;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class DieMain extends JavaPlugin{
	
	/**
	 * This single listener instance is registered in onEnable, and only when the plugin stays
	 * enabled.
	 */
	public DerListener Listener = new DerListener();	
	/**
	 * The config is assigned and loaded in onEnable. Until then it is null, and DerListener and
	 * OverTakeUpdater both read it statically.
	 */
	public static Configuration config;
	
	/**
	 * Holds the players currently in OverTake mode. The add paths check contains first, so a
	 * player appears at most once. Membership is tested with the Player objects themselves.
	 */
	static ArrayList<Player> OverTake = new ArrayList<Player>();
	static ArrayList<String> OverTakeTheUpdater = new ArrayList<String>();
	
	String OT = "["+ChatColor.GOLD+"OverTake"+ChatColor.WHITE+"]";
	String OTH = "["+ChatColor.GOLD+"OverTake - Help Menue"+ChatColor.WHITE+"]";
	
	public void onDisable()
    {
        System.out.println("[OverTake] The plugin was successfully disabled!");
    }
    
    public void onEnable()
    {
    	// The paths are relative to the server's working directory. mkdir returning false, for
    	// example when the folder already exists, is ignored.
    	File ConfigOrdner = new File("plugins/OverTake");
		ConfigOrdner.mkdir();
		File DieDaten = new File("plugins/OverTake/config.yml");
		if(DieDaten.exists()){}else{
			System.out.println("[OverTake] This is the first start of OverTake, the config will now be created!");
		}
		try {
			// createNewFile does nothing when the file exists. On a first start it leaves an empty
			// file for load to read.
			DieDaten.createNewFile();
		} catch (Exception ex) {
			System.out.println("[OverTake] A error occurred while to create the Config.yml!");
		}
		config = new Configuration(DieDaten);
	    config.load();
	    
	    // write the default values for every missing key
	    config.setHeader("#Here you can edit messages and activate some cool features!");
	    // Each key is written only when absent, so values the user edited survive a restart.
	    // ExtraDamage is stored as the string "2" because the listener casts it to String before
	    // parsing.
	    if(!config.getAll().containsKey("OverTake.Messages.Activated"))
	    config.setProperty("OverTake.Messages.Activated", "&aThe OverTake mode was activated!");
	    if(!config.getAll().containsKey("OverTake.Messages.Deactivated"))
	    config.setProperty("OverTake.Messages.Deactivated", "&cThe OverTake mode was deactivated!");
	    if(!config.getAll().containsKey("OverTake.Messages.NichtAutorisiert"))
	    config.setProperty("OverTake.Messages.NichtAutorisiert", "&cYou're not authorized to use this command!");
	    if(!config.getAll().containsKey("OverTake.Prefix"))
	    config.setProperty("OverTake.Prefix", "&f[&cOverTake&f]");
	    if(!config.getAll().containsKey("OverTake.Messages.OverTakeAll"))
	    config.setProperty("OverTake.Messages.OverTakeAll", "&aThe OverTake mode was activated for all players on this server!");
	    if(!config.getAll().containsKey("OverTake.Messages.OverTakeDelAll"))
	    config.setProperty("OverTake.Messages.OverTakeDelAll", "&cThe OverTake mode was deactivated for all players on this server!");
	    if(!config.getAll().containsKey("OverTake.PluginActivated"))
	    config.setProperty("OverTake.PluginActivated", true);
	    if(!config.getAll().containsKey("OverTake.Extras.ExtraDamage"))
	    config.setProperty("OverTake.Extras.ExtraDamage", "2");
	    if(!config.getAll().containsKey("OverTake.Messages.WhenAttackerIsInOverTakeMode"))
	    config.setProperty("OverTake.Messages.WhenAttackerIsInOverTakeMode", "&cYour target has also enabled the Overtake mode!");
	    if(!config.getAll().containsKey("OverTake.Extras.RandomOverTakeChance"))
	    config.setProperty("OverTake.Extras.RandomOverTakeChance", true);
	    // Saving writes the added defaults back, so the file on disk lists every key.
	    config.save();
    	
	    // The switch is read after the defaults are saved, so the file always contains it. The
	    // return skips listener registration for a disabled plugin.
	    if (!config.getBoolean("OverTake.PluginActivated", true)) {

	      System.out.println("[OverTake] The plugin was disabled, because the option ''PluginActivated'' is ''false''.");
	      getPluginLoader().disablePlugin(this);
	      return;
	    }
	    
    	PluginManager pm = Bukkit.getPluginManager();
    	pm.registerEvents(Listener, this);
		System.out.println("[OverTake] The plugin was successfully enabled!");
	}
    /**
     * The message strings are read from the in-memory config on each call, and & colour codes are
     * converted to § codes. Commands are matched by name: ot, showot and overtake. Only player
     * senders are served. Returning false lets Bukkit print the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
    	// The keys read here are the ones onEnable fills with defaults. Each value must be a
    	// string, or the cast fails.
    	String OTAll = (String) config.getProperty("OverTake.Messages.OverTakeAll");
		OTAll = OTAll.replaceAll("(?i)&([a-f0-9])", "§$1"); 
		String OTDelAll = (String) config.getProperty("OverTake.Messages.OverTakeDelAll");
		OTDelAll = OTDelAll.replaceAll("(?i)&([a-f0-9])", "§$1"); 
		String Activated = (String) config.getProperty("OverTake.Messages.Activated");
		Activated = Activated.replaceAll("(?i)&([a-f0-9])", "§$1"); 
		String Deactivated = (String) config.getProperty("OverTake.Messages.Deactivated");
		Deactivated = Deactivated.replaceAll("(?i)&([a-f0-9])", "§$1"); 
		String NichtAutorisiert = (String) config.getProperty("OverTake.Messages.NichtAutorisiert");
		NichtAutorisiert = NichtAutorisiert.replaceAll("(?i)&([a-f0-9])", "§$1");
		String OT = (String) config.getProperty("OverTake.Prefix");
		OT = OT.replaceAll("(?i)&([a-f0-9])", "§$1");
    	
    	if(sender instanceof Player){
    		if(cmd.getName().equalsIgnoreCase("ot")){
    			if(sender.hasPermission("overtake.activate")){
    				if(args.length == 0){
    					// With no arguments the command toggles the sender. For example, a player
    					// already in the list is removed and receives the deactivation message.
    					if(OverTake.contains(sender)){
    						OverTake.remove(sender);
    					sender.sendMessage(OT+" "+Deactivated);	
    					}else{
    						OverTake.add((Player) sender);
    						sender.sendMessage(OT+" "+Activated);	
    					}
    				}else if(args.length == 1){
    					if(args[0].equalsIgnoreCase("all")){
    						if(sender.hasPermission("overtake.all")){
    						// Only online players not already in the list are added, which keeps
    						// entries unique.
    						for(Player OnlineSpieler : Bukkit.getOnlinePlayers())
    						if(!OverTake.contains(OnlineSpieler))
    						OverTake.add(OnlineSpieler);
    						sender.sendMessage(OT+" "+OTAll);
    						}else
    						sender.sendMessage(OT+" "+NichtAutorisiert);
    					}else if(args[0].equalsIgnoreCase("delall")){
    						if(sender.hasPermission("overtake.delall")){
    						// Each online player is removed once, so players who are offline but
    						// still listed keep their entry.
    						for(Player OnlineSpieler : Bukkit.getOnlinePlayers())
    						OverTake.remove(OnlineSpieler);
    						sender.sendMessage(OT+" "+OTDelAll);
    						}else
    	    				sender.sendMessage(OT+" "+NichtAutorisiert);	
    					}
    				}
    				else{
    					// Two or more arguments return false, so Bukkit shows the usage text.
    					return false;
    				}
    			}else
    			sender.sendMessage(OT+" "+NichtAutorisiert);
    		}
    		if(cmd.getName().equalsIgnoreCase("showot")){
    			if(sender.hasPermission("overtake.showot")){
    				// Each listed player gets its own message line. An empty list gets a single
    				// notice instead.
    				if (OverTake.isEmpty() == false) 
    	    	    { 
    	    	        for (Player User : OverTake) 
    	    	        { 
    	    	            sender.sendMessage(OT+" The user in the OverTake mode: "+User.getName());
    	    	        } 
    	    	    }
    				else{
    				sender.sendMessage(OT+" There aren't any players in the OverTake mode!");
    				return true;
    				}
    			}
    			else {
    				sender.sendMessage(OT+" "+NichtAutorisiert);
    			}
    		}
    		if(cmd.getName().equalsIgnoreCase("overtake")){
    			// The cast holds because this code sits inside the check that the sender is a
    			// Player.
    			Player player = (Player)sender;
    			if(args.length == 0){
        			// A bare /overtake runs the version check, which applies its own permission
        			// check.
        			OverTakeUpdater.checkVersion(player);
        		}else if(args.length == 1){
        			if(args[0].equalsIgnoreCase("update")){
        				if(sender.hasPermission("overtake.update")){
        				sender.sendMessage(ChatColor.YELLOW+"-----------"+ChatColor.WHITE+"["+ChatColor.GREEN+"OverTake - Updater"+ChatColor.WHITE+"]"+ChatColor.YELLOW+"-----------");
        				// The server reloads only after the new jar has been written to disk, so
        				// that reloading the plugins picks it up. A failed download skips the
        				// reload, and the closing banner is still sent.
        				if(OverTakeUpdater.OverTakeUpdate(player)){
        				sender.sendMessage(OT+" Please wait! The installation is starting...");
        				getServer().reload();
        				sender.sendMessage(OT+" OverTake was successfully updated!");
        				}
        				sender.sendMessage(ChatColor.YELLOW+"-----------"+ChatColor.WHITE+"["+ChatColor.GREEN+"OverTake - Updater"+ChatColor.WHITE+"]"+ChatColor.YELLOW+"-----------");
        				}else 
        				sender.sendMessage(OT+" "+NichtAutorisiert);
        			}
        			else
        			sender.sendMessage(OT+" Did you mean /overtake update?");
        		} else{
        			// Two or more arguments print a hint and return false for the usage text.
        			sender.sendMessage(OT+" Wrong Syntax:");
        			return false;
        		}
    		}
    	}else{
    		// Console senders get a console message, and the method returns true, so no usage text
    		// is shown.
    		System.out.println("[OverTake] You have to be In-Game to use this command!");
    	}		
		return true;
    }
}
