// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a chest-style menu: the container's rows, then the player's items.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(MenuType type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        for (int i = 0; i < rows * 9; i++) slots.add(new Slot(container, i));
        // Minecraft orders these 9–35, then hotbar 0–8.
        for (int i = 0; i < 36; i++) slots.add(new Slot(playerInventory, i));
    }
}
