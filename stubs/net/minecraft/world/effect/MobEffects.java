// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the status effects the mod uses.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19613_ = new MobEffect("weakness");
}
