package de.Z7534.death.handler;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handles the max-hearts attribute for each player.
 *
 * Minecraft hearts = health points / 2  (1 heart = 2 HP).
 * Default is 10 hearts = 20 HP.
 *
 * Called on player join, respawn and dimension change to re-apply the saved value.
 */
public class HeartsHandler {

    /** Per-player heart overrides: player UUID → hearts. Takes precedence over server default. */
    private static final Map<UUID, Integer> playerHeartOverrides = new HashMap<>();

    // -------------------------------------------------------------------------
    // Events
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyMaxHearts(player);
        }
    }

    /**
     * Respawn and dimension change both create a fresh player entity, so the value must be applied
     * again or it falls back to the attribute's default.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyMaxHearts(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyMaxHearts(player);
        }
    }

    // -------------------------------------------------------------------------
    // Core logic
    // -------------------------------------------------------------------------

    /**
     * Read the max-hearts value from DeathData and apply it to the player.
     * Per-player override takes precedence over the server default.
     */
    public static void applyMaxHearts(ServerPlayer player) {
        int hearts;

        // An override, once set, wins over the world's DeathData value until
        // clearPlayerHeartOverride removes it; overrides live only in memory and are lost on
        // restart.
        if (playerHeartOverrides.containsKey(player.m_20148_())) {
            hearts = playerHeartOverrides.get(player.m_20148_());
        } else {
            DeathData data = DeathDataManager.getData(player.m_9236_());
            // With no DeathData for the player's level and no override, the attribute is left
            // exactly as it was.
            if (data == null) return;
            hearts = data.getMaxHearts();
        }

        applyHeartsValue(player, hearts);
    }

    /**
     * Set a player-specific heart value (stored in memory, independent of the server default).
     * The player's max health is updated immediately.
     */
    public static void applyMaxHeartsToPlayer(ServerPlayer player, int hearts) {
        playerHeartOverrides.put(player.m_20148_(), hearts);
        applyHeartsValue(player, hearts);
    }

    /** Remove a player-specific override so the server default applies again. */
    public static void clearPlayerHeartOverride(UUID playerUUID) {
        // This does not re-apply anything; the player keeps the override's max health until the
        // next login, respawn, dimension change or applyMaxHeartsToAllPlayers call.
        playerHeartOverrides.remove(playerUUID);
    }

    /**
     * One heart is two health points, so 7 hearts gives a max of 14.0. There is no bound on hearts
     * here, so zero or negative values pass straight through to the attribute.
     */
    private static void applyHeartsValue(ServerPlayer player, int hearts) {
        double maxHealth = hearts * 2.0;

        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr != null) {
            attr.m_22100_(maxHealth);
            // Clamp current health if it now exceeds the new max
            if (player.m_21223_() > maxHealth) {
                player.m_21153_((float) maxHealth);
            }
        }
    }

    /**
     * Re-apply max hearts to every online player.
     */
    public static void applyMaxHeartsToAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            applyMaxHearts(player);
        }
    }
}
