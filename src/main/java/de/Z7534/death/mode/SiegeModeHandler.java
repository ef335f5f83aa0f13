/*
 * Runs a siege game mode in which attackers share a pool of lives and must hold a capture zone
 * alone for a configured time, while defenders win once that pool is spent. All state is static
 * and shared. startGame resets it, handleDeath spends lives and queues a respawn position per
 * player, and handleRespawn takes that position back out. The registered onServerTick drives
 * tickCapture each tick to fill or drain progress, feed stats, draw the action bar and particles,
 * and finally call triggerWin. Clearing gameStarted, whether by triggerWin or stopGame, makes
 * later ticks and deaths do nothing until startGame runs again.
 */
package de.Z7534.death.mode;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.handler.DeathHandler;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

public class SiegeModeHandler {
    /**
     * Shared attacker life pool, loaded from the config at start and lowered by one per attacker
     * death, never below zero; reaching zero hands the defenders the win.
     */
    private static int attackerLivesLeft  = 0;
    /**
     * Counts from zero up to the capture time in ticks: plus one per tick while attackers stand
     * alone in the zone, minus one per tick while no attacker is in it, and frozen while
     * contested.
     */
    private static int captureProgressTicks = 0;

    /** All players currently in the radius who are on the attacker team. */
    private static final Set<UUID> currentApproachPlayers = new HashSet<>();

    // ── Respawn queue ──────────────────────────────────────────────────────────
    private static final Map<UUID, BlockPos> respawnQueue = new HashMap<>();

    /**
     * Gate checked by handleDeath and onServerTick; cleared by both stopGame and triggerWin.
     */
    private static boolean gameStarted = false;

    /**
     * Only paces the particle effect; startGame resets it but stopGame leaves it as is.
     */
    private static int particleTick = 0;

    // ── Game control ──────────────────────────────────────────────────────────

    public static void startGame(DeathData data) {
        // Resets every piece of round state so leftovers from an earlier round, such as queued
        // respawns or partial progress, cannot carry over.
        gameStarted         = true;
        attackerLivesLeft   = data.getSiegeAttackerLives();
        captureProgressTicks = 0;
        particleTick        = 0;
        currentApproachPlayers.clear();
        respawnQueue.clear();
    }

    /**
     * Only clears this handler's state; it changes no player's game type and leaves DeathHandler's
     * maps untouched.
     */
    public static void stopGame() {
        gameStarted         = false;
        attackerLivesLeft   = 0;
        captureProgressTicks = 0;
        currentApproachPlayers.clear();
        respawnQueue.clear();
    }

    public static boolean isGameStarted() {
        return gameStarted;
    }

    // ── Death handling ─────────────────────────────────────────────────────────

    public static void handleDeath(ServerPlayer player, DeathData data, DamageSource source) {
        // Returning before the stats block means deaths outside a running game are not recorded at
        // all.
        if (!gameStarted) return;

        String playerTeam   = getTeamName(player);
        String attackerTeam = data.getSiegeAttackerTeam();
        String defenderTeam = data.getSiegeDefenderTeam();
        // A player with no team or with some third team is not an attacker, so they fall into the
        // defender branch below and use the defender respawn.
        boolean isAttacker  = attackerTeam != null && attackerTeam.equals(playerTeam);

        // ── Stats ──────────────────────────────────────────────────────────────
        StatsTracker tracker = StatsDataManager.get(player.m_9236_());
        // The kill is credited to the source's entity only when it is a ServerPlayer; any other
        // cause records a null killer against the victim.
        var killerEntity = source.m_7639_();
        if (killerEntity instanceof ServerPlayer sp) {
            if (tracker != null) tracker.recordKill(sp.m_20148_(), sp.m_7755_().getString(), player.m_20148_(), player.m_7755_().getString());
        } else {
            if (tracker != null) tracker.recordKill(null, null, player.m_20148_(), player.m_7755_().getString());
        }

        // Heal
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);

