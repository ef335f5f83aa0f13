// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the server with its overworld, players, scoreboard, operators and
// commands. Each tick posts the server tick and every player's tick; everything shown goes to one stream.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Set<String> operators = new HashSet<>();
    private final PrintStream out;
    private int tickCount;

    public MinecraftServer(File worldFolder, PrintStream out) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(new File(worldFolder, "data")));
        this.out = out;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /**
     * Only the overworld exists here, so any other key gives null, unlike the real server, which
     * also holds the nether and the end.
     */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public int m_129921_() {
        return tickCount;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void op(String name) {
        operators.add(name.toLowerCase());
    }

    public boolean isOp(String name) {
        return operators.contains(name.toLowerCase());
    }

    /** One server tick: the server tick START, each player's tick START and END, the server tick END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        tickCount++;
        overworld.m_6857_().tick();
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Prints one line shown to someone, without colour codes. */
    public void show(String who, String line) {
        out.println("[" + who + "] " + line.replaceAll("§.", "").replace("\n", " / "));
    }
}
