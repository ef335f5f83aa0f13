/*
 * Handles server player deaths according to the mode stored in the level's DeathData. NORMAL is
 * passed straight to NormalModeHandler. In every other mode the death event is canceled,
 * statistics and scoreboard scores are updated, kills are recorded in StatsTracker (except in
 * SIEGE), killer and victim get a message, and then the mode's handler takes over. The class also
 * holds the shared static deadPlayers and invulnerablePlayers maps, and helpers that work out a
 * player's death time from their death count.
 */
package de.Z7534.death.handler;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.data.PlayerDeathData;
import de.Z7534.death.mode.BattleroyalModeHandler;
import de.Z7534.death.mode.MilitaryModeHandler;
import de.Z7534.death.mode.NormalModeHandler;
import de.Z7534.death.mode.PresidentModeHandler;
import de.Z7534.death.mode.SiegeModeHandler;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeathHandler {

    /**
     * Other classes read and write these maps. deadPlayers holds tick counts as made by
     * secondsToTicks, and AfkHandler puts 100 into invulnerablePlayers.
     */
    public static final Map<UUID, Integer> deadPlayers = new HashMap<>();
    public static final Map<UUID, Integer> invulnerablePlayers = new HashMap<>();

    /** A death time in seconds as ticks for deadPlayers, 20 a second, at most Integer.MAX_VALUE. */
    public static int secondsToTicks(long seconds) {
        // The multiplication is done in long to avoid int overflow before the clamp: 30 s gives
        // 600, while 200,000,000 s gives 4,000,000,000, which is clamped to 2,147,483,647.
        return (int) Math.min(seconds * 20, Integer.MAX_VALUE);
    }

    private static ObjectiveCriteria playerKillCountCriteria = null;

    /**
     * The criteria is looked up by name and cached. If the lookup finds nothing, null stays cached
     * and the lookup is tried again on the next call.
     */
    private static ObjectiveCriteria getPlayerKillCountCriteria() {
        if (playerKillCountCriteria == null) {
            playerKillCountCriteria = ObjectiveCriteria.m_83614_("playerKillCount").orElse(null);
        }
        return playerKillCountCriteria;
    }

    @SubscribeEvent
public void onPlayerDeath(LivingDeathEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;

    DeathData data = DeathDataManager.getData(player.m_9236_());
    // Without DeathData for this level, nothing happens and the event is not canceled.
    if (data == null) return;

    StatsTracker tracker = StatsDataManager.get(player.m_9236_());
    if (tracker != null) tracker.cachePlayerName(player.m_20148_(), player.m_7755_().getString());

    switch (data.getMode()) {
        case NORMAL -> NormalModeHandler.handleDeath(event, player);

        case PRESIDENT -> {
            // The kill message measures both players' current positions, so it is sent before the
            // mode handler runs, which keeps the distance at the point of death.
            event.setCanceled(true);
            incrementDeathStats(player, event.getSource());
            recordKillStats(player, event.getSource());
            sendKillMessage(player, event.getSource());
            handlePresidentMode(player, data);
        }

        case BATTLEROYAL -> {
            event.setCanceled(true);
            incrementDeathStats(player, event.getSource());
            recordKillStats(player, event.getSource());
            sendKillMessage(player, event.getSource());
            // Stats and messages are recorded even before the round has started; only the mode
            // handling waits for isGameStarted.
            if (BattleroyalModeHandler.isGameStarted()) {
                BattleroyalModeHandler.handleDeath(player, data);
            }
        }

        case MILITARY -> {
            event.setCanceled(true);
            incrementDeathStats(player, event.getSource());
            recordKillStats(player, event.getSource());
            sendKillMessage(player, event.getSource());

            // Track military KO for killer
            Entity killerEntity = event.getSource().m_7639_();
            if (killerEntity instanceof ServerPlayer killer) {
                if (tracker != null) tracker.recordMilitaryKo(killer.m_20148_());
            }

            MilitaryModeHandler.handleDeath(player, data);
        }

        case SIEGE -> {
            event.setCanceled(true);
            // SIEGE counts the death and sends the message but records no kill in StatsTracker;
            // the damage source is passed on to SiegeModeHandler.
            incrementDeathStats(player, event.getSource());
            sendKillMessage(player, event.getSource());
            if (SiegeModeHandler.isGameStarted()) {
                SiegeModeHandler.handleDeath(player, data, event.getSource());
            }
        }
    }
}

    private void recordKillStats(ServerPlayer victim, DamageSource source) {
        StatsTracker tracker = StatsDataManager.get(victim.m_9236_());
        if (tracker == null) return;

        Entity killerEntity = source.m_7639_();
        if (killerEntity instanceof ServerPlayer killer) {
            tracker.cachePlayerName(killer.m_20148_(), killer.m_7755_().getString());
            tracker.recordKill(killer.m_20148_(), killer.m_7755_().getString(),
                               victim.m_20148_(), victim.m_7755_().getString());
        } else {
            // A killer that is not a ServerPlayer, or no killer at all, is recorded with a null
            // UUID and name.
            tracker.recordKill(null, null, victim.m_20148_(), victim.m_7755_().getString());
        }
    }

    private static double calcDistance(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dy = a.f_82480_ - b.f_82480_;
        double dz = a.f_82481_ - b.f_82481_;
        // Straight-line distance rounded to one decimal: dx 3, dy 0, dz 4 gives 5.0; a distance of
        // 1.26 becomes 12.6, rounds to 13 and returns 1.3.
        return Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz) * 10.0) / 10.0;
    }

    private void sendKillMessage(ServerPlayer victim, DamageSource source) {
        Entity killerEntity = source.m_7639_();
        if (killerEntity instanceof ServerPlayer killer) {
            double dist = calcDistance(killer.m_20182_(), victim.m_20182_());
            killer.m_213846_(Component.m_237113_(
                "§a✔ Du hast §e" + victim.m_7755_().getString() + "§a getötet! §7(§f" + dist + " Blöcke§7 Entfernung)"));
            victim.m_213846_(Component.m_237113_(
                "§c☠ Du wurdest von §e" + killer.m_7755_().getString() + "§c getötet! §7(§f" + dist + " Blöcke§7 Entfernung)"));
        } else {
            // Without a player killer only the victim is told, and a text from the damage source
            // takes the place of the distance.
            victim.m_213846_(Component.m_237113_(
                "§c☠ Du wurdest getötet! §7(" + source.m_269415_().f_268677_() + ")"));
        }
    }

    private void handlePresidentMode(ServerPlayer player, DeathData data) {
        String playerName = player.m_7755_().getString();
        // The string none means no president is set, so a player who is actually named none is
        // never treated as president. Names are compared exactly, including case.
        boolean isPresident = !data.getPresidentName().equals("none")
                           && playerName.equals(data.getPresidentName());

        if (isPresident) {
            PresidentModeHandler.handlePresidentDeath(player, data);
        } else {
            PresidentModeHandler.handleNormalDeath(player, data, false);
        }
    }

    private void incrementDeathStats(ServerPlayer player, DamageSource source) {
        player.m_36246_(Stats.f_12988_.m_12902_(Stats.f_12935_));

        Scoreboard scoreboard = player.m_20194_().m_129896_();
        // Objectives are matched by the identity of their criteria object, and every matching
        // objective is updated for the victim.
        for (Objective objective : scoreboard.m_83466_()) {
            if (objective.m_83321_() == ObjectiveCriteria.f_83590_) {
                Score score = scoreboard.m_83471_(player.m_6302_(), objective);
                score.m_83392_();
            }
        }

        Entity killerEntity = source.m_7639_();
        if (killerEntity instanceof ServerPlayer killer) {
            killer.m_36246_(Stats.f_12988_.m_12902_(Stats.f_12938_));

            ObjectiveCriteria killCriteria = getPlayerKillCountCriteria();
            // The killer's objectives are only scanned if the playerKillCount lookup succeeded.
            if (killCriteria != null) {
                for (Objective objective : scoreboard.m_83466_()) {
                    if (objective.m_83321_() == killCriteria) {
                        Score score = scoreboard.m_83471_(killer.m_6302_(), objective);
                        score.m_83392_();
                    }
                }
            }
        }
    }

    public static int getDeathTimeForPlayer(ServerPlayer player, DeathData data) {
        PlayerDeathData playerData = DeathDataManager.getPlayerData(player.m_9236_());
        // Without per-player data the base death time from DeathData is used. Otherwise DeathData
        // computes the time from this player's death count.
        if (playerData == null) return data.getDeathTime();
        int deathCount = playerData.getDeathCount(player.m_20148_());
        return data.calculateDeathTime(deathCount);
    }

    public static void incrementPlayerDeathCount(ServerPlayer player) {
        PlayerDeathData playerData = DeathDataManager.getPlayerData(player.m_9236_());
        // This does nothing when the level has no per-player death data.
        if (playerData != null) playerData.incrementDeathCount(player.m_20148_());
    }
}
