// Stand-in for a player on the game server: a name, 20 health (never below 0), and the operator flag of Sender.
package host;

import org.bukkit.entity.Player;

public class StandInPlayer extends Sender implements Player {
	private int health = 20;

	public StandInPlayer(String name) { super(name, false); }
	public String getName() { return name; }
	public int getHealth() { return health; }
	public void setHealth(int health) {
		if (health < 0) throw new IllegalArgumentException("health below 0");
		this.health = health;
	}
}
