// Stand-in for the host's Brigadier command library, not the real one: a double argument with a lower bound.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;

    private DoubleArgumentType(double min) {
        this.min = min;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return new DoubleArgumentType(min);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String text) throws CommandSyntaxException {
        double value;
        try {
            // Accepts 1e3 or Infinity via Double.parseDouble; Brigadier's reader takes only
            // digits, dots and minus signs.
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + text + "'");
        }
        if (!(value >= min)) throw new CommandSyntaxException("Double must not be less than " + min + ", found " + value);
        return value;
    }
}
