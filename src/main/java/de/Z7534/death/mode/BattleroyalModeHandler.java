/*
 * Runs the battle-royale mode with static, server-wide state: the lives of each team, the
 * spectator bindings of dead players, queued team respawn points, frozen players and saved
 * inventories. A death goes through handleDeath. A player with a living teammate becomes a
 * spectator bound to that teammate and gets a death timer in DeathHandler.deadPlayers, while a
 * player with no living teammates costs the team a life through handleTeamWipe. handleRespawn,
 * once called for a player, restores the inventory and returns the player either to a queued team
 * position or to a teammate. startGame and stopGame clear the shared state, and checkWinCondition
 * ends the game when one team with online members still has lives.
 */
package de.Z7534.death.mode;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.data.PlayerDeathData;
import de.Z7534.death.handler.DeathHandler;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.server.ServerLifecycleHooks;

public class BattleroyalModeHandler {

    /**
     * Lives left for each team name; a team missing here falls back to its entry in
     * teamCustomLives and then to the configured default.
     */
    private static final Map<String, Integer> teamLivesMap = new HashMap<>();
    /**
     * Starting lives set per team through the lives API; startGame keeps these entries, stopGame
     * clears them.
     */
    private static final Map<String, Integer> teamCustomLives = new HashMap<>();
    /**
     * Maps a dead spectator's UUID to the UUID of the teammate it was attached to.
     */
    private static final Map<UUID, UUID> spectatorBindings = new HashMap<>();
    /**
     * Position that handleRespawn sends each member of a team to after the team lost a life but
     * still has lives left; each entry is removed when used.
     */
    private static final Map<UUID, BlockPos> teamRespawnQueue = new HashMap<>();
    /**
     * Holds players bound to a teammate after death; this class only adds and removes them, and
     * callers read the set through isPlayerFrozen and getFrozenPlayers.
     */
    private static final Set<UUID> frozenPlayers = new HashSet<>();
    /**
     * Inventory snapshots keyed by player UUID, taken on a death with living teammates and
     * consumed by restorePlayerInventory.
     */
    private static final Map<UUID, ListTag> savedInventories = new HashMap<>();
    private static boolean gameStarted = false;
    /**
     * Distance in blocks that findSafeRespawnPosition tries to keep between a respawn point and
     * every counted player.
     */
    private static final int MIN_DISTANCE_FROM_PLAYERS = 67;
    /**
     * Set when startBorderIfConfigured runs, so stopBorder only touches the border after that.
     */
    private static boolean borderActive = false;

    // ================================================================
    // Border
    // ================================================================

    public static void startBorderIfConfigured(DeathData data, ServerLevel level) {
        // Without a configured border nothing happens and borderActive keeps its value.
        if (!data.isBorderConfigured()) return;
        WorldBorder border = level.m_6857_();
        border.m_61917_(data.getBorderStartSize());
        // The duration is the configured seconds times 1000L, so 300 seconds becomes 300000; the
        // long literal makes the product a long, so large values do not wrap around as an int
        // would.
        border.m_61919_(data.getBorderStartSize(), data.getBorderEndSize(), data.getBorderSeconds() * 1000L);
        borderActive = true;
    }

    public static void stopBorder(ServerLevel level) {
        if (!borderActive) return;
        WorldBorder border = level.m_6857_();
        // Passes the value read back from the border itself to m_61917_, the same setter used for
        // the start size above.
        border.m_61917_(border.m_61959_());
        borderActive = false;
    }

    public static boolean isBorderActive() { return borderActive; }

    // ================================================================
    // Inventar
    // ================================================================

    public static void savePlayerInventory(ServerPlayer player) {
        ListTag inventoryTag = new ListTag();
        // Writes the inventory into a fresh ListTag; the snapshot replaces any earlier one stored
        // for the same UUID.
        player.m_150109_().m_36026_(inventoryTag);
        savedInventories.put(player.m_20148_(), inventoryTag);
    }

