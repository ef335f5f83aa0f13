/*
 * Turns a player's death into a knocked-out state that teammates can revive, kept in four static
 * maps keyed by player UUID. handleDeath opens the state, and each tickKnockedOut call then counts
 * one tick: either revive progress, when a qualifying teammate is within reach of the stored
 * position, or the knockout countdown otherwise. Revival returns the player to SURVIVAL at the
 * stored spot. Expiry drops the inventory there, moves the player as SPECTATOR to the configured
 * death point and adds them to DeathHandler.deadPlayers. Both exits go through clearState, and
 * handleRespawn later places the player at their team's respawn or a fallback.
 */
package de.Z7534.death.mode;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.handler.DeathHandler;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.joml.Vector3f;

public class MilitaryModeHandler {

    /**
     * Remaining knockout ticks per player; the presence of a key is what isKnockedOut and the
     * handleDeath guard test.
     */
    private static final Map<UUID, Integer> knockedOutTicksLeft = new HashMap<>();
    /**
     * Position frozen at knockout. Ticks pull the player back to it, healer range is measured from
     * it, and revive or item drops happen there.
     */
    private static final Map<UUID, Vec3> knockedOutPositions = new HashMap<>();
    /**
     * Ticks of uninterrupted healing; a tick without a healer resets it to zero.
     */
    private static final Map<UUID, Integer> reviveProgressTicks = new HashMap<>();
    /**
     * UUID of the teammate currently healing each knocked-out player, removed on interruption and
     * in clearState.
     */
    private static final Map<UUID, UUID> currentHealerOf = new HashMap<>();

    /**
     * Written as 2 * 2, the squared form of a 2-block radius, and compared with m_82557_
     * distances.
     */
    private static final int REVIVE_RADIUS_SQ = 2 * 2;
    /**
     * Red dust (RGB 1, 0, 0) at scale 1.5, used for the beam column above knocked-out players.
     */
    private static final DustParticleOptions KO_BEAM_PARTICLE = new DustParticleOptions(new Vector3f(1.0F, 0.0F, 0.0F), 1.5F);

    public static void handleDeath(ServerPlayer player, DeathData data) {
        UUID id = player.m_20148_();
        // Repeated deaths while already knocked out neither restart the timer nor move the stored
        // position.
        if (knockedOutTicksLeft.containsKey(id)) return;

        player.m_21153_(1.0F);
        player.m_36324_().m_38705_(20);
        player.m_143403_(GameType.SPECTATOR);
        player.m_20334_(0.0D, 0.0D, 0.0D);
        knockedOutPositions.put(id, player.m_20182_());
        // Seconds become ticks with a floor of one second: a configured 0 gives 20 ticks, 30 gives
        // 600.
        knockedOutTicksLeft.put(id, Math.max(1, data.getMilitaryDeathTime()) * 20);
        reviveProgressTicks.put(id, 0);
    }

    public static boolean isKnockedOut(UUID playerId) {
        return knockedOutTicksLeft.containsKey(playerId);
    }

