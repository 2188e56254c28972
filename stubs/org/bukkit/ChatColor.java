// Stand-in for the host's Bukkit API.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), WHITE('f'), YELLOW('e'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }
	public String toString() { return "\u00a7" + code; }
}
