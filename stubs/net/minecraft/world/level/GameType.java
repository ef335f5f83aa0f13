// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
