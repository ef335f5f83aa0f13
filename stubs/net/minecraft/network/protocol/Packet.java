// Stand-in for the host (Minecraft 1.20.1 server), not the real one: what the server sends a player's client.
package net.minecraft.network.protocol;

import net.minecraft.server.level.ServerPlayer;

import java.util.List;

public interface Packet {
    /** The lines the player's client would show for it; none for packets that only set timing. */
    List<String> shown(ServerPlayer player);
}
