// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a group of statistics.
package net.minecraft.stats;

public class StatType {
    public Stat m_12902_(String value) {
        return new Stat(value);
    }
}
