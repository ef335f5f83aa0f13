// Stand-in for the host (Minecraft 1.20.1 server), not the real one: three block coordinates; ~ is the source's own coordinate, ~N
// that plus N.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<String[]> {
    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** The position, against the source's; out of the world's horizontal bounds is an error. */
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String[] coordinates = context.getArgument(name, String[].class);
        Vec3 own = context.getSource().getPosition();
        BlockPos pos = new BlockPos(resolve(coordinates[0], own.f_82479_), resolve(coordinates[1], own.f_82480_),
                resolve(coordinates[2], own.f_82481_));
        if (pos.m_123341_() < -30000000 || pos.m_123341_() >= 30000000 || pos.m_123343_() < -30000000 || pos.m_123343_() >= 30000000) {
            throw new CommandSyntaxException("That position is out of this world!");
        }
        return pos;
    }

    private static int resolve(String coordinate, double own) {
        // Caret (^) local coordinates are not read here; the host accepts them.
        if (!coordinate.startsWith("~")) return Integer.parseInt(coordinate);
        return (int) Math.floor(own + (coordinate.length() > 1 ? Double.parseDouble(coordinate.substring(1)) : 0));
    }

    @Override
    public int words() {
        return 3;
    }

    @Override
    public String[] parse(String text) throws CommandSyntaxException {
        String[] coordinates = text.split(" ");
        for (String coordinate : coordinates) {
            try {
                resolve(coordinate, 0);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected a block coordinate, found '" + coordinate + "'");
            }
        }
        return coordinates;
    }
}
