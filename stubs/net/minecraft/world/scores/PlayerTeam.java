// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a scoreboard team; its display name is its name.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    /**
     * Fixed RESET; in Minecraft it is settable, RESET by default.
     */
    @Override
    public ChatFormatting m_7414_() {
        return ChatFormatting.RESET;
    }

    public Component m_83364_() {
        return Component.m_237113_(name);
    }
}
