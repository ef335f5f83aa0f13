// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the header and footer of the player list.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;

public record ClientboundTabListPacket(Component header, Component footer) implements Packet {
    @Override
    public List<String> shown(ServerPlayer player) {
        return List.of("(tab list) " + header.getString() + " | " + footer.getString());
    }
}
