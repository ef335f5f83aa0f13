// Stand-in for the host (Minecraft 1.20.1 server), not the real one: how a menu slot is clicked.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