    public static void restorePlayerInventory(ServerPlayer player) {
        // remove rather than get, so each snapshot is applied at most once; with no snapshot the
        // inventory is left untouched.
        ListTag inventoryTag = savedInventories.remove(player.m_20148_());
        if (inventoryTag != null) {
            // The inventory is emptied before loading so only the snapshot's contents remain.
            player.m_150109_().m_6211_();
            player.m_150109_().m_36035_(inventoryTag);
            player.f_36095_.m_182423_();
        }
    }

    public static boolean hasSavedInventory(UUID playerId) {
        return savedInventories.containsKey(playerId);
    }

    // ================================================================
    // Tod & spectator
    // ================================================================

    public static void handleDeath(ServerPlayer player, DeathData data) {
        PlayerTeam team = (PlayerTeam) player.m_5647_();
        // A player without a team is tracked under their own name, so they count as a one-person
        // team for lives.
        String teamName = team != null ? team.m_5758_() : player.m_7755_().getString();
        // The personal death count rises on every death, before the choice between spectating and
        // a team wipe.
        DeathHandler.incrementPlayerDeathCount(player);

        List<ServerPlayer> aliveTeammates = getAliveTeammates(player);
        // With at least one living teammate the dead player spectates a random one and the team
        // keeps its lives.
        if (!aliveTeammates.isEmpty()) {
            ServerPlayer randomTeammate = aliveTeammates.get(new Random().nextInt(aliveTeammates.size()));
            // Health is set to its maximum and food to 20 before the switch to spectator mode.
            player.m_21153_(player.m_21233_());
            player.m_36324_().m_38705_(20);
            // The inventory is kept here and handed back by handleRespawn; the team-wipe path
            // takes no snapshot.
            savePlayerInventory(player);

            spectatorBindings.put(player.m_20148_(), randomTeammate.m_20148_());
            frozenPlayers.add(player.m_20148_());

            player.m_143403_(GameType.SPECTATOR);
            // m_9213_ gets the teammate here, while handleRespawn, triggerWin and the wipe branch
            // pass the player itself.
            player.m_9213_(randomTeammate);

            int deathTime = DeathHandler.getDeathTimeForPlayer(player, data);
            // The player's death time in seconds is stored as ticks; while this entry exists,
            // getAliveTeammates and sendTeammateDeathTimers treat the player as dead.
            DeathHandler.deadPlayers.put(player.m_20148_(), DeathHandler.secondsToTicks(deathTime));
        } else {
            handleTeamWipe(player, data, team, teamName);
        }
    }

