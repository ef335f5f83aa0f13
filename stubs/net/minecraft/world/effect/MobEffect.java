// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a status effect.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
