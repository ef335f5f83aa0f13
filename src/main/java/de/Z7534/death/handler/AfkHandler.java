/*
 * Switches players in and out of an AFK state that parks them in place. Entering saves the game
 * mode, position and every inventory slot, clears the inventory and adds a long-lasting effect;
 * leaving puts these back. The saved state lives in three UUID-keyed maps plus afkPlayers, which
 * the tick, hurt and logout handlers check before acting. While a player is AFK, each player tick
 * forces SPECTATOR mode and undoes any drift from the saved values, and hurt events are canceled.
 * On leaving, the player is sent to a random online teammate, or otherwise gets an entry in
 * DeathHandler.invulnerablePlayers.
 */
package de.Z7534.death.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AfkHandler {

      /**
       * Indexes 0 to 2 hold x, y and z. Indexes 3 and 4 hold the two float values that
       * onPlayerTick compares and resets.
       */
      private static final Map<UUID, double[]> afkPositions = new HashMap<>();
      private static final Map<UUID, ItemStack[]> afkInventories = new HashMap<>();
      private static final Map<UUID, GameType> afkPreviousGameMode = new HashMap<>();
      public static final Set<UUID> afkPlayers = new HashSet<>();

      /**
       * Returns the new state: true after entering AFK, false after leaving it.
       */
      public static boolean toggleAfk(ServerPlayer player) {
            UUID id = player.m_20148_();

            if (afkPlayers.contains(id)) {
                  
                  afkPlayers.remove(id);
                  player.m_21195_(MobEffects.f_19613_);
                  // restoreInventory reads afkInventories, so that entry may only be removed
                  // afterwards.
                  restoreInventory(player);
                  afkInventories.remove(id);
                  GameType previousMode = afkPreviousGameMode.remove(id);
                  // SURVIVAL is used if no earlier mode was saved.
                  if (previousMode != null) {
                        player.m_143403_(previousMode);
                  } else {
                        player.m_143403_(GameType.SURVIVAL);
                  }
                  afkPositions.remove(id);

                  Component msg = Component.m_237113_("§e" + player.m_7755_().getString() + " §7ist nicht mehr AFK.");
                  broadcastToAll(player, msg);

                  // This runs last, after the mode and the inventory are back.
                  teleportToTeamOrInvulnerable(player);

                  return false;
            } else {
                  
                  // The current mode must be saved before switching to ADVENTURE, or ADVENTURE
                  // would be what gets restored. onPlayerTick then switches the player on to
                  // SPECTATOR.
                  afkPreviousGameMode.put(id, player.f_8941_.m_9290_());
                  player.m_143403_(GameType.ADVENTURE);
                  afkPositions.put(id, new double[]{player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_()});
                  saveAndClearInventory(player);
                  // A duration of Integer.MAX_VALUE ticks keeps the effect from running out while
                  // AFK. It is removed explicitly on leaving or on logout.
                  player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, Integer.MAX_VALUE, 254, false, false));
                  afkPlayers.add(id);

                  Component msg = Component.m_237113_("§e" + player.m_7755_().getString() + " §7ist nun AFK.");
                  broadcastToAll(player, msg);

                  return true;
            }
      }

      private static void saveAndClearInventory(ServerPlayer player) {
            int size = player.m_150109_().m_6643_();
            ItemStack[] saved = new ItemStack[size];
            for (int i = 0; i < size; i++) {
                  saved[i] = player.m_150109_().m_8020_(i).m_41777_();
                  player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
            afkInventories.put(player.m_20148_(), saved);
            player.f_36095_.m_38946_();
      }

      private static void restoreInventory(ServerPlayer player) {
            ItemStack[] saved = afkInventories.get(player.m_20148_());
            if (saved == null) return;
            // The smaller of the two sizes bounds the loop, so a longer saved array cannot overrun
            // the inventory and any extra slots are left as they are. Null entries become
            // ItemStack.f_41583_.
            int size = Math.min(saved.length, player.m_150109_().m_6643_());
            for (int i = 0; i < size; i++) {
                  player.m_150109_().m_6836_(i, saved[i] != null ? saved[i].m_41777_() : ItemStack.f_41583_);
            }
            player.f_36095_.m_38946_();
      }

      @SubscribeEvent
      public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (!(event.player instanceof ServerPlayer player)) return;
            if (event.phase != TickEvent.Phase.END) return;

            UUID id = player.m_20148_();
            if (!afkPlayers.contains(id)) return;

            // This check runs every END tick, so a mode change made while AFK is undone within one
            // tick. If no position was saved, only the mode is enforced.
            if (player.f_8941_.m_9290_() != GameType.SPECTATOR) {
                  player.m_143403_(GameType.SPECTATOR);
            }

            double[] pos = afkPositions.get(id);
            if (pos == null) return;

            // The comparison is exact: any difference at all moves the player back to the saved
            // coordinates.
            if (player.m_20185_() != pos[0] || player.m_20186_() != pos[1] || player.m_20189_() != pos[2]) {
                  player.m_6021_(pos[0], pos[1], pos[2]);
            }
            if (player.m_146908_() != (float) pos[3] || player.m_146909_() != (float) pos[4]) {
                  player.m_146922_((float) pos[3]);
                  player.m_146926_((float) pos[4]);
                  player.f_8906_.m_9774_(pos[0], pos[1], pos[2], (float) pos[3], (float) pos[4]);
            }
      }

      /**
       * HIGHEST priority cancels the hurt event for AFK players before lower-priority handlers
       * run, and those skip canceled events unless they ask to receive them.
       */
      @SubscribeEvent(priority = EventPriority.HIGHEST)
