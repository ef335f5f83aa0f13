// Stand-in for the host (Minecraft 1.20.1 server), not the real one: shows the title text.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;

public record ClientboundSetTitleTextPacket(Component text) implements Packet {
    @Override
    public List<String> shown(ServerPlayer player) {
        return List.of("(title) " + text.getString());
    }
}
