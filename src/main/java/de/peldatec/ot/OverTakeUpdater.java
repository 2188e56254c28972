/*
 * Checks for and installs plugin updates from remote hosts. checkVersion compares the version in
 * the plugin description with text read by OverTakeVersionCheck. OverTakeUpdate downloads the jar
 * into memory through downloadFile and then writes it over the plugin jar. The prefix and message
 * fields are taken from DieMain.config once, when the class first loads, so later changes to the
 * config do not reach them.
 */
package de.peldatec.ot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class OverTakeUpdater {
	/**
	 * Static initializers run in textual order, so both fields are read from the config before the
	 * static block converts their colour codes.
	 */
	static String OT = (String) DieMain.config.getProperty("OverTake.Prefix");
	static String NichtAutorisiert = (String) DieMain.config.getProperty("OverTake.Messages.NichtAutorisiert");
	static {
	OT = OT.replaceAll("(?i)&([a-f0-9])", "§$1");
	NichtAutorisiert = NichtAutorisiert.replaceAll("(?i)&([a-f0-9])", "§$1");
	}
	/**
	 * Returns null when either exception is caught. Only the MalformedURLException path tells the
	 * player, and checkVersion then reports null as an error.
	 */
	public static final String OverTakeVersionCheck(Player player){

		String newestVersion = null;  
		try 
		{ 

		  URL adress= new URL("http://update.plugin-host.example"); 
		  InputStream in = adress.openStream(); 
		  // read the whole response as the newest version string
		  Scanner s = new Scanner(in).useDelimiter("\\Z"); 
		  // The \Z delimiter stops before a final line terminator, so a body of "1.2\n" yields
		  // "1.2". An empty body makes next throw NoSuchElementException, which neither catch
		  // handles.
		  newestVersion = s.next(); 
		  s.close();
		}catch(MalformedURLException e){
			player.sendMessage(OT+" The OverTake Server could not be reached, we're sorry :C!");
		}
		catch(IOException e){
			e.printStackTrace();
		}		  
		        return newestVersion;
	}
	
	
		 public static final void checkVersion(Player player)
			 {
			 // Permission is checked before any network request is made.
			 if(!player.hasPermission("overtake.checkupdate")){
				 player.sendMessage(OT+" "+NichtAutorisiert);
				 return;
			 }
			 
			 // The installed version comes from the description of the plugin registered as
			 // "OverTake".
			 Plugin OverTake = Bukkit.getPluginManager().getPlugin("OverTake"); 
		            String version = OverTake.getDescription().getVersion();
		         
		            String newestVersion = OverTakeVersionCheck(player); 
		          
		            if(newestVersion == null)
		            { 
		                player.sendMessage(ChatColor.RED+OT+ChatColor.RED+" A error ocurred!");
		            } 

		            else if(!version.equals(newestVersion))
		            {   
		                player.sendMessage(OT+" A new version is out: "+newestVersion+" ,download now! (/overtake update)");
		            } 

		            else if(version.equalsIgnoreCase(newestVersion))
		            {       	
		                player.sendMessage(OT+" All is fine, you have the newest version of OverTake, thank you for using it!");
		            }
		     }
		 
		 
	/**
	 * Replaces spaces with %20 and sends a GET request. On HTTP 200 it copies the body into os in
	 * chunks of up to 4096 bytes until read signals the end, and returns true. Any other status
	 * tells the player and returns false. The input stream is closed here, while os stays open for
	 * the caller.
	 */
	public static boolean downloadFile(String url_str, OutputStream os, Player player) throws IllegalStateException, MalformedURLException, ProtocolException, IOException {
		  URL url = new URL(url_str.replace(" ", "%20"));  
		  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		  conn.setRequestMethod("GET");
		  conn.connect();

		  int responseCode = conn.getResponseCode();

		  if (responseCode == HttpURLConnection.HTTP_OK) {
		    byte[] tmp_buffer = new byte[4096];
		    int n;
		    try (InputStream is = conn.getInputStream()) {
		    while ((n = is.read(tmp_buffer)) > 0) {
		      os.write(tmp_buffer, 0, n);
		      os.flush();
		    }
		    }
		    return true;
		  }else
			  player.sendMessage(OT+" A error occurred while downloading OverTake.jar!");
		  return false;
		}
	/**
	 * Buffers the whole jar in memory first. If the download fails, the method returns before the
	 * file is opened, so the existing jar on disk is left untouched. It returns true only after
	 * the bytes have been written.
	 */
	public static boolean OverTakeUpdate(Player player){
		try { String url = "http://files.example/plugin/OverTake.jar";
		player.sendMessage(OT+" The download has been started...");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		player.sendMessage(OT+" ...done!");
		System.gc();
		if(!downloadFile(url, jar, player))
			return false;
		// FileOutputStream truncates and replaces the jar in the plugins folder, relative to the
		// working directory.
		try (FileOutputStream fos = new FileOutputStream("plugins" + File.separator + "OverTake.jar")) {
		jar.writeTo(fos);
		fos.flush();
		}
		return true;
		}catch (Exception e){
		e.printStackTrace();
		player.sendMessage(OT+" A error occurred while downloading OverTake.jar!");
		return false;
		}}}