public void onPlayerHurt(LivingHurtEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    if (afkPlayers.contains(player.m_20148_())) event.setCanceled(true);
}

@SubscribeEvent
public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            UUID id = player.m_20148_();
            // Unlike toggleAfk, logout sends no message and does no teammate teleport.
            if (afkPlayers.contains(id)) {
                  // On logout the inventory, effect and game mode are put back, so the saved state does not
                  // exist only in memory after the player leaves.
                  restoreInventory(player);
                  player.m_21195_(MobEffects.f_19613_);
                  afkPlayers.remove(id);
                  afkPositions.remove(id);
                  afkInventories.remove(id);
                  player.m_143403_(afkPreviousGameMode.getOrDefault(id, GameType.SURVIVAL));
                  afkPreviousGameMode.remove(id);
            }
      }

      private static void broadcastToAll(ServerPlayer source, Component message) {
            for (ServerPlayer online : source.m_20194_().m_6846_().m_11314_()) {
                  online.m_213846_(message);
            }
      }

      private static void teleportToTeamOrInvulnerable(ServerPlayer player) {
            PlayerTeam team = player.m_5647_() instanceof PlayerTeam t ? t : null;
            List<ServerPlayer> teammates = new ArrayList<>();
            if (team != null) {
                  for (String memberName : team.m_6809_()) {
                        // Team members are stored by name, so the player's own name is skipped and
                        // each other name is looked up among online players. Offline names give
                        // null.
                        if (memberName.equals(player.m_7755_().getString())) continue;
                        ServerPlayer member = player.m_20194_().m_6846_().m_11255_(memberName);
                        if (member != null && member.m_6084_()) teammates.add(member);
                  }
            }
            if (!teammates.isEmpty()) {
                  // Every qualifying teammate has an equal chance. The player is moved to that
                  // teammate's x, y and z.
                  ServerPlayer target = teammates.get(new Random().nextInt(teammates.size()));
                  player.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            } else {
                  // With no team or no qualifying teammate, the player is not teleported and 100
                  // is stored for them in DeathHandler.invulnerablePlayers instead.
                  DeathHandler.invulnerablePlayers.put(player.m_20148_(), 100);
            }
      }

      public static boolean isAfk(UUID playerId) {
            return afkPlayers.contains(playerId);
      }
}
