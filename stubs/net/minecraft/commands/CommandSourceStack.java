// Stand-in for the host (Minecraft 1.20.1 server), not the real one: who runs a command: the console (permission 4, at the world spawn)
// or a player (4 when an operator, else 0). Feedback and errors are shown to it.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** The console's source when player is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return player != null ? player.m_284548_() : server.m_129783_();
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean m_6761_(int level) {
        return (player == null || server.isOp(player.m_6302_()) ? 4 : 0) >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored here; the host may also show such feedback to other operators.
        show(message.get().getString());
    }

    public void m_81352_(Component message) {
        show("(error) " + message.getString());
    }

    public Vec3 getPosition() {
        if (player != null) return player.m_20182_();
        BlockPos spawn = server.m_129783_().m_220360_();
        return new Vec3(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_());
    }

    private void show(String line) {
        if (player != null) player.show(line);
        else server.show("console", line);
    }
}
