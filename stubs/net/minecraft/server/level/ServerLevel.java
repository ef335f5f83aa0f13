// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the server's flat overworld (surface at y 64, spawn at 0 64 0),
// its saved data and its world border.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final WorldBorder worldBorder = new WorldBorder();

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** The first free block above the flat surface. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return 64;
    }

    public BlockPos m_220360_() {
        return new BlockPos(0, 64, 0);
    }

    /** Sends particles to one viewer in this level, within 32 blocks or, forced, 512. */
    public boolean m_8624_(ServerPlayer viewer, ParticleOptions particle, boolean force, double x, double y, double z,
                           int count, double dx, double dy, double dz, double speed) {
        double range = force ? 512 : 32;
        if (viewer.m_9236_() != this || viewer.m_20275_(x, y, z) > range * range) return false;
        viewer.particlesReceived += count;
        return true;
    }
}