    /**
     * Each call advances one tick of the knockout. Healing pauses the countdown, and finishing the
     * heal returns early before any timer bookkeeping.
     */
    public static void tickKnockedOut(ServerPlayer player, DeathData data) {
        UUID id = player.m_20148_();
        Integer ticksLeft = knockedOutTicksLeft.get(id);
        if (ticksLeft == null) return;

        // Falls back to the current position if no position was stored.
        Vec3 pos = knockedOutPositions.getOrDefault(id, player.m_20182_());
        player.m_143403_(GameType.SPECTATOR);

        // The small threshold avoids re-teleporting when the player has not actually drifted.
        if (player.m_20182_().m_82557_(pos) > 0.01D) {
            player.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }
        player.m_20334_(0.0D, 0.0D, 0.0D);
        sendKnockoutBeamToTeammates(player, pos);

        // Only the first qualifying teammate in the server's player list order is used.
        ServerPlayer healer = getValidHealer(player);
        int reviveProgress = reviveProgressTicks.getOrDefault(id, 0);
        int reviveTargetTicks = Math.max(1, data.getMilitaryReviveTime()) * 20;

        if (healer != null) {
            currentHealerOf.put(id, healer.m_20148_());
            reviveProgress++;
            reviveProgressTicks.put(id, reviveProgress);

            // With a 10 s revive time (200 ticks) and progress 1, (200 - 1) / 20 = 9.95 rounds up
            // to 10 s; at progress 199 it shows 1 s, and Math.max never lets it show 0.
            int secLeft = Math.max(1, (int) Math.ceil((reviveTargetTicks - reviveProgress) / 20.0D));
            healer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§aHeile " + player.m_7755_().getString() + " §7(" + secLeft + "s)")));
            player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§a" + healer.m_7755_().getString() + " heilt dich §7(" + secLeft + "s)")));

            // The return matters: revivePlayer has already cleared state, and the code below would
            // re-insert the timer entry.
            if (reviveProgress >= reviveTargetTicks) {
                revivePlayer(player, healer);
                return;
            }
        } else if (reviveProgress > 0) {
            // Progress goes back to zero, so an interrupted heal must start over from the
            // beginning.
            reviveProgressTicks.put(id, 0);
            currentHealerOf.remove(id);
            player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§eHeilung unterbrochen")));
        }

        // The knockout timer only runs down while nobody is healing
        if (healer == null) {
            ticksLeft--;
        }
        // With a 1 s death time (20 ticks) and no healer, the 20th call reaches zero here.
        if (ticksLeft <= 0) {
            completeDeath(player, data);
        } else {
            // Written back only on this branch, because completeDeath cleared the entry and
            // re-adding it would mark the player knocked out again.
            knockedOutTicksLeft.put(id, ticksLeft);
            if (healer == null) {
                // Example: 41 ticks left gives ceil(2.05) = 3 s.
                int koSecLeft = Math.max(1, (int) Math.ceil(ticksLeft / 20.0D));
                player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§cKO: §e" + koSecLeft + "s §7bis zum Tod")));
            }
        }
    }

    private static void revivePlayer(ServerPlayer player, ServerPlayer healer) {
        UUID id = player.m_20148_();
        // Read before clearState, which removes the stored position.
        Vec3 pos = knockedOutPositions.getOrDefault(id, player.m_20182_());

        StatsTracker statsTracker = StatsDataManager.get(player.m_9236_());
        if (statsTracker != null) {
            // Credited to the healer for the revived player, only when a tracker exists for the
            // level.
            statsTracker.recordMilitaryRevival(healer.m_20148_(), id);
        }

        clearState(id);
        player.m_143403_(GameType.SURVIVAL);
        player.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        player.m_21153_(3.0F);
        player.m_36324_().m_38705_(20);
        // Adds an entry of 60 to DeathHandler.invulnerablePlayers, a shorter value than the 100
        // set in handleRespawn.
        DeathHandler.invulnerablePlayers.put(id, 60);

        player.m_213846_(Component.m_237113_("§aDu wurdest erfolgreich wiederbelebt!"));
        healer.m_213846_(Component.m_237113_("§aDu hast §e" + player.m_7755_().getString() + " §awiederbelebt!"));
    }

    private static void completeDeath(ServerPlayer player, DeathData data) {
        UUID id = player.m_20148_();
        // Read before clearState so items drop at the knockout spot, not at the death point the
        // player is moved to.
        Vec3 pos = knockedOutPositions.getOrDefault(id, player.m_20182_());
        clearState(id);
        dropFullInventory(player, pos);
        player.m_143403_(GameType.SPECTATOR);
        BlockPos deathPoint = data.getMilitaryDeathPoint();
        player.m_6021_(deathPoint.m_123341_() + 0.5D, deathPoint.m_123342_(), deathPoint.m_123343_() + 0.5D);
        DeathHandler.incrementPlayerDeathCount(player);

        int deathTime = DeathHandler.getDeathTimeForPlayer(player, data);
        // Hands the player to DeathHandler's dead-player countdown, using the death time converted
        // by secondsToTicks.
        DeathHandler.deadPlayers.put(id, DeathHandler.secondsToTicks(deathTime));
    }

    public static void handleRespawn(ServerPlayer player, DeathData data) {
        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        
        String teamName = getTeamName(player);
        // A player without a team, or whose team has no configured respawn, uses the fallback.
        BlockPos respawn = teamName != null ? data.getMilitaryTeamRespawns().get(teamName) : null;
        if (respawn == null) {
            respawn = getFallbackRespawn(player.m_284548_());
        }
        // Adding 0.5 centres the player on the block in x and z.
        player.m_6021_(respawn.m_123341_() + 0.5D, respawn.m_123342_(), respawn.m_123343_() + 0.5D);
        DeathHandler.invulnerablePlayers.put(player.m_20148_(), 100);
    }

