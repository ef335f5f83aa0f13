// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the online players. Joining and leaving post the login and logout
// events; a player who comes back is the same player as before (its saved state).
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A player who rejoins gets back the same ServerPlayer object from the map, keyed by lower-cased
 * name, with every field kept. The real server builds a new ServerPlayer at each login and loads
 * its saved data.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, ServerPlayer> known = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(uuid)) return player;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) if (player.m_6302_().equalsIgnoreCase(name)) return player;
        return null;
    }

    public ServerPlayer join(String name) {
        if (m_11255_(name) != null) throw new IllegalArgumentException(name + " is already online");
        ServerPlayer player = known.computeIfAbsent(name.toLowerCase(), key -> new ServerPlayer(server, server.m_129783_(), name));
        player.f_8906_ = new ServerGamePacketListenerImpl(player);
        players.add(player);
        server.show("server", name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_6915_();
        players.remove(player);
        server.show("server", player.m_6302_() + " left the game");
    }
}
