// Stand-in for the host (Minecraft 1.20.1 server), not the real one: an entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.defaultValue();
    }

    public void m_22100_(double value) {
        baseValue = value;
    }

    /**
     * This is the base value only; the real instance applies modifiers on top.
     */
    public double getValue() {
        return baseValue;
    }
}
