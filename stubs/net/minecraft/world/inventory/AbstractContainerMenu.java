// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a menu's slots and what clicks in it do (the stand-in moves
// no items; no client here needs changes sent).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType type, int containerId) {
    }

    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
    }

    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    public void m_6877_(Player player) {
    }

    public void m_38946_() {
    }

    public void m_182423_() {
    }
}