    private static void handleTeamWipe(ServerPlayer player, DeathData data, PlayerTeam team, String teamName) {
        // Lives resolve as current count, else custom start, else default: with default 3 and no
        // entries the team has 3 and is stored with 2 after the decrement.
        int startingLives = teamCustomLives.getOrDefault(teamName, data.getBattleroyalLives());
        int currentLives = teamLivesMap.getOrDefault(teamName, startingLives);
        currentLives--;
        teamLivesMap.put(teamName, currentLives);

        // Only online members are collected, so offline members are neither reset nor moved.
        List<ServerPlayer> allTeamMembers = getAllTeamMembers(player, team);
        PlayerDeathData playerData = DeathDataManager.getPlayerData(player.m_9236_());
        if (playerData != null) {
            for (ServerPlayer member : allTeamMembers) {
                // Each online member's death count in PlayerDeathData restarts after a wipe.
                playerData.resetDeathCount(member.m_20148_());
            }
        }

        StatsTracker stats = StatsDataManager.get(player.m_9236_());
        // The place is the number of other teams still alive, plus one: with 8 teams and 3 others
        // still alive, this team is recorded in place 4.
        int eliminatedPosition = countAliveTeams(player.m_20194_(), data, teamName) + 1;

        if (stats != null) {
            // Negative lives are recorded as 0.
            stats.recordBattleroyalElimination(teamName, Math.max(0, currentLives), eliminatedPosition);
        }

        // Verlustmeldung (immer broadcasted unabhängig von Leben)
        String displayName = team != null ? team.m_83364_().getString() : teamName;
        int livesLeft = Math.max(0, currentLives);
        Component broadcastMsg = Component.m_237113_(
                "§c☠ Team §e" + displayName + "§c hat ein Leben verloren! §7(noch §c" + livesLeft + "§7 Leben)");
        for (ServerPlayer online : player.m_20194_().m_6846_().m_11314_()) {
            online.m_213846_(broadcastMsg);
        }

        // At zero or below the team is out: members stay spectators and lose their deadPlayers
        // timer and every entry in this class's maps.
        if (currentLives <= 0) {
            // Alle Spieler des Teams endgültig tot
            for (ServerPlayer member : allTeamMembers) {
                member.m_21153_(member.m_21233_());
                member.m_36324_().m_38705_(20);
                member.m_143403_(GameType.SPECTATOR);
                member.m_9213_(member);
                member.m_5661_(Component.m_237113_("§4§lDein Team ist TOT!"), false);
                DeathHandler.deadPlayers.remove(member.m_20148_());
                spectatorBindings.remove(member.m_20148_());
                teamRespawnQueue.remove(member.m_20148_());
                frozenPlayers.remove(member.m_20148_());
                savedInventories.remove(member.m_20148_());
            }
            // The win check runs here, after a team has dropped to zero lives.
            checkWinCondition(player, data);
        } else {
            // Alle Spieler respawnen (Timer startet bei 100 Ticks, endet in handleRespawn)
            BlockPos respawnPos = findSafeRespawnPosition(player.m_284548_(), data);

            for (ServerPlayer member : allTeamMembers) {
                member.m_21153_(member.m_21233_());
                member.m_36324_().m_38705_(20);
                member.m_143403_(GameType.SPECTATOR);
                member.m_9213_(member);
                // A fixed 100-tick timer (5 seconds at 20 ticks per second) replaces any running
                // one, including the timers of teammates who were already spectating.
                DeathHandler.deadPlayers.put(member.m_20148_(), 100);
                // Bindings are dropped so handleRespawn takes the queued-position branch instead
                // of following a teammate.
                spectatorBindings.remove(member.m_20148_());
                frozenPlayers.remove(member.m_20148_());
                teamRespawnQueue.put(member.m_20148_(), respawnPos);
            }
        }
    }

    /**
     * Counts teams other than excludeTeam that have an online member and more than zero lives,
     * resolving lives in the same order as handleTeamWipe; teams with nobody online are skipped.
     */
    private static int countAliveTeams(MinecraftServer server, DeathData data, String excludeTeam) {
        int alive = 0;
        for (PlayerTeam team : server.m_129896_().m_83491_()) {
            String tName = team.m_5758_();
            if (tName.equals(excludeTeam)) continue;

            boolean hasOnline = team.m_6809_().stream()
                    .anyMatch(n -> server.m_6846_().m_11255_(n) != null);
            if (!hasOnline) continue;

            int lives = teamLivesMap.getOrDefault(tName,
                    teamCustomLives.getOrDefault(tName, data.getBattleroyalLives()));
            if (lives > 0) alive++;
        }
        return alive;
    }

    // ================================================================
    // Respawn-Position
    // ================================================================

