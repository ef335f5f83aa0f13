// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player's slots: 36 items, then 4 armor, then 1 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.Arrays;
import java.util.List;

/**
 * Numbers its three lists as slots 0 to 40. Unlike the real Inventory, add never tops up a
 * matching stack.
 */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = slots(36);
    public final List<ItemStack> f_35975_ = slots(4);
    public final List<ItemStack> f_35976_ = slots(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    private static List<ItemStack> slots(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) return compartment.get(slot);
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    public void m_6211_() {
        for (List<ItemStack> compartment : compartments) compartment.replaceAll(stack -> ItemStack.f_41583_);
    }

    /** Saves every non-empty slot into the list, with its slot number. */
    public ListTag m_36026_(ListTag list) {
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (m_8020_(slot).m_41619_()) continue;
            CompoundTag compound = new CompoundTag();
            // Armor and offhand are saved as Slot 36 to 40 here; the real Inventory writes them as
            // 100 to 103 and 150.
            compound.m_128344_("Slot", (byte) slot);
            list.add(m_8020_(slot).save(compound));
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            m_6836_(list.m_128728_(i).m_128451_("Slot"), ItemStack.of(list.m_128728_(i)));
        }
    }

    /** Puts the stack into the first empty item slot; false when there is none. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < f_35974_.size(); slot++) {
            if (f_35974_.get(slot).m_41619_()) {
                f_35974_.set(slot, stack);
                return true;
            }
        }
        return false;
    }
}
