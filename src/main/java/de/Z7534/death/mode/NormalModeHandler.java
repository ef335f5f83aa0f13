/*
 * Hook for deaths in normal mode; its body is empty, so the event and player are left as they are.
 */
package de.Z7534.death.mode;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class NormalModeHandler {

    public static void handleDeath(LivingDeathEvent event, ServerPlayer player) {
    }
}