    private static BlockPos findSafeRespawnPosition(ServerLevel level, DeathData data) {
        WorldBorder border = level.m_6857_();

        // The first pair of bounds is rounded up and the second down, so the integer range stays
        // inside the bounds read from the border.
        int x1 = (int) Math.ceil(border.m_61955_());
        int z1 = (int) Math.ceil(border.m_61956_());
        int x2 = (int) Math.floor(border.m_61957_());
        int z2 = (int) Math.floor(border.m_61958_());

        int margin = 5;
        // A 5-block margin keeps points off the edge: bounds -100 to 100 become -95 to 95.
        x1 += margin; z1 += margin;
        x2 -= margin; z2 -= margin;

        // If the margin crosses the bounds, both collapse onto their midpoint: x1 = 3 and x2 = -3
        // both become 0.
        if (x1 > x2) x1 = x2 = (x1 + x2) / 2;
        if (z1 > z2) z1 = z2 = (z1 + z2) / 2;

        Random random = new Random();

        List<ServerPlayer> allPlayers = new ArrayList<>(
                level.m_7654_().m_6846_().m_11314_());
        // Spectators and players with a running death timer are left out, so only players in play
        // count for distance.
        allPlayers.removeIf(candidate ->
                candidate.m_5833_() ||
                        DeathHandler.deadPlayers.containsKey(candidate.m_20148_()));

        BlockPos bestPosition = null;
        double bestMinDistance = -1.0;

        // Up to 100 random points are tried; the first one at least MIN_DISTANCE_FROM_PLAYERS
        // blocks from every counted player is returned.
        for (int attempt = 0; attempt < 100; attempt++) {
            // Math.max(1, ...) keeps the nextInt bound positive; with x1 equal to x2 the range has
            // size 1 and x1 is chosen every time.
            int randomX = x1 + random.nextInt(Math.max(1, x2 - x1 + 1));
            int randomZ = z1 + random.nextInt(Math.max(1, z2 - z1 + 1));
            // Y is the WORLD_SURFACE heightmap height of that column.
            int topY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, randomX, randomZ);
            BlockPos testPos = new BlockPos(randomX, topY, randomZ);

            double minDist = Double.MAX_VALUE;
            for (ServerPlayer p : allPlayers) {
                // The value from m_123331_ is square-rooted before the comparison; a value of 4489
                // gives 67, which just passes.
                double d = Math.sqrt(testPos.m_123331_(p.m_20183_()));
                minDist = Math.min(minDist, d);
            }

            // With no one to avoid, the first sample is returned at once.
            if (allPlayers.isEmpty() || minDist >= MIN_DISTANCE_FROM_PLAYERS) {
                return testPos;
            }

            // Otherwise the sample farthest from its nearest player is kept as the fallback.
            if (minDist > bestMinDistance) {
                bestMinDistance = minDist;
                bestPosition = testPos;
            }
        }

        if (bestPosition != null) return bestPosition;

