/*
 * Registers an argument-less afk command that resolves the calling player from the command source
 * and toggles that player's AFK state through AfkHandler.toggleAfk.
 */
package de.Z7534.death.command;

import com.mojang.brigadier.CommandDispatcher;

import de.Z7534.death.handler.AfkHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public class AfkCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("afk")
                .executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    // Any exception thrown while resolving the player or toggling ends up in the
                    // catch, which sends the sender nothing and returns 0; success returns 1.
                    try {
                        ServerPlayer player = source.m_81375_();
                        AfkHandler.toggleAfk(player);
                        return 1;
                    } catch (Exception e) {
                        return 0;
                    }
                })
        );
    }
}
