// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a block position (getX/getY/getZ by their runtime names).
package net.minecraft.core;

public record BlockPos(int m_123341_, int m_123342_, int m_123343_) {
    /** The squared distance to another position. */
    public double m_123331_(BlockPos other) {
        double dx = m_123341_ - other.m_123341_;
        double dy = m_123342_ - other.m_123342_;
        double dz = m_123343_ - other.m_123343_;
        return dx * dx + dy * dy + dz * dz;
    }
}
