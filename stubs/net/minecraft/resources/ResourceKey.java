// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the name of a registered thing, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
