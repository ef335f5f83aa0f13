// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player's score in one objective.
package net.minecraft.world.scores;

public class Score {
    int value;

    public void m_83392_() {
        value++;
    }
}
