// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a kind of particle sent to players.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
