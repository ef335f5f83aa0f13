// Stand-in for the host (Forge 47), not the real one: the order listeners are called in, highest first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
