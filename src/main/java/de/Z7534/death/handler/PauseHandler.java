package de.Z7534.death.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * Manages the pause state of the Death SMP mod.
 *
 * When paused:
 * - The position of every player is saved and they are set to creative mode.
 * - A "Game Paused" message is shown.
 * - New players joining during pause are also set to creative.
 *
 * When resumed:
 * - All players are teleported back to their pre-pause position and set back to survival.
 */
public class PauseHandler {

    /** Original positions of all players before pausing: UUID → {x, y, z, yaw, pitch} */
    private static final Map<UUID, double[]> pausedPositions = new HashMap<>();

    /** The level each of those positions is in: UUID → level */
    private static final Map<UUID, ServerLevel> pausedLevels = new HashMap<>();

    private static boolean paused = false;

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Pause the game: save all player positions and switch to creative.
     */
    public static void pause(MinecraftServer server) {
        // Guards against a second pause overwriting the saved positions with positions taken while
        // already in creative mode.
        if (paused) return;
        paused = true;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Save current position
            pausedPositions.put(player.m_20148_(), new double[]{
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_()
            });
            pausedLevels.put(player.m_20148_(), player.m_284548_());

            player.m_143403_(GameType.CREATIVE);
            player.m_213846_(Component.m_237113_("§6⏸ Das Spiel wurde pausiert. Du bist jetzt im Creative-Modus."));
        }

        // The short banner goes out in a second pass, only after every player has been switched
        // and told why.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_213846_(Component.m_237113_("§6§l⏸ PAUSE"));
        }
    }

    /**
     * Resume the game: teleport all players back to their saved positions and switch back to survival.
     */
    public static void resume(MinecraftServer server) {
        if (!paused) return;
        paused = false;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Entries are removed as they are restored; players who left during the pause keep
            // their entry, and it is restored when they join again.
            restorePausedPosition(player);
            // Every online player ends in survival, including those with no saved position and
            // those who were in another mode before the pause.
            player.m_143403_(GameType.SURVIVAL);
            player.m_213846_(Component.m_237113_("§a▶ Das Spiel wurde fortgesetzt. Du bist zurück an deiner Position."));
        }

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_213846_(Component.m_237113_("§a§l▶ WEITER"));
        }
    }

    /**
     * Called when a player connects while the game is paused.
     * Saves the current position, unless one was saved earlier in this pause, and switches them to creative.
     * A player who left during a pause that has ended since is sent back and set to survival, as resume does.
     */
    public static void handlePlayerJoinDuringPause(ServerPlayer player) {
        if (!paused) {
            if (restorePausedPosition(player)) player.m_143403_(GameType.SURVIVAL);
            return;
        }

        // A rejoining player keeps the position saved earlier in this pause.
        pausedPositions.putIfAbsent(player.m_20148_(), new double[]{
            player.m_20185_(), player.m_20186_(), player.m_20189_(),
            player.m_146908_(), player.m_146909_()
        });
        pausedLevels.putIfAbsent(player.m_20148_(), player.m_284548_());

        player.m_143403_(GameType.CREATIVE);
        player.m_213846_(Component.m_237113_("§6⏸ Das Spiel ist pausiert. Du bist im Creative-Modus bis es weitergeht."));
    }

    /**
     * Sends the player back to the saved level and position and drops the entry; false when none
     * was saved. Yaw and pitch are cast back from double to float.
     */
    private static boolean restorePausedPosition(ServerPlayer player) {
        double[] pos = pausedPositions.remove(player.m_20148_());
        if (pos == null) return false;
        player.m_8999_(pausedLevels.remove(player.m_20148_()), pos[0], pos[1], pos[2], (float) pos[3], (float) pos[4]);
        return true;
    }

    public static boolean isPaused() {
        return paused;
    }
}
