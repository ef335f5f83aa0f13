// Stand-in for the host's Brigadier command library, not the real one: how an argument reads its value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses the value from its words of the typed line, joined by single spaces. */
    T parse(String text) throws CommandSyntaxException;

    /** How many words of the line the value takes. */
    default int words() {
        return 1;
    }
}
