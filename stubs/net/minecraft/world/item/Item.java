// Stand-in for the host (Minecraft 1.20.1 server), not the real one: an item kind, by its id ("minecraft:diamond").
package net.minecraft.world.item;

public record Item(String id) {
}
