// Stand-in for the host (Minecraft 1.20.1 server), not the real one: an entity with health, attributes and effects.
package net.minecraft.world.entity;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Any attribute but max health gives null here, unlike a real player. An added effect always
 * replaces the running one and returns true, where the real LivingEntity merges the two.
 */
public class LivingEntity extends Entity {
    private AttributeInstance maxHealth = new AttributeInstance(Attributes.f_22276_);
    private float health = 20;
    protected final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) maxHealth.getValue();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? maxHealth : null;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_6084_() {
        return health > 0;
    }

    /** A fresh entity's attributes and effects, as after a respawn. */
    protected void resetLivingState() {
        maxHealth = new AttributeInstance(Attributes.f_22276_);
        effects.clear();
        health = m_21233_();
    }
}
