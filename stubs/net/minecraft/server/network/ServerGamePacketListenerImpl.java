// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player's connection. It prints what the client would show of
// each packet; a title, subtitle, action bar or tab list equal to the last one of its kind is not
// printed again.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final Map<Class<?>, List<String>> lastShown = new HashMap<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet packet) {
        List<String> lines = packet.shown(player);
        if (!(packet instanceof ClientboundOpenBookPacket) && lines.equals(lastShown.put(packet.getClass(), lines))) return;
        lines.forEach(player::show);
    }

    /**
     * This moves the player at once; the real connection waits for the client to confirm the
     * teleport.
     */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_6021_(x, y, z);
        player.m_146922_(yRot);
        player.m_146926_(xRot);
    }

    /** Kicks the player; the logout follows. */
    public void m_9942_(Component reason) {
        player.show("(kicked) " + reason.getString());
        player.f_8924_.m_6846_().remove(player);
    }
}
