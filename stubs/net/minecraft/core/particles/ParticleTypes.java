// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the plain particle kinds the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** END_ROD */
    public static final ParticleOptions f_123810_ = new ParticleOptions() {
    };
}
