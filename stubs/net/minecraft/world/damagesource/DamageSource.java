// Stand-in for the host (Minecraft 1.20.1 server), not the real one: what dealt damage, and the attacker if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity attacker;

    public DamageSource(DamageType type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public Entity m_7639_() {
        return attacker;
    }

    public DamageType m_269415_() {
        return type;
    }
}
