// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the attributes the mod sets.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("max_health", 20.0);
}
