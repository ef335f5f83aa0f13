// Stand-in for the host (Minecraft 1.20.1 server), not the real one: an effect on an entity, with duration and amplifier.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
}
