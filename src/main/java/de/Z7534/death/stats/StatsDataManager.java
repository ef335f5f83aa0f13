/*
 * Resolves one shared StatsTracker for any server-side level by always using the level from
 * m_7654_().m_129783_(), the same one StatsAutoSaveHandler uses.
 */
package de.Z7534.death.stats;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Globaler Zugriffspunkt auf den StatsTracker.
 * Der Tracker wird im Overworld-DataStorage gespeichert.
 */
public class StatsDataManager {

    public static StatsTracker get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            ServerLevel overworld = serverLevel.m_7654_().m_129783_();
            return overworld.m_8895_().m_164861_(
                    StatsTracker::load, StatsTracker::new, StatsTracker.DATA_NAME);
        }
        // Non-server levels get null, so callers must check the result, as StatsAutoSaveHandler
        // does.
        return null;
    }
}
