// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the sounds the mod plays when a siege capture starts and stops.
package net.minecraft.sounds;

import java.util.function.Supplier;

public class SoundEvents {
    public static final Supplier<SoundEvent> f_12216_ = sound("f_12216_");
    public static final Supplier<SoundEvent> f_12209_ = sound("f_12209_");

    private static Supplier<SoundEvent> sound(String name) {
        SoundEvent event = new SoundEvent(name);
        return () -> event;
    }
}
