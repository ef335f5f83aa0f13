/*
 * Counts remaining president lives by display name. The count is seeded from the configured
 * president lives on a name's first death and can be reset with resetPresidentLives. Each
 * president death spends a life and updates stats. At zero, the player gets a message through
 * f_8906_ and the count is dropped. Otherwise the president gets invulnerability and the respawn
 * GUI, and a random online player from the president list is sent to the president death point
 * with doubled death time through handleNormalDeath.
 */
package de.Z7534.death.mode;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.gui.PresidentRespawnGui;
import de.Z7534.death.handler.DeathHandler;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class PresidentModeHandler {

    /**
     * Keyed by display-name string, not UUID.
     */
    private static final Map<String, Integer> presidentLivesMap = new HashMap<>();

    public static void handlePresidentDeath(ServerPlayer player, DeathData data) {
        String playerName = player.m_7755_().getString();
        // With 3 configured lives, the first death leaves 2.
        int currentLives = presidentLivesMap.getOrDefault(playerName, data.getPresidentLives());
        currentLives--;
        presidentLivesMap.put(playerName, currentLives);
        StatsTracker tracker = StatsDataManager.get(player.m_9236_());
        // Clamped so stats never record a negative count, for example when 0 lives are configured
        // and the count drops to -1.
        if (tracker != null) tracker.setPresidentStats(player.m_20148_(), playerName, Math.max(0, currentLives));
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        if (currentLives <= 0) {
            player.f_8906_.m_9942_(Component.m_237113_("Du hast keine Leben mehr!"));
            // Removing the entry makes this name's next death start again from the configured
            // lives.
            presidentLivesMap.remove(playerName);
        } else {
            player.m_5661_(Component.m_237113_("§cDu hast noch " + currentLives + " Leben"), false);
            player.m_213846_(Component.m_237113_("§cDu hast noch " + currentLives + " Leben"));
            DeathHandler.invulnerablePlayers.put(player.m_20148_(), 200);
            PresidentRespawnGui.openGui(player, data);
            // A randomly chosen listed player is sent to the death point with doubled time
            if (!data.getPresidentList().isEmpty()) {
                List<String> candidates = new ArrayList<>(data.getPresidentList());
                // Picked uniformly; if that name is not online, no one is sent.
                String victimName = candidates.get(new Random().nextInt(candidates.size()));
                ServerPlayer victim = player.m_20194_().m_6846_().m_11255_(victimName);
                if (victim != null) {
                    handleNormalDeath(victim, data, true);
                }
            }
        }
    }

    public static void handleNormalDeath(ServerPlayer player, DeathData data, boolean doubleTime) {
        BlockPos deathPoint = data.getPresidentPoint();
        DeathHandler.incrementPlayerDeathCount(player);
        int baseDeathTime = DeathHandler.getDeathTimeForPlayer(player, data);
        // Multiplied as long so large times cannot overflow: 30 s becomes 60 s before
        // secondsToTicks.
        long deathTime = doubleTime ? baseDeathTime * 2L : baseDeathTime;
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_143403_(GameType.SPECTATOR);
        player.m_6021_(deathPoint.m_123341_() + 0.5D, deathPoint.m_123342_(), deathPoint.m_123343_() + 0.5D);
        player.m_146926_(90.0F);
        player.m_146922_(0.0F);
        DeathHandler.deadPlayers.put(player.m_20148_(), DeathHandler.secondsToTicks(deathTime));
    }

    public static void resetPresidentLives() {
        // Every name starts again from the configured lives on its next death.
        presidentLivesMap.clear();
    }
}
