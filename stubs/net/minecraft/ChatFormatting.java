// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a text colour; teams have RESET, which has no colour value.
package net.minecraft;

public enum ChatFormatting {
    RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer m_126665_() {
        return color;
    }
}
