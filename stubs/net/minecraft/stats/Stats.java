// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the statistics the mod awards.
package net.minecraft.stats;

public class Stats {
    /** CUSTOM */
    public static final StatType f_12988_ = new StatType();
    /** DEATHS */
    public static final String f_12935_ = "deaths";
    /** PLAYER_KILLS */
    public static final String f_12938_ = "player_kills";
}
