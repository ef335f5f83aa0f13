// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player's name, inventory, food and statistics.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    protected FoodData foodData = new FoodData();
    protected final Map<Stat, Integer> stats = new LinkedHashMap<>();

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public String m_6302_() {
        return name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public void m_36246_(Stat stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public ItemStack m_21206_() {
        return inventory.f_35976_.get(0);
    }

    /**
     * Unlike Minecraft, where the main hand is the selected hotbar slot, this stub always reads
     * slot 0 of f_35974_ here and sets it below.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? m_21206_() : inventory.f_35974_.get(0);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        (hand == InteractionHand.OFF_HAND ? inventory.f_35976_ : inventory.f_35974_).set(0, stack);
    }
}
