// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player argument: a name, or @s for the source.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** The online player named, or the source for @s. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        // Only @s resolves; other selectors like @p count as names.
        if (selector.equals("@s")) return context.getSource().m_81375_();
        ServerPlayer player = context.getSource().m_81377_().m_6846_().m_11255_(selector);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
