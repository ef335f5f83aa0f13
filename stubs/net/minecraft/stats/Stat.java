// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a statistic a player counts.
package net.minecraft.stats;

public record Stat(String name) {
}
