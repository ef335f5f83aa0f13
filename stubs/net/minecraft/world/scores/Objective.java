// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a scoreboard objective and its criterion.
package net.minecraft.world.scores;

import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public record Objective(String name, ObjectiveCriteria m_83321_) {
}