    /**
     * Surface block at x = 0, z = 0 of the given level, taken from the WORLD_SURFACE heightmap.
     */
    private static BlockPos getFallbackRespawn(ServerLevel level) {
        int x = 0;
        int z = 0;
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        return new BlockPos(x, y, z);
    }

    /**
     * A target without a team can never be healed. Candidates are skipped if they are the target
     * itself, fail m_6084_ or pass m_5833_, are in deadPlayers, are knocked out, or are on another
     * team. Distance is measured to the stored knockout position.
     */
    private static ServerPlayer getValidHealer(ServerPlayer target) {
        String targetTeam = getTeamName(target);
        if (targetTeam == null) return null;

        Vec3 targetPos = knockedOutPositions.getOrDefault(target.m_20148_(), target.m_20182_());
        for (ServerPlayer candidate : target.m_20194_().m_6846_().m_11314_()) {
            if (candidate.m_20148_().equals(target.m_20148_())) continue;
            if (!candidate.m_6084_() || candidate.m_5833_()) continue;
            if (DeathHandler.deadPlayers.containsKey(candidate.m_20148_())) continue;
            if (isKnockedOut(candidate.m_20148_())) continue;
            if (!targetTeam.equals(getTeamName(candidate))) continue;
            if (candidate.m_20182_().m_82557_(targetPos) <= REVIVE_RADIUS_SQ) {
                return candidate;
            }
        }
        return null;
    }

    private static String getTeamName(ServerPlayer player) {
        // Null when the player's team is not a PlayerTeam, which callers treat as having no team.
        return player.m_5647_() instanceof PlayerTeam team ? team.m_5758_() : null;
    }

    /**
     * Only the knocked-out player and their teammates receive the beam, and only when the player's
     * level is a ServerLevel; a player without a team sends none.
     */
    private static void sendKnockoutBeamToTeammates(ServerPlayer knockedPlayer, Vec3 pos) {
        String teamName = getTeamName(knockedPlayer);
        if (teamName == null) return;

        if (knockedPlayer.m_9236_() instanceof ServerLevel level) {
            double yBase = pos.f_82480_ + 0.15D;
            for (ServerPlayer candidate : knockedPlayer.m_20194_().m_6846_().m_11314_()) {
                boolean isSelf = candidate.m_20148_().equals(knockedPlayer.m_20148_());
                boolean isTeammate = teamName.equals(getTeamName(candidate));
                if (!isSelf && !isTeammate) continue;

                // 100 particles spaced one block apart, starting 0.15 above the position, form a
                // column about 100 blocks tall.
                for (int i = 0; i < 100; i++) {
                    double y = yBase + (i * 1.0D);
                    level.m_8624_(candidate, KO_BEAM_PARTICLE, true, pos.f_82479_, y, pos.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
                }
            }
        }
    }

    /**
     * Empties the three inventory lists f_35974_, f_35975_ and f_35976_ at the given position.
     */
    private static void dropFullInventory(ServerPlayer player, Vec3 pos) {
        Inventory inv = player.m_150109_();
        dropAndClearContainer(player, inv.f_35974_, pos);
        dropAndClearContainer(player, inv.f_35975_, pos);
        dropAndClearContainer(player, inv.f_35976_, pos);
        player.f_36095_.m_182423_();
    }

    /**
     * Each non-empty stack is spawned as m_41777_ of itself, 0.25 above the position with an
     * upward velocity of 0.1. The slot is then set to ItemStack.f_41583_ so the same stack cannot
     * drop twice.
     */
    private static void dropAndClearContainer(ServerPlayer player, List<ItemStack> container, Vec3 pos) {
        for (int i = 0; i < container.size(); i++) {
            ItemStack stack = container.get(i);
            if (stack.m_41619_()) continue;

            ItemEntity dropped = new ItemEntity(player.m_9236_(), pos.f_82479_, pos.f_82480_ + 0.25D, pos.f_82481_, stack.m_41777_());
            dropped.m_20334_(0.0D, 0.1D, 0.0D);
            player.m_9236_().m_7967_(dropped);
            container.set(i, ItemStack.f_41583_);
        }
    }

    /**
     * Must run on every exit from the knockout so that isKnockedOut turns false and no stale
     * progress or healer is left.
     */
    private static void clearState(UUID playerId) {
        knockedOutTicksLeft.remove(playerId);
        knockedOutPositions.remove(playerId);
        reviveProgressTicks.remove(playerId);
        currentHealerOf.remove(playerId);
    }
}
