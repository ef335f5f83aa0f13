// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the item kinds the mod creates.
package net.minecraft.world.item;

public class Items {
    /** BEACON */
    public static final Item f_42065_ = new Item("minecraft:beacon");
    /** WRITTEN_BOOK */
    public static final Item f_42615_ = new Item("minecraft:written_book");
}
