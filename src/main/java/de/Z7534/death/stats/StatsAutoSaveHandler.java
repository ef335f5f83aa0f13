/*
 * Counts server ticks and, every 200 end-phase ticks, fetches the stats tracker through
 * StatsDataManager, calls markSiegeTicksDirty on it and then m_78151_ on the level's m_8895_()
 * storage.
 */
package de.Z7534.death.stats;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Speichert die Siege-Zeitdaten regelmäßig auf Disk, damit nach einem Neustart
 * nur die letzten ~10 Sekunden fehlen.
 */
public class StatsAutoSaveHandler {

    private static final int SAVE_INTERVAL_TICKS = 200;
    /**
     * Belongs to this handler instance and counts only END-phase events, so each server tick adds
     * one.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        if (tickCounter < SAVE_INTERVAL_TICKS) return;
        // The counter is reset before the server lookup, so a null server or tracker just skips
        // this round and the next try comes 200 ticks later.
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel overworld = server.m_129783_();
        StatsTracker tracker = StatsDataManager.get(overworld);
        if (tracker != null) {
            // addSiegeRadiusTick never calls m_77762_, so markSiegeTicksDirty has to run here,
            // before m_78151_, to cover the radius ticks counted since the last round.
            tracker.markSiegeTicksDirty();
            overworld.m_8895_().m_78151_();
        }
    }
}
