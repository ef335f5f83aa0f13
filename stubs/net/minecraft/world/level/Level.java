// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a world the entities are in; it plays sounds to the players near
// them and keeps the entities added to it.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("minecraft:overworld");

    private final List<Entity> entities = new ArrayList<>();

    public abstract MinecraftServer m_7654_();

    /** Players in this level within 16 blocks per unit of volume hear it, all but the one excepted. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        double range = 16.0 * Math.max(1.0f, volume);
        for (ServerPlayer player : m_7654_().m_6846_().m_11314_()) {
            if (player != except && player.m_9236_() == this && player.m_20275_(x, y, z) <= range * range) {
                player.soundsHeard++;
            }
        }
    }

    /**
     * Always true; Minecraft's can refuse an entity and return false.
     */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }
}
