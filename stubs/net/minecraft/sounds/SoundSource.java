// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the volume channel a sound plays on.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER
}
