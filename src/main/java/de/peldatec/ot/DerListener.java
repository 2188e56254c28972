/*
 * Applies the OverTake damage rules whenever one player hits another, using the player list in
 * DieMain.OverTake and the values in DieMain.config. If both players are in the mode, the hit does
 * no damage. If only the defender is in the mode, the attacker takes the hit plus extra damage
 * instead. Otherwise a random roll can cause the same reflection.
 */
package de.peldatec.ot;

import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DerListener implements Listener {
	@EventHandler(priority=EventPriority.NORMAL)
	public void onEntityDamage(EntityDamageEvent event)
	{
		String WennAngreiferUndVerteidigerInOTModus = (String) DieMain.config.getProperty("OverTake.Messages.WhenAttackerIsInOverTakeMode");
		WennAngreiferUndVerteidigerInOTModus = WennAngreiferUndVerteidigerInOTModus.replaceAll("(?i)&([a-f0-9])", "§$1"); 
		String OT = (String) DieMain.config.getProperty("OverTake.Prefix");
		OT = OT.replaceAll("(?i)&([a-f0-9])", "§$1");
		// Extra damage is stored as a string, so it is cast and parsed. The default "2" written in
		// onEnable gives 2, and a non-numeric value would throw NumberFormatException on every
		// damage event.
		int ExtraDamage = Integer.parseInt((String)DieMain.config.getProperty("OverTake.Extras.ExtraDamage"));
		if(event instanceof EntityDamageByEntityEvent){
			EntityDamageByEntityEvent Event = (EntityDamageByEntityEvent)event;
			if(Event.getDamager() instanceof Player && Event.getEntity() instanceof Player){
				Player angreifer = (Player) Event.getDamager();
				Player verteidiger = (Player) Event.getEntity();
				// When both players are in the mode, the event is not cancelled, but its damage is
				// set to 0.
				if(DieMain.OverTake.contains(verteidiger) && DieMain.OverTake.contains(angreifer)){
					angreifer.sendMessage(OT+" "+WennAngreiferUndVerteidigerInOTModus);
					event.setDamage(0);
				}
				// a defender in OverTake mode reflects the damage plus the extra damage back to the attacker
				else if(DieMain.OverTake.contains(verteidiger)){
					// Health is clamped at 0. For example, health 20 with damage 5 and extra 2
					// leaves 13. Cancelling the event leaves the defender unhurt.
					angreifer.setHealth(Math.max(0, angreifer.getHealth()-event.getDamage()-ExtraDamage));
					event.setCancelled(true);
				}
				else if(DieMain.config.getBoolean("OverTake.Extras.RandomOverTakeChance", true) && !DieMain.OverTake.contains(verteidiger)){
				Random Zufall = new Random();
				for (int i=0; i<1; i++) {
        			// one in ten chance to reflect the damage
        			int DerZufall = Zufall.nextInt(10);
        			if(DerZufall == 5){ 
        					// This is the same reflection as for a defender in the mode: the
        					// attacker loses damage plus extra, and the event is cancelled.
        					angreifer.setHealth(Math.max(0, angreifer.getHealth()-(event.getDamage()+ExtraDamage)));
        					event.setCancelled(true);
        				
        			}
        		}
				}
			}			
		}
	}
}
