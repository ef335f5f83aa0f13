// Stand-in for the host (Minecraft 1.20.1 server), not the real one: which surface a height is measured to.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}
