// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a kind of menu.
package net.minecraft.world.inventory;

public class MenuType {
    /** GENERIC_9x1 */
    public static final MenuType f_39957_ = new MenuType();
}
