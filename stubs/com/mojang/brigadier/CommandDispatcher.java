// Stand-in for the host's Brigadier command library, not the real one: holds the command trees, runs a
// typed line against them and lists completions for its last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** Registering a root literal again replaces the tree under it. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Brigadier instead merges the new branches into the node already registered.
        roots.put(command.getLiteral(), command);
    }

    /** Runs a line (without its slash) as the source; returns the command's result. */
    public int execute(String line, S source) throws CommandSyntaxException {
        // Any run of whitespace separates words here, while Brigadier expects single spaces and
        // fails on doubled ones.
        String[] words = line.trim().split("\\s+");
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(words, words.length, source, arguments);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line.trim());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions of the line's last, partly typed word, from the literals and suggestion providers there. */
    @SuppressWarnings("unchecked")
    public List<String> complete(String line, S source) {
        String[] words = line.stripLeading().split("\\s+", -1);
        String partial = words[words.length - 1];
        Map<String, Object> arguments = new HashMap<>();
        Set<String> result = new LinkedHashSet<>();
        try {
            ArgumentBuilder<S, ?> node = words.length > 1 ? walk(words, words.length - 1, source, arguments) : null;
            for (ArgumentBuilder<S, ?> child : node == null ? roots.values() : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().startsWith(partial)) result.add(literal.getLiteral());
                } else if (((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider() != null) {
                    result.addAll(((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider()
                            .getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(partial))
                            .join().texts());
                }
            }
        } catch (CommandSyntaxException e) {
            // a line that does not parse up to its last word has no completions
        }
        return new ArrayList<>(result);
    }

    /** Follows the first count words through the trees; literals are tried before arguments. */
    private ArgumentBuilder<S, ?> walk(String[] words, int count, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        List<? extends ArgumentBuilder<S, ?>> children = new ArrayList<>(roots.values());
        ArgumentBuilder<S, ?> node = null;
        int i = 0;
        while (i < count) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && child.canUse(source)
                        && literal.getLiteral().equals(words[i])) {
                    next = child;
                    i++;
                    break;
                }
            }
            for (ArgumentBuilder<S, ?> child : children) {
                if (next != null) break;
                if (!(child instanceof RequiredArgumentBuilder<?, ?> argument) || !child.canUse(source)) continue;
                int size = argument.getType().words();
                if (i + size > count) {
                    error = new CommandSyntaxException("Incomplete argument <" + argument.getName() + ">");
                    continue;
                }
                try {
                    arguments.put(argument.getName(), argument.getType().parse(String.join(" ", List.of(words).subList(i, i + size))));
                    next = child;
                    i += size;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + words[i]);
            }
            node = next;
            children = node.getChildren();
        }
        if (node == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node;
    }
}
