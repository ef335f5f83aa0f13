/*
 * Gives static access to the two per-level stores, DeathData under "death_data" and
 * PlayerDeathData under "death_player_data", each created or loaded through m_164861_.
 */
package de.Z7534.death.data;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class DeathDataManager {
    private static final String DATA_NAME = "death_data";
    private static final String PLAYER_DATA_NAME = "death_player_data";

    /**
     * Returns null for any Level that is not a ServerLevel, so callers must handle null.
     */
    public static DeathData getData(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.m_8895_().m_164861_(DeathData::load, DeathData::new, DATA_NAME);
        }
        return null;
    }
    public static PlayerDeathData getPlayerData(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.m_8895_().m_164861_(PlayerDeathData::load, PlayerDeathData::new, PLAYER_DATA_NAME);
        }
        return null;
    }
}
