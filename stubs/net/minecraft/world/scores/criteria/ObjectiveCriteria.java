// Stand-in for the host (Minecraft 1.20.1 server), not the real one: what an objective counts, by name.
package net.minecraft.world.scores.criteria;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ObjectiveCriteria {
    private static final Map<String, ObjectiveCriteria> BY_NAME = new HashMap<>();

    /** DEATH_COUNT */
    public static final ObjectiveCriteria f_83590_ = register("deathCount");
    private static final ObjectiveCriteria KILL_COUNT_PLAYERS = register("playerKillCount");

    private static ObjectiveCriteria register(String name) {
        ObjectiveCriteria criteria = new ObjectiveCriteria();
        BY_NAME.put(name, criteria);
        return criteria;
    }

    /**
     * Knows only these two; Minecraft also resolves stat names.
     */
    public static Optional<ObjectiveCriteria> m_83614_(String name) {
        return Optional.ofNullable(BY_NAME.get(name));
    }
}