        // The death time is read before the death count is raised, so it reflects the count as it
        // stood before this death.
        int deathTime = DeathHandler.getDeathTimeForPlayer(player, data);
        DeathHandler.incrementPlayerDeathCount(player);

        BlockPos spawnPos;

        if (isAttacker) {
            // Example: with one life left, this death drops the pool to 0 and the check below ends
            // the game.
            attackerLivesLeft = Math.max(0, attackerLivesLeft - 1);
            broadcastToAll(player, Component.m_237113_(
                    "§c☠ §e" + player.m_7755_().getString() + "§c gestorben! Angreifer-Leben: §e" + attackerLivesLeft));

            // On the last life the dying player is neither made a spectator nor queued, because
            // triggerWin puts everyone into creative mode and ends the round.
            if (attackerLivesLeft <= 0) {
                triggerWin(player.f_8924_, defenderTeam, "§6Verteidiger", false);
                return;
            }
            spawnPos = resolveAttackerRespawn(player, data);
        } else {
            spawnPos = resolveDefenderRespawn(player, data);
        }

        // The queued position is what handleRespawn later teleports to; deadPlayers gets the death
        // time converted from seconds to ticks.
        player.m_143403_(GameType.SPECTATOR);
        respawnQueue.put(player.m_20148_(), spawnPos);
        DeathHandler.deadPlayers.put(player.m_20148_(), DeathHandler.secondsToTicks(deathTime));
    }

    public static void handleRespawn(ServerPlayer player, DeathData data) {
        // Removing the entry means each queued position is used once; a player with nothing queued
        // falls back to the attacker respawn, even when they are a defender.
        BlockPos pos = respawnQueue.remove(player.m_20148_());
        if (pos == null) pos = resolveAttackerRespawn(player, data);

        player.m_143403_(GameType.SURVIVAL);
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        // Adding 0.5 to x and z puts the player at the centre of the block rather than on its
        // corner.
        player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        DeathHandler.invulnerablePlayers.put(player.m_20148_(), 100);
    }

    // ── Server tick — capture logic ────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase keeps the capture logic at exactly one run per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!gameStarted) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        var data = DeathDataManager.getData(server.m_129783_());
        if (data == null) return;

        // A started game alone is not enough; capture runs only while the stored mode is SIEGE.
        if (data.getMode() == DeathMode.SIEGE) tickCapture(server, data);
    }

    private static void tickCapture(MinecraftServer server, DeathData data) {
        BlockPos capturePoint = data.getSiegePoint();
        int radius            = data.getSiegeRadius();
        // Seconds become ticks with a floor of one second. Example: 30 gives 600 ticks, and 0 or a
        // negative value gives 20.
        int captureTimeTicks  = Math.max(1, data.getSiegeCaptureTime()) * 20;
        String attackerTeam   = data.getSiegeAttackerTeam();
        String defenderTeam   = data.getSiegeDefenderTeam();

        List<ServerPlayer> attackersInZone = new ArrayList<>();
        List<ServerPlayer> defendersInZone = new ArrayList<>();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Spectators and players still in deadPlayers are skipped, so a dead attacker watching
            // from inside the zone cannot capture or contest it.
            if (player.m_5833_()) continue;
            if (DeathHandler.deadPlayers.containsKey(player.m_20148_())) continue;
            // The radius test is horizontal only, so height does not matter.
            if (!isInRadius(player, capturePoint, radius)) continue;

            // Sort living players in the zone by team
            String team = getTeamName(player);
            // Players on neither configured team are ignored and can neither capture nor contest.
            if (attackerTeam != null && attackerTeam.equals(team)) {
                attackersInZone.add(player);
            } else if (defenderTeam != null && defenderTeam.equals(team)) {
                defendersInZone.add(player);
            }
        }

        // ── Track who approached / attempted to capture ──────────────────────
        for (ServerPlayer atk : attackersInZone) {
            UUID id = atk.m_20148_();
            // Newly entered the zone → capture attempt
            if (currentApproachPlayers.add(id)) {
                StatsTracker tracker = StatsDataManager.get(server.m_129783_());
                if (tracker != null) tracker.recordSiegeCaptureAttempt(id);
            }
            // Every tick they are in the zone → radius time
            StatsTracker tracker = StatsDataManager.get(server.m_129783_());
            if (tracker != null) tracker.addSiegeRadiusTick(id);
        }
        // Clean up players no longer in zone
        currentApproachPlayers.retainAll(
                attackersInZone.stream().map(p -> p.m_20148_()).collect(Collectors.toSet())
        );

        // Snapshot taken before progress changes: true only for a partial capture, and used below
        // to tell a real hold from a zone that was idle.
        boolean wasCapturing = captureProgressTicks > 0 && captureProgressTicks < captureTimeTicks;
        int prevProgress = captureProgressTicks;

        // Three cases follow: attackers alone fill the bar, a mixed zone pauses it, and a zone
        // without attackers drains it.
        if (!attackersInZone.isEmpty() && defendersInZone.isEmpty()) {
            // Attackers alone in zone → fill
            captureProgressTicks++;
            // The start sound and title fire only when progress was exactly 0, so resuming after a
            // contest or a partial drain does not repeat them.
            if (prevProgress == 0) {
                playCaptureSoundAll(server, true);
                sendTitleAll(server, Component.m_237113_("§c⚑ Einnahme beginnt!"), Component.m_237113_("§7Verteidigt die Zone!"));
            }
            // The decisive set is exactly the attackers in the zone on the finishing tick; the
            // return skips the action bar and particles for that tick.
            if (captureProgressTicks >= captureTimeTicks) {
                // ── Track decisive capture ────────────────────────────────
                Set<UUID> decisive = new HashSet<>();
                attackersInZone.forEach(p -> decisive.add(p.m_20148_()));
                StatsTracker tracker = StatsDataManager.get(server.m_129783_());
                if (tracker != null) tracker.recordSiegeDecisiveCapture(decisive);
                triggerWin(server, attackerTeam, "§cAngreifer", true);
                return;
            }
        } else if (!attackersInZone.isEmpty()) {
            // Contested — pause
            if (server.m_129921_() % 40 == 0) playCaptureSoundAll(server, false);
        } else if (captureProgressTicks > 0) {
            // Drain
            captureProgressTicks = Math.max(0, captureProgressTicks - 1);
            // The "zone held" feedback needs wasCapturing, so it fires only on the tick a partial
            // capture drains fully to zero.
            if (captureProgressTicks == 0 && wasCapturing) {
                playCaptureSoundAll(server, false);
                sendTitleAll(server, Component.m_237113_("§aZone gehalten!"), Component.m_237113_("§7Angreifer haben die Zone verlassen."));
            }
        }

        // ActionBar progress bar
        sendActionbarAll(server, captureProgressTicks, captureTimeTicks, attackerLivesLeft, data);

        // Particle flag effect (every 4 ticks = 0.2s)
        particleTick++;
        // Every fourth tick keeps the particle traffic down while the ring still looks continuous.
        if (particleTick % 4 == 0) {
            boolean capturing = !attackersInZone.isEmpty() && defendersInZone.isEmpty();
            sendFlagParticles(server, data, capturing);
        }
    }

    // ── Particle flag effect ──────────────────────────────────────────────────

    /**
     * Renders particles at the capture zone:
     * - A vertical beam from ground to ~3 blocks above (white or the attacker's team colour)
     * - A white ring on the ground
     * - The ring turns green while the attackers are actively capturing
     */
    private static void sendFlagParticles(MinecraftServer server,
                                          DeathData data,
                                          boolean capturing) {
        BlockPos center = data.getSiegePoint();
        int radius = data.getSiegeRadius();
        ServerLevel level = server.m_129783_();

        double cx = center.m_123341_() + 0.5;
        double cz = center.m_123343_() + 0.5;
        double baseY = center.m_123342_();

        // ── Get attacker team color ────────────────────────────────────────
        Vector3f beamRgb = new Vector3f(1.0f, 1.0f, 1.0f); // default: white
        String attackerTeamName = data.getSiegeAttackerTeam();
        if (attackerTeamName != null) {
            PlayerTeam team =
                    server.m_129896_().m_83489_(attackerTeamName);
            if (team != null) {
                ChatFormatting fmt = team.m_7414_();
                if (fmt != null && fmt.m_126665_() != null) {
                    // Splits the packed 0xRRGGBB colour into 0–1 floats. Example: 0xFF8000 gives
                    // red 1.0, green about 0.502 and blue 0.0.
                    int rgb = fmt.m_126665_();
                    beamRgb = new Vector3f(
                            ((rgb >> 16) & 0xFF) / 255f,
                            ((rgb >> 8)  & 0xFF) / 255f,
                            (rgb & 0xFF) / 255f
                    );
                }
            }
        }

        // ── Particle types ─────────────────────────────────────────────────
        DustParticleOptions beamParticle =
                new DustParticleOptions(beamRgb, 1.5f);

        DustParticleOptions greenDust =
                new DustParticleOptions(
                        new Vector3f(0.15f, 0.90f, 0.20f), 1.2f);

        // The ring gets at least 24 points and six per block of radius. Example: radius 10 gives
        // 60 points.
        int numPoints = Math.max(24, radius * 6);

        for (ServerPlayer viewer : server.m_6846_().m_11314_()) {
            double dist2 = viewer.m_20275_(cx, baseY, cz);
            if (dist2 > 22500) continue; // skip players farther than 150 blocks

            // ── Vertical beam (3 blocks tall) ──────────────────────────────
            for (int i = 0; i <= 30; i++) {
                double y = baseY + i / 10.0; // 0.0 → 3.0 above ground
                level.m_8624_(viewer, beamParticle, true, cx, y, cz,
                        1, 0.05, 0.0, 0.05, 0.0);
            }

            // ── Ground ring ────────────────────────────────────────────────
            for (int i = 0; i < numPoints; i++) {
                // Spacing the angles evenly over the full circle places the points at equal gaps
                // on the zone boundary that isInRadius tests.
                double angle = (2 * Math.PI * i) / numPoints;
                double px = cx + radius * Math.cos(angle);
                double pz = cz + radius * Math.sin(angle);

                if (capturing) {
                    // Replace white with green while being captured
                    level.m_8624_(viewer, greenDust, true, px, baseY + 0.1, pz,
                            1, 0.0, 0.15, 0.0, 0.0);
                } else {
                    // Normal white ring from vanilla END_ROD
                    level.m_8624_(viewer, ParticleTypes.f_123810_,
                            true, px, baseY + 0.1, pz, 1, 0.0, 0.15, 0.0, 0.0);
                }
            }
        }
    }

    // ── Win ────────────────────────────────────────────────────────────────────

    private static void triggerWin(MinecraftServer server, String winnerTeam, String winnerLabel,
                                   boolean attackersWon) {
        // Cleared first, so from here on the tick handler and handleDeath do nothing for this
        // round.
        gameStarted = false;

        Component title    = Component.m_237113_(winnerLabel + " §agewonnen!");
        Component subtitle = attackersWon
                ? Component.m_237113_("§7Zone erfolgreich eingenommen!")
                : Component.m_237113_("§7Alle Angreifer-Leben aufgebraucht.");

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // The title timing is 10 ticks fade-in, 160 ticks stay and 30 ticks fade-out, longer
            // than the 5/40/10 used by sendTitleAll.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 160, 30));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            // Every online player is switched to creative and dropped from both DeathHandler maps,
            // so no pending death timer or invulnerability entry outlives the round.
            p.m_143403_(GameType.CREATIVE);
            p.m_21153_(p.m_21233_());
            p.m_36324_().m_38705_(20);
            DeathHandler.deadPlayers.remove(p.m_20148_());
            DeathHandler.invulnerablePlayers.remove(p.m_20148_());
        }

        // The queue and approach set are cleared here as well, because triggerWin does not go
        // through stopGame.
        respawnQueue.clear();
        currentApproachPlayers.clear();

        // ── Stats: mark available, save data, point players to /stats ────────
        StatsTracker winStats = StatsDataManager.get(server.m_129783_());
        // Stats are flagged available before the chat hint below points players to /stats.
        if (winStats != null) winStats.setStatsAvailable(true);
        server.m_129783_().m_8895_().m_78151_();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(Component.m_237113_("§6Spiel beendet! Nutze §e/stats §6um deine Statistiken zu sehen."));
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static void sendActionbarAll(MinecraftServer server, int progress, int total,
                                         int attackerLives, DeathData data) {
        int barLength = 20;
        // Example: progress 300 of 600 gives 10 filled cells of 20 and 50 percent; the total > 0
        // guards avoid dividing by zero.
        int filled    = total > 0 ? (int)((double) progress / total * barLength) : 0;
        String bar    = "§c" + "█".repeat(filled) + "§7" + "░".repeat(barLength - filled);
        int pct       = total > 0 ? (int)((double) progress / total * 100) : 0;
        // The same message goes to all players each tick, showing both the capture bar and the
        // remaining attacker lives.
        Component msg = Component.m_237113_("§6⚑ §r[" + bar + "§r] §f" + pct + "%  §7|  §c❤ " + attackerLives + " §7Leben");
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(msg));
        }
    }

    private static void sendTitleAll(MinecraftServer server, Component title, Component subtitle) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Short title timing of 5/40/10 ticks, meant for mid-round notices rather than the win
            // screen.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 40, 10));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
        }
    }

    private static void playCaptureSoundAll(MinecraftServer server, boolean starting) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // The sound plays at each listener's own position; starting uses one sound at pitch
            // 1.5, and any other call uses a second sound at pitch 0.7.
            p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    starting ? SoundEvents.f_12216_.get() : SoundEvents.f_12209_.get(),
                    SoundSource.MASTER, 1.0f, starting ? 1.5f : 0.7f);
        }
    }

    private static boolean isInRadius(ServerPlayer player, BlockPos center, int radius) {
        double dx = player.m_20185_() - (center.m_123341_() + 0.5);
        double dz = player.m_20189_() - (center.m_123343_() + 0.5);
        // A circle test on x and z around the block centre. Example: with radius 5, a player 3
        // blocks east and 4 blocks south gives 9 + 16 = 25, which is inside.
        return dx * dx + dz * dz <= radius * radius;
    }

    private static String getTeamName(ServerPlayer player) {
        // Null when the player's team is not a PlayerTeam; the callers' null-safe equals checks
        // then match neither side.
        return player.m_5647_() instanceof PlayerTeam t ? t.m_5758_() : null;
    }

    private static BlockPos resolveAttackerRespawn(ServerPlayer player, DeathData data) {
        BlockPos configured = data.getSiegeAttackerRespawn();
        return configured != null ? configured : worldSpawn(player);
    }

    /**
     * Tries the configured defender point first, then the player's own m_8961_ value if it is not
     * null, and finally the world spawn.
     */
    private static BlockPos resolveDefenderRespawn(ServerPlayer player, DeathData data) {
        BlockPos configured = data.getSiegeDefenderRespawn();
        if (configured != null) return configured;
        if (player.m_8961_() != null)   return player.m_8961_();
        return worldSpawn(player);
    }

    /**
     * The final fallback for both respawn resolvers.
     */
    private static BlockPos worldSpawn(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_220360_();
    }

    private static void broadcastToAll(ServerPlayer source, Component msg) {
        // Sends to every player on the dying player's server, not only to those in the siege
        // teams.
        for (ServerPlayer p : source.m_20194_().m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }
    }

    /**
     * Read-only views of the round state for code outside this handler.
     */
    public static int getAttackerLivesLeft()    { return attackerLivesLeft;    }
    public static int getCaptureProgressTicks() { return captureProgressTicks; }
}
