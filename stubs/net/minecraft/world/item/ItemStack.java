// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a stack of one item kind with a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** Sets the shown name, as JSON under display.Name. */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        display.m_128359_("Name", Component.Serializer.m_130703_(name));
        tag.m_128365_("display", display);
        return this;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    /** The item's id, count and tag. */
    public CompoundTag save(CompoundTag compound) {
        compound.m_128359_("id", item.id());
        compound.m_128344_("Count", (byte) count);
        if (tag != null) compound.m_128365_("tag", tag.copy());
        return compound;
    }

    public static ItemStack of(CompoundTag compound) {
        ItemStack stack = new ItemStack(new Item(compound.m_128461_("id")), compound.m_128451_("Count"));
        if (compound.m_128441_("tag")) stack.tag = compound.m_128469_("tag").copy();
        return stack;
    }

    /** How a player sees the stack: its name (or id), count and lore lines. */
    public String describe() {
        CompoundTag display = tag != null ? tag.m_128469_("display") : new CompoundTag();
        String name = display.m_128441_("Name")
                ? Component.Serializer.fromJson(display.m_128461_("Name")).getString()
                : item.id().replace("minecraft:", "");
        ListTag lore = display.m_128437_("Lore", 8);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < lore.size(); i++) lines.add(Component.Serializer.fromJson(lore.m_128778_(i)).getString());
        return name + " x" + count + (lines.isEmpty() ? "" : " (" + String.join(", ", lines) + ")");
    }
}
