/*
 * Listens to server events to apply status effects tracked in EffectTicker's maps, to guard
 * protected block locations, and to level up equipped items by rewriting their lore when their
 * wearer kills something. Freezing pins horizontal movement, rooting blocks upward velocity
 * boosts, and cursing blocks health regeneration. Death clears a victim's effect values. It then
 * awards experience to each of six item slots of the killer, scaled by slot. Experience, level,
 * damage and defense are all parsed from and written back to lore text, so the lore layout must
 * match the separators and strip patterns in Constants.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemListener implements Listener {
    
    /**
     * Assigns the same collection object LevelListener uses, so protections added there are
     * checked and removed here.
     */
    public static Collection<Location> protectedBlocks = LevelListener.protectedBlocks;
    
    private MyItemsPlugin plugin;

    
    public ItemListener(MyItemsPlugin plugin) {
		
	}

    
    @EventHandler
    private static void onPlayerMove(PlayerMoveEvent event) {
        if (event.isCancelled()) return;
        // Copies the current X and Z into the destination, so a frozen player can still change
        // height and look direction but cannot move horizontally.
        if (EffectTicker.frozenPlayers.containsKey(event.getPlayer())) {
       	 Location loc = event.getTo();
       	 loc.setX(event.getPlayer().getLocation().getX());
       	 loc.setZ(event.getPlayer().getLocation().getZ());
       	 event.setTo(loc);
        }
    }

    @EventHandler
    private static void onPlayerVelocity(PlayerVelocityEvent event) {
        if (event.isCancelled()) return;
        // Cancels only velocity changes that would raise the vertical speed above the player's
        // current one, so rooted players cannot be launched upward.
        if (EffectTicker.rootedPlayers.containsKey(event.getPlayer()) && event.getVelocity().getY() > event.getPlayer().getVelocity().getY()) event.setCancelled(true);
    }

    @EventHandler
    private static void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (event.isCancelled()) return;
        // Curses are keyed by entity UUID, unlike frozen and rooted players, which are keyed by
        // Player.
        if (EffectTicker.cursedEntities.containsKey(event.getEntity().getUniqueId())) event.setCancelled(true);
    }
    
    @EventHandler
    private static void onEntityDeath(EntityDeathEvent event) {
   	 
   	 //Reset the player's buff trackers
   	 if (event.getEntityType().equals(EntityType.PLAYER)) {
   		 if (EffectTicker.frozenPlayers.containsKey(event.getEntity())) {
   			 // Zeroes the tracked value; the entry itself stays in the map.
   			 EffectTicker.frozenPlayers.put(((Player) event.getEntity()), 0D);
   		 }
   		 if (EffectTicker.rootedPlayers.containsKey(event.getEntity())) {
   			 EffectTicker.rootedPlayers.put(((Player) event.getEntity()), 0D);
   		 }
   	 }
   	 
   	 //Reset the entity's buff tracker
   	 if (EffectTicker.cursedEntities.containsKey(event.getEntity().getUniqueId())) {
   		 EffectTicker.cursedEntities.put(event.getEntity().getUniqueId(), 0D);
   	 }
   	 
   	 //Exit out of the following code if no player killed the event entity
   	 if (event.getEntity().getKiller() == null) {
   		 return;
   	 }
   	 
   	 //Assign base experience value from the event entity's nature (player or mob)
   	 double expGain;
   	 if (event.getEntity() instanceof Player) {
   		 expGain = Constants.PLAYER_EXP_GAIN;
   	 } else {
   		 expGain = Constants.MOB_EXP_GAIN;
   	 }
   	 
   	 //Define player
   	 Player player = event.getEntity().getKiller();
   	 
   	 //Define various variables
   	 ItemStack item;
   	 double expLevel;
   	 double scaleExp;
   	 String[] expLores;
   	 String[] upLores;
   	 String loreLevel;
   	 String newExpLore;
   	 String newLoreLevel;
   	 String separator;
   	 
   	 // Codes 0 and 1 use full and second-slot scaling; codes 2 to 5 all use the third-slot scale
   	 // and the defense branch.
   	 for (int itemCode = 0; itemCode < 6; itemCode++) {
   		 //Assign scaling of experience value
   		 if (itemCode == 0) {
   			 scaleExp = 1;
   		 } else if (itemCode == 1) {
   			 scaleExp = Constants.SECOND_SLOT_EXP_SCALE;
   		 } else {
   			 scaleExp = Constants.THIRD_SLOT_EXP_SCALE;
   		 }
   		 //Check if item in specified slot passes usability tests
   		 if (ItemChecks.isUsable(item = ItemHelper.getItemInSlot(player, itemCode))) {
   			 int line;
   		 //Initialize splits for upgrading
   		 if ((line = MyItemsUtils.indexOfStat(item, LoreStat.LEVEL)) != -1) {
   			 // The line index returned for the stat is one past the list index, hence the minus
   			 // one here and in each later mapLore write.
   			 loreLevel = item.getItemMeta().getLore().get(line - 1);
   			 separator = Constants.LORE_SEPARATOR;
   			 expLores = loreLevel.split(ChatUtil.colorize(separator, false));
   			 upLores = loreLevel.split(ChatUtil.colorize(Constants.LEVEL_UP_LORE_SEPARATOR, false));
   			 // The second segment after splitting on the separator holds current experience; the
   			 // level-up split's second segment holds the requirement.
   			 expLevel = Double.valueOf(expLores[1].replaceAll(Constants.EXP_STRIP_REGEX, ""));
   			 double up = Double.valueOf(upLores[1].replaceAll(Constants.UP_STRIP_REGEX, ""));
   			 int level = (int) LoreStatFormatter.readStatValue(item, LoreStat.LEVEL, null);
   			 //Level up item if the total experience is not below the experience requirement
   			 if (!(expLevel + (expGain * scaleExp) < up)) {
   				 ItemMeta meta = item.getItemMeta();
   				 //Level up formulas
   				 double nextExp = MyItemsUtils.roundTo((expLevel + (expGain * scaleExp)) - up, 1);
   				 // An item reaching the maximum level keeps no leftover experience.
   				 if (level + 1 >= Constants.MAX_LEVEL) {
   					 nextExp = 0;
   				 }
   				 // Ratio of the new level's multiplier to the old one; with a scale of 0.1 at
   				 // level 2 this is 1.2 / 1.1, about 1.09.
   				 double calculation = (1 + (Constants.LEVEL_SCALE * level)) / (1 + (Constants.LEVEL_SCALE * (level - 1)));
   				 newLoreLevel = LoreStatFormatter.formatLoreLineRange(LoreStat.LEVEL, level + 1, nextExp);
   				 //Initialize in case the item upgraded has a damage or defense stat to upgrade
   				 List<String> lores = meta.getLore();
   				 // Indexes every lore line from 0 so single lines can be replaced; later puts
   				 // overwrite existing keys, keeping the size unchanged.
   				 HashMap<Integer, String> mapLore = new HashMap<>();
   				 for (int i = 0; i < meta.getLore().size(); i++) {
   					 mapLore.put(i, lores.get(i));
   				 }
   				 mapLore.put(line - 1, newLoreLevel);
   				 //Scale the damage scale on the item
   				 if (itemCode < 2) {
   					 int lineAdditional;
   					 double maxDamage;
   					 if ((lineAdditional = MyItemsUtils.indexOfStat(item, LoreStat.DAMAGE)) != -1) {
   						 double minDamage = LoreStatFormatter.readStatValue(item, LoreStat.DAMAGE, StatOption.MIN);
   						 // Keeps the max-to-min ratio, e.g. 4 to 6 gives 1.5, so the maximum is
   						 // rebuilt from the scaled minimum.
   						 double scale = LoreStatFormatter.readStatValue(item, LoreStat.DAMAGE, StatOption.MAX) / minDamage;
   						 minDamage = MyItemsUtils.roundTo(minDamage * calculation, 2);
   						 maxDamage = MyItemsUtils.roundTo(minDamage * scale, 2);
   						 String newLoreDamage = LoreStatFormatter.formatLoreLineRange(LoreStat.DAMAGE, minDamage, maxDamage);
   						 mapLore.put(lineAdditional - 1, newLoreDamage);
   					 }
   				 } else {
   					 int lineAdditional;
   					 if ((lineAdditional = MyItemsUtils.indexOfStat(item, LoreStat.DEFENSE)) != -1) {
   						 String newLoreDefense;
   						 double defense;
   						 defense = MyItemsUtils.roundTo(LoreStatFormatter.readStatValue(item, LoreStat.DEFENSE, null) * calculation, 2);
   						 newLoreDefense = LoreStatFormatter.formatLoreLine(LoreStat.DEFENSE, defense);
   						 mapLore.put(lineAdditional - 1, newLoreDefense);
   					 }
   				 }
   				 //Transfer the updated lines from mapLore to newLores
   				 List<String> newLores = new ArrayList<>();
   				 // Reads keys 0 to size minus one in order, restoring the original line order with
   				 // replacements in place.
   				 for (int i = 0; i < mapLore.size(); i++) {
   					 newLores.add(mapLore.get(i));
   				 }
   				 //Set the item meta according to the updated newLores
   				 meta.setLore(newLores);
   				 item.setItemMeta(meta);
   			 } else if (level < Constants.MAX_LEVEL) {
   				 //If item does not level up, simply add the experience value (rounded to one decimal place)
   				 double newExp = MyItemsUtils.roundTo(expLevel + (expGain * scaleExp), 1);
   				 // Rebuilds the experience line from the segments before and after the value,
   				 // using the separator between them.
   				 newExpLore = expLores[0] + separator + Constants.EXP_STRIP_REGEX + newExp + separator + expLores[2];
   				 ItemLoreUtil.setLoreLine(item, line, newExpLore, false);
   			 }
   		 }
   		 }
   	 }
    }
    
    @EventHandler
    private static void onBlockBreak(BlockBreakEvent event) {
   	 if (event.isCancelled()) return;
   	 if (protectedBlocks.contains(event.getBlock().getLocation())) event.setCancelled(true);
    }
    
    @EventHandler
    private static void onBlockExplode(BlockExplodeEvent event) {
   	 if (event.isCancelled()) return;
   	 // An explosion does not cancel; it drops the location from protection, so later breaks there
   	 // are no longer blocked.
   	 if (protectedBlocks.contains(event.getBlock().getLocation())) protectedBlocks.remove(event.getBlock().getLocation());
    }

}