        int centerX = (x1 + x2) / 2;
        int centerZ = (z1 + z2) / 2;
        int topY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ);
        return new BlockPos(centerX, topY, centerZ);
    }

    // ================================================================
    // Respawn
    // ================================================================

    public static void handleRespawn(ServerPlayer player) {
        // Inventory and camera are restored before either branch below runs.
        restorePlayerInventory(player);
        player.m_9213_(player);

        // A queued team position takes priority over a spectator binding.
        BlockPos teamRespawnPos = teamRespawnQueue.remove(player.m_20148_());
        if (teamRespawnPos != null) {
            player.m_21153_(player.m_21233_());
            player.m_36324_().m_38705_(20);
            player.m_143403_(GameType.SURVIVAL);
            // Adding 0.5 to X and Z puts the player in the middle of the block.
            player.m_6021_(
                    teamRespawnPos.m_123341_() + 0.5,
                    teamRespawnPos.m_123342_(),
                    teamRespawnPos.m_123343_() + 0.5);
            frozenPlayers.remove(player.m_20148_());
            // The player goes into invulnerablePlayers with a value of 100, the same tick count
            // the team respawn timer uses.
            DeathHandler.invulnerablePlayers.put(player.m_20148_(), 100);
            return;
        }

        // Otherwise the player returns to the bound teammate's position if that teammate is
        // online, passes m_6084_ and has no death timer.
        UUID boundTeammateUUID = spectatorBindings.remove(player.m_20148_());
        frozenPlayers.remove(player.m_20148_());

        if (boundTeammateUUID != null) {
            ServerPlayer teammate = player.m_20194_().m_6846_().m_11259_(boundTeammateUUID);
            if (teammate != null && teammate.m_6084_() &&
                    !DeathHandler.deadPlayers.containsKey(teammate.m_20148_())) {
                player.m_21153_(player.m_21233_());
                player.m_36324_().m_38705_(20);
                player.m_143403_(GameType.SURVIVAL);
                player.m_6021_(teammate.m_20185_(), teammate.m_20186_(), teammate.m_20189_());
                DeathHandler.invulnerablePlayers.put(player.m_20148_(), 100);
            } else {
                // If the bound teammate fails that check, the first living teammate is used; with
                // none, the player stays in spectator mode.
                List<ServerPlayer> aliveTeammates = getAliveTeammates(player);
                if (!aliveTeammates.isEmpty()) {
                    ServerPlayer newTeammate = aliveTeammates.get(0);
                    player.m_21153_(player.m_21233_());
                    player.m_36324_().m_38705_(20);
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_6021_(newTeammate.m_20185_(), newTeammate.m_20186_(), newTeammate.m_20189_());
                    DeathHandler.invulnerablePlayers.put(player.m_20148_(), 100);
                }
            }
        }
    }

    // ================================================================
    // Teammate death timers
    // ================================================================

    public static void sendTeammateDeathTimers(ServerPlayer viewer) {
        // Sends the viewer one action-bar line with the remaining death time of each online
        // teammate who has a deadPlayers entry; without a team or any such teammate nothing is
        // sent.
        PlayerTeam team = viewer.m_5647_() instanceof PlayerTeam t ? t : null;
        if (team == null) return;

        List<String> lines = new ArrayList<>();
        for (String memberName : team.m_6809_()) {
            if (memberName.equals(viewer.m_7755_().getString())) continue;

            ServerPlayer member = viewer.m_20194_().m_6846_().m_11255_(memberName);
            if (member == null) continue;

            Integer ticksLeft = DeathHandler.deadPlayers.get(member.m_20148_());
            if (ticksLeft == null) continue;

            // Ticks round up to whole seconds: 41 ticks show as 3, and the last tick still shows
            // 1.
            int seconds = (int) Math.ceil(ticksLeft / 20.0);
            lines.add("§b" + memberName + "§r ist in §e" + seconds + "§rs wieder da");
        }

        if (lines.isEmpty()) return;

        String joined = String.join("  §7|  ", lines);
        viewer.f_8906_.m_9829_(
                new ClientboundSetActionBarTextPacket(Component.m_237113_(joined)));
    }

    // ================================================================
    // Lives API
    // ================================================================

    public static void setTeamLives(String teamName, int lives) {
        // Sets both the starting value and the current count, so the team's lives restart at the
        // given number.
        teamCustomLives.put(teamName, lives);
        teamLivesMap.put(teamName, lives);
    }

    public static void addTeamLives(String teamName, int amount, DeathData data) {
        int base = teamCustomLives.getOrDefault(teamName, data.getBattleroyalLives());
        // The starting value stays at least 1 while the current count moves by the same amount and
        // stays at least 0: base 3, current 1 and amount -2 give start 1 and current 0.
        int newVal = Math.max(1, base + amount);
        teamCustomLives.put(teamName, newVal);
        // Without a current count the change is applied to the old base, not the new one.
        int current = teamLivesMap.getOrDefault(teamName, base);
        teamLivesMap.put(teamName, Math.max(0, current + amount));
    }

    public static void removeTeamLives(String teamName, int amount, DeathData data) {
        // Negates the amount and reuses addTeamLives, so both lower limits apply.
        addTeamLives(teamName, -amount, data);
    }

    public static Map<String, Integer> getTeamCustomLives() {
        // Read-only views that still show later changes to the maps.
        return Collections.unmodifiableMap(teamCustomLives);
    }

    public static Map<String, Integer> getTeamLivesMap() {
        return Collections.unmodifiableMap(teamLivesMap);
    }

    // ================================================================
    // Team wipe while spectating
    // ================================================================

    public static void checkTeamWipeWhileSpectating(ServerPlayer dyingTeammate) {
        if (dyingTeammate == null) return;

        // Collects every spectator currently bound to the dying player.
        List<UUID> spectatorsOfDyingPlayer = new ArrayList<>();
        for (Map.Entry<UUID, UUID> entry : spectatorBindings.entrySet()) {
            if (entry.getValue().equals(dyingTeammate.m_20148_())) {
                spectatorsOfDyingPlayer.add(entry.getKey());
            }
        }

        if (spectatorsOfDyingPlayer.isEmpty()) return;

        List<ServerPlayer> aliveTeammates = getAliveTeammates(dyingTeammate);
        // Online spectators still on a death timer are moved to a random living teammate; if none
        // is alive, the bindings keep pointing at the dying player.
        if (!aliveTeammates.isEmpty()) {
            for (UUID spectatorId : spectatorsOfDyingPlayer) {
                ServerPlayer spectator = dyingTeammate.m_20194_().m_6846_().m_11259_(spectatorId);
                if (spectator == null) continue;
                if (!DeathHandler.deadPlayers.containsKey(spectatorId)) continue;

                ServerPlayer newTarget = aliveTeammates.get(
                        new Random().nextInt(aliveTeammates.size()));
                spectatorBindings.put(spectatorId, newTarget.m_20148_());
                spectator.m_9213_(newTarget);
            }
        }
    }

    // ================================================================
    // Hilfsmethoden
    // ================================================================

    private static List<ServerPlayer> getAliveTeammates(ServerPlayer player) {
        List<ServerPlayer> result = new ArrayList<>();
        // A member counts as alive when online, passing m_6084_ and without a deadPlayers entry;
        // the player is skipped by name, and players without a PlayerTeam get an empty list.
        PlayerTeam team = player.m_5647_() instanceof PlayerTeam t ? t : null;
        if (team != null) {
            for (String memberName : team.m_6809_()) {
                if (!memberName.equals(player.m_7755_().getString())) {
                    ServerPlayer member = player.m_20194_().m_6846_().m_11255_(memberName);
                    if (member != null && member.m_6084_() &&
                            !DeathHandler.deadPlayers.containsKey(member.m_20148_())) {
                        result.add(member);
                    }
                }
            }
        }
        return result;
    }

    private static List<ServerPlayer> getAllTeamMembers(ServerPlayer player, PlayerTeam team) {
        // Online members of the team including the player; with no team the list holds just the
        // player.
        List<ServerPlayer> members = new ArrayList<>();
        if (team != null) {
            for (String memberName : team.m_6809_()) {
                ServerPlayer member = player.m_20194_().m_6846_().m_11255_(memberName);
                if (member != null) members.add(member);
            }
        } else {
            members.add(player);
        }
        return members;
    }

    // ================================================================
    // Spielverwaltung
    // ================================================================

    public static void startGame(DeathData data) {
        // Live counts, bindings, queues, snapshots and the border flag are cleared, but
        // teamCustomLives is kept so lives set before the start still apply.
        gameStarted = true;
        teamLivesMap.clear();
        spectatorBindings.clear();
        teamRespawnQueue.clear();
        frozenPlayers.clear();
        savedInventories.clear();
        borderActive = false;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // The team total given to the stats counts only teams with at least one online member.
            int teamCount = (int) server.m_129896_().m_83491_().stream()
                    .filter(t -> t.m_6809_().stream()
                            .anyMatch(n -> server.m_6846_().m_11255_(n) != null))
                    .count();
            StatsTracker stats = StatsDataManager.get(server.m_129783_());
            if (stats != null) stats.setBattleroyalTotalTeams(teamCount);
        }
    }

    public static boolean isGameStarted() { return gameStarted; }

    /**
     * Ticks left until tickWinCountdown switches every online player to creative; 0 means no
     * countdown is running.
     */
    private static int winCountdownTicks = 0;

    /**
     * Counts teams with an online member and lives above 0, remembering the last one found; a win
     * fires only when exactly one is found, and with none left nothing happens.
     */
    private static void checkWinCondition(ServerPlayer anyPlayer, DeathData data) {
        int defaultLives = data.getBattleroyalLives();
        MinecraftServer server = anyPlayer.m_20194_();

        String winnerName = null;
        String winnerDisplay = null;
        int winnerLives = 0;
        int teamsAlive = 0;

        for (PlayerTeam team : server.m_129896_().m_83491_()) {
            String tName = team.m_5758_();
            boolean hasOnline = team.m_6809_().stream()
                    .anyMatch(n -> server.m_6846_().m_11255_(n) != null);
            if (!hasOnline) continue;

            int lives = teamLivesMap.getOrDefault(tName,
                    teamCustomLives.getOrDefault(tName, defaultLives));
            if (lives > 0) {
                teamsAlive++;
                winnerName = tName;
                winnerLives = lives;
                String disp = team.m_83364_().getString();
                // Uses the team name when the display name is blank.
                winnerDisplay = disp.isBlank() ? tName : disp;
            }
        }

        if (teamsAlive == 1 && winnerDisplay != null) {
            triggerWin(server, winnerName, winnerDisplay, winnerLives);
        }
    }

    private static void triggerWin(MinecraftServer server, String winnerTeamName, String winnerDisplay, int winnerLives) {
        gameStarted = false;
        borderActive = false;

        StatsTracker stats = StatsDataManager.get(server.m_129783_());
        if (stats != null) {
            // The winner is recorded in place 1 with its remaining lives.
            stats.recordBattleroyalElimination(winnerTeamName, winnerLives, 1);
        }

        PlayerTeam winnerTeam = server.m_129896_().m_83489_(winnerTeamName);
        // Lists the winner's online members; the fallback text stays when the team is missing or
        // nobody is online.
        String memberNames = "§7Unbekannt";
        if (winnerTeam != null) {
            List<String> onlineNames = new ArrayList<>();
            for (String memberName : winnerTeam.m_6809_()) {
                if (server.m_6846_().m_11255_(memberName) != null) {
                    onlineNames.add("§e" + memberName);
                }
            }
            if (!onlineNames.isEmpty())
                memberNames = String.join("§7, ", onlineNames);
        }

        Component title    = Component.m_237113_("§a§l" + winnerDisplay + " hat gewonnen!");
        Component subtitle = Component.m_237113_(memberNames);

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Title fade-in, stay and fade-out are 10, 160 and 30 ticks, so the title holds about
            // 8 seconds.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 160, 30));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            // Every online player becomes a spectator and loses any death timer, binding or queued
            // position, so no respawn follows the win.
            p.m_143403_(GameType.SPECTATOR);
            p.m_9213_(p);
            DeathHandler.deadPlayers.remove(p.m_20148_());
            spectatorBindings.remove(p.m_20148_());
            teamRespawnQueue.remove(p.m_20148_());
            frozenPlayers.remove(p.m_20148_());
        }

        // 200 ticks, 10 seconds at 20 ticks per second, before tickWinCountdown switches everyone
        // to creative.
        winCountdownTicks = 200;

        if (stats != null) stats.setStatsAvailable(true);

        // Weltdaten speichern
        server.m_129783_().m_8895_().m_78151_();

        for (ServerPlayer p : server.m_6846_().m_11314_())
            p.m_213846_(Component.m_237113_("§6Spiel beendet! Nutze §e/stats §6um deine Statistiken zu sehen."));
    }

    /**
     * Must be called once per tick; the switch to creative happens once, on the tick the counter
     * reaches 0, for the players online then.
     */
    public static void tickWinCountdown(MinecraftServer server) {
        if (winCountdownTicks <= 0) return;
        winCountdownTicks--;
        if (winCountdownTicks == 0) {
            for (ServerPlayer p : server.m_6846_().m_11314_())
                p.m_143403_(GameType.CREATIVE);
        }
    }

    public static void stopGame() {
        // Unlike startGame this also clears teamCustomLives and the win countdown.
        gameStarted = false;
        borderActive = false;
        winCountdownTicks = 0;
        teamLivesMap.clear();
        spectatorBindings.clear();
        teamRespawnQueue.clear();
        frozenPlayers.clear();
        savedInventories.clear();
        teamCustomLives.clear();
    }

    /**
     * These getters return the live collections, so callers that change them change this class's
     * state.
     */
    public static Map<UUID, UUID> getSpectatorBindings() { return spectatorBindings; }
    public static Set<UUID> getFrozenPlayers()           { return frozenPlayers; }
    public static boolean isPlayerFrozen(UUID playerId)   { return frozenPlayers.contains(playerId); }
}
