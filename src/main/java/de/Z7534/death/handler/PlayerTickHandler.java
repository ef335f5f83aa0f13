/*
 * Runs each server player's death state once per tick. AFK players are skipped, knocked-out
 * Military players go to that mode, and players listed in DeathHandler.deadPlayers are held as
 * spectators while their tick countdown runs down, after which the respawn for the current mode
 * runs. It also counts down invulnerability after a respawn, cancels damage for AFK, invulnerable,
 * knocked-out or frozen players, and on login resets the camera before handing off to
 * PauseHandler. deadPlayerPositions is filled by the death path and cleared on respawn or on any
 * tick where the player is alive.
 */
package de.Z7534.death.handler;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.mode.BattleroyalModeHandler;
import de.Z7534.death.mode.DeathMode;
import de.Z7534.death.mode.MilitaryModeHandler;
import de.Z7534.death.mode.SiegeModeHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class PlayerTickHandler {

    /**
     * Block position where each dead player is held, recorded on the first dead tick; it is
     * cleared on any alive tick, so a later death records a fresh position.
     */
    private static final Map<UUID, BlockPos> deadPlayerPositions = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!(event.player instanceof ServerPlayer player)) return;
        // PlayerTickEvent fires in both the START and END phases; keeping only END runs this logic
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        UUID playerUUID = player.m_20148_();

        // AFK players are completely frozen – skip all processing
        if (AfkHandler.isAfk(playerUUID)) {
            // This early return also skips the invulnerability countdown below, so it does not
            // advance while the player is AFK.
            return;
        }

        DeathData data = DeathDataManager.getData(player.m_9236_());
        if (data == null) return;

        // ── Military: player was knocked out ──
        if (data.getMode() == DeathMode.MILITARY
                && MilitaryModeHandler.isKnockedOut(playerUUID)) {
            MilitaryModeHandler.tickKnockedOut(player, data);
            // Returning here also skips the invulnerability countdown for knocked-out players.
            return;
        }

        // ── Normal / Battleroyal: player is dead, counting down ──
        if (DeathHandler.deadPlayers.containsKey(playerUUID)) {
            int timer = DeathHandler.deadPlayers.get(playerUUID);

            if (data.getMode() == DeathMode.BATTLEROYAL && BattleroyalModeHandler.getSpectatorBindings().containsKey(playerUUID)) {
                this.handleBattleroyalSpectator(player, playerUUID);
            } else {
                this.lockAtDeathPosition(player, playerUUID);
            }

            // Show remaining ticks as countdown seconds
            if (timer % 20 == 0) {
                // This is reached only on multiples of 20. A timer of 100 shows 5, ticks 99 to 81
                // show nothing, and 80 shows 4; the last value shown is 1, at timer 20.
                int seconds = timer / 20;
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§e" + seconds)));
            }

            timer--;
            // The timer is decremented after the display. A stored 1 becomes 0 and triggers the
            // respawn on this same tick instead of being written back.
            if (timer <= 0) this.handleRespawn(player, playerUUID, data);
            else DeathHandler.deadPlayers.put(playerUUID, timer);
        } else {
            // ── Alive normal player ──
            deadPlayerPositions.remove(playerUUID);
            // Update teammate death countdown displays (battleroyal only, during active game)
            if (data.getMode() == DeathMode.BATTLEROYAL && BattleroyalModeHandler.isGameStarted() && !player.m_5833_()) { BattleroyalModeHandler.sendTeammateDeathTimers(player); }
        }

        // ── Invulnerability timer ──
        if (DeathHandler.invulnerablePlayers.containsKey(playerUUID)) {
            // A stored value of N is removed on the Nth tick that reaches here, so N counts the
            // remaining protected ticks.
            int invulTimer = DeathHandler.invulnerablePlayers.get(playerUUID) - 1;
            if (invulTimer <= 0) {
                DeathHandler.invulnerablePlayers.remove(playerUUID);
            } else {
                DeathHandler.invulnerablePlayers.put(playerUUID, invulTimer);
            }
        }
    }

    private void handleBattleroyalSpectator(ServerPlayer player, UUID playerUUID) {
        // Battleroyal: Spectator follow logic
        UUID teammateUUID = BattleroyalModeHandler.getSpectatorBindings().get(playerUUID);
        // The lookup gives null when the teammate is not online, and in that case the else branch
        // passes null to checkTeamWipeWhileSpectating.
        ServerPlayer teammate = player.m_20194_().m_6846_().m_11259_(teammateUUID);
        if (teammate != null && teammate.m_6084_() && !DeathHandler.deadPlayers.containsKey(teammateUUID)) {
            // The game mode is changed only when it differs, so it is not set again on every tick.
            if (player.f_8941_.m_9290_() != GameType.SPECTATOR) {
                player.m_143403_(GameType.SPECTATOR);
            }
            // Attach the camera to the teammate
            if (player.m_8954_() != teammate) player.m_9213_(teammate);
        } else {
            // Teammate is not alive: check if the whole team is eliminated
            BattleroyalModeHandler.checkTeamWipeWhileSpectating(teammate);
        }
    }

    /**
     * Sets spectator mode and teleports back to the stored block centre on every tick, so any
     * movement the spectator makes is undone on the next tick; pitch 90 looks straight down.
     */
    private void lockAtDeathPosition(ServerPlayer player, UUID playerUUID) {
        // Lock the dead player in spectator at the death position, looking straight down
        player.m_143403_(GameType.SPECTATOR);

        // Store position on first tick of death
        if (!deadPlayerPositions.containsKey(playerUUID)) {
            deadPlayerPositions.put(playerUUID, player.m_20183_());
        }

        BlockPos deathPos = deadPlayerPositions.get(playerUUID);
        // The stored position is a whole block, so 0.5 is added to x and z to centre the player;
        // for example, block (10, 64, -3) gives (10.5, 64, -2.5).
        player.m_6021_(
            deathPos.m_123341_() + 0.5,
            deathPos.m_123342_(),
            deathPos.m_123343_() + 0.5
        );
        // Point straight down
        player.m_146926_(90.0f);
        player.m_146922_(0.0f);
    }

    /**
     * Both map entries are removed before the mode handler runs, so the next tick treats the
     * player as alive and leaves the dead branch.
     */
    private void handleRespawn(ServerPlayer player, UUID playerUUID, DeathData data) {
        DeathHandler.deadPlayers.remove(playerUUID);
        deadPlayerPositions.remove(playerUUID);

        if (data.getMode() == DeathMode.BATTLEROYAL) {
            BattleroyalModeHandler.handleRespawn(player);
        } else if (data.getMode() == DeathMode.MILITARY) {
            MilitaryModeHandler.handleRespawn(player, data);
        } else if (data.getMode() == DeathMode.SIEGE) {
            SiegeModeHandler.handleRespawn(player, data);
        } else {
            player.m_143403_(GameType.SURVIVAL);

            // Default: respawn at bed / world spawn
            if (player.m_8961_() != null && player.m_8963_() != null) {
                // Bed respawn is used only when both the respawn position and its dimension are
                // set and the dimension resolves to a loaded level; otherwise the player goes to
                // world spawn.
                ServerLevel respawnLevel = player.f_8924_.m_129880_(player.m_8963_());
                if (respawnLevel != null) {
                    player.m_8999_(respawnLevel,
                        player.m_8961_().m_123341_() + 0.5, player.m_8961_().m_123342_(), player.m_8961_().m_123343_() + 0.5, 0.0f, 0.0f);
                } else {
                    this.teleportToWorldSpawn(player);
                }
            } else {
                this.teleportToWorldSpawn(player);
            }
        }
    }

    private void teleportToWorldSpawn(ServerPlayer player) {
        // Teleports to the block centre of the level's shared spawn position, with yaw and pitch
        // reset to zero.
        player.m_8999_(player.f_8924_.m_129783_(),
            player.f_8924_.m_129783_().m_220360_().m_123341_() + 0.5, player.f_8924_.m_129783_().m_220360_().m_123342_(), player.f_8924_.m_129783_().m_220360_().m_123343_() + 0.5, 0.0f, 0.0f);
    }

    // ─── Damage cancellation ──────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onPlayerHurt(LivingHurtEvent event) {
        // HIGH priority lets these cancellations run before normal-priority listeners. The checks
        // run in order and stop at the first cancel; the frozen check applies in any mode and does
        // not need DeathData.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // AFK players cannot take damage
        if (AfkHandler.isAfk(player.m_20148_())) {
            event.setCanceled(true);
            return;
        }

        // Invulnerability after respawn
        if (DeathHandler.invulnerablePlayers.containsKey(player.m_20148_())) {
            event.setCanceled(true);
            return;
        }

        // Data may be null here, and only the Military check relies on it, so the Battleroyal
        // check below still runs.
        DeathData data = DeathDataManager.getData(player.m_9236_());

        // Military knockout: immune
        if (data != null && data.getMode() == DeathMode.MILITARY
                && MilitaryModeHandler.isKnockedOut(player.m_20148_())) {
            event.setCanceled(true);
            return;
        }

        // Battleroyal frozen: immune
        if (BattleroyalModeHandler.isPlayerFrozen(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    // ─── Join during active game ──────────────────────────────────────────────

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Points the camera back at the player itself, undoing any spectator camera still set from
        // before, then lets PauseHandler apply or restore the pause state.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Reset the camera to the player itself
        player.m_9213_(player);

        // If the game is paused, send them to creative now
        PauseHandler.handlePlayerJoinDuringPause(player);
    }
}
