// Stand-in for the host's Brigadier command library, not the real one: the completions collected.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> texts) {
}
