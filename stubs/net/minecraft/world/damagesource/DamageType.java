// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a kind of damage and its message id ("fall", "generic").
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_) {
}
