// Stand-in for the host's Bukkit API.
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}
