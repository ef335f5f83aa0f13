/*
 * Keeps a death count per player UUID in one map. Each mutator changes the map and then calls
 * m_77762_, m_7176_ writes the counts into a nested compound keyed by UUID text, and load parses
 * them back.
 */
package de.Z7534.death.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class PlayerDeathData extends SavedData {
    
    private final Map<UUID, Integer> playerDeathCounts = new HashMap<>();
    /**
     * An unknown UUID reads as 0, so the first increment needs no setup.
     */
    public int getDeathCount(UUID playerUUID) {
        return playerDeathCounts.getOrDefault(playerUUID, 0);
    }
    /**
     * No overflow check is made, so a count at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public void incrementDeathCount(UUID playerUUID) {
        int current = getDeathCount(playerUUID);
        playerDeathCounts.put(playerUUID, current + 1);
        m_77762_();
    }

    /**
     * Stores an explicit 0 instead of removing the entry, so the UUID is still written on save;
     * resetAllDeathCounts removes the entries instead.
     */
    public void resetDeathCount(UUID playerUUID) {
        playerDeathCounts.put(playerUUID, 0);
        m_77762_();
    }
    public void resetAllDeathCounts() {
        playerDeathCounts.clear();
        m_77762_();
    }
    /**
     * m_77762_ is called once after the loop, even when the collection is empty.
     */
    public void resetTeamDeathCounts(Collection<UUID> playerUUIDs) {
        for (UUID uuid : playerUUIDs) {
            playerDeathCounts.put(uuid, 0);
        }
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each count is keyed by UUID.toString(), the form that load passes back through
        // UUID.fromString.
        CompoundTag deathCounts = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : playerDeathCounts.entrySet()) {
            deathCounts.m_128405_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("PlayerDeathCounts", deathCounts);
        return tag;
    }

    public static PlayerDeathData load(CompoundTag tag) {
        PlayerDeathData data = new PlayerDeathData();
        if (tag.m_128441_("PlayerDeathCounts")) {
            CompoundTag deathCounts = tag.m_128469_("PlayerDeathCounts");
            for (String key : deathCounts.m_128431_()) {
                try {
                    UUID uuid = UUID.fromString(key);
                    data.playerDeathCounts.put(uuid, deathCounts.m_128451_(key));
                } catch (IllegalArgumentException e) {
                    // keys that are not valid UUIDs are skipped
                }
            }
        }
        return data;
    }
}
