// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a team's name, members and colour.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

import java.util.Collection;

public abstract class Team {
    public abstract String m_5758_();

    public abstract Collection<String> m_6809_();

    public abstract ChatFormatting m_7414_();
}
