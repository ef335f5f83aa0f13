// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the player's own inventory screen, open when no other menu is.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    /**
     * No slots here; Minecraft's has 46.
     */
    public InventoryMenu() {
        super(null, 0);
    }
}
