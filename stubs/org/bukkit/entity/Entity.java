// Stand-in for the host's Bukkit API.
package org.bukkit.entity;

public interface Entity {
}
