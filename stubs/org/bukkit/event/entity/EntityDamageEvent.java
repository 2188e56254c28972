// Stand-in for the host's Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Unlike Bukkit's, extends no EntityEvent and implements no Cancellable.
 */
public class EntityDamageEvent {
	private final Entity entity;
	private int damage;
	private boolean cancelled;

	public EntityDamageEvent(Entity entity, int damage) {
		this.entity = entity;
		this.damage = damage;
	}
	public Entity getEntity() { return entity; }
	public int getDamage() { return damage; }
	public void setDamage(int damage) { this.damage = damage; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
