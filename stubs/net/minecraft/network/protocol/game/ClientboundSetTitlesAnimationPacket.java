// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the fade-in, stay and fade-out ticks of titles.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
    @Override
    public List<String> shown(ServerPlayer player) {
        return List.of();
    }
}
