// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a sound a level can play.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
