package de.Z7534.death.handler;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.mode.BattleroyalModeHandler;
import de.Z7534.death.mode.DeathMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Sends a custom tab-list header/footer to all online players while Battleroyal is active.
 *
 * Header: "⚔ Battleroyal ⚔" (gold, bold)
 * Footer: one line per team that still has at least one member online,
 *         colour-coded by remaining lives (green > 3, yellow 3, red 2, dark-red ≤ 1).
 *         The viewer's own team is shown in gold.
 */
public class TabListHandler {

    private static int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Tick the winner-countdown every game tick (20/s), independent of the 1-second update
        MinecraftServer currentServer = ServerLifecycleHooks.getCurrentServer();
        // The win countdown runs before the once-per-second gate below, so it advances every tick
        // even when the tab list is not refreshed.
        if (currentServer != null) BattleroyalModeHandler.tickWinCountdown(currentServer);

        tickCounter++;
        // At 20 ticks per second this sends tab packets once a second; the counter is never reset
        // and keeps counting up.
        if (tickCounter % 20 != 0) return;   // update once per second

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Only update players who are in a Battleroyal world
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            DeathData data = DeathDataManager.getData(player.m_9236_());
            if (data == null || data.getMode() != DeathMode.BATTLEROYAL) {
                // Clear the tab list when not in battleroyal
                sendTabList(player, Component.m_237113_(""), Component.m_237113_(""));
                continue;
            }

            if (!BattleroyalModeHandler.isGameStarted()) {
                sendTabList(player, Component.m_237113_(""), Component.m_237113_(""));
                continue;
            }

            // The header is the same for everyone; only the footer depends on the viewer.
            Component header = buildHeader();
            Component footer = buildFooterForPlayer(player, data);
            sendTabList(player, header, footer);
        }
    }

    // ── Header ───────────────────────────────────────────────────────────────

    private static Component buildHeader() {
        return Component.m_237113_("§6§l⚔ Battleroyal ⚔");
    }

    // ── Footer ───────────────────────────────────────────────────────────────

    private static Component buildFooterForPlayer(ServerPlayer viewer, DeathData data) {
        Map<String, Integer> livesMap   = BattleroyalModeHandler.getTeamLivesMap();
        Map<String, Integer> customLives = BattleroyalModeHandler.getTeamCustomLives();
        // Lives lookup order: the live count per team, then a custom starting value, then the
        // world default from DeathData.
        int defaultLives = data.getBattleroyalLives();

        // Determine the viewer's own team (may be null if they have none)
        PlayerTeam viewerTeam = null;
        if (viewer.m_5647_() instanceof PlayerTeam t) {
            viewerTeam = t;
        }
        String viewerTeamName = viewerTeam != null ? viewerTeam.m_5758_() : null;

        StringBuilder sb = new StringBuilder();

        // Collect all teams sorted alphabetically
        List<PlayerTeam> teams = new ArrayList<>(viewer.m_20194_().m_129896_().m_83491_());
        // Sorting by lower-cased name keeps a stable, case-insensitive order, so "alpha" and
        // "Bravo" list as alpha, Bravo.
        teams.sort(Comparator.comparing(sortedTeam -> sortedTeam.m_5758_().toLowerCase()));

        for (PlayerTeam team : teams) {
            String tName = team.m_5758_();

            // Only show teams that have at least one member currently online
            boolean hasOnline = team.m_6809_().stream()
                    .anyMatch(name -> viewer.m_20194_().m_6846_().m_11255_(name) != null);
            if (!hasOnline) continue;

            int lives = livesMap.getOrDefault(tName, customLives.getOrDefault(tName, defaultLives));

            // Colour by remaining lives
            String heartsColor;
            // Both 1 and 0 or below map to dark red; for 0 the bar shows a cross instead of
            // hearts.
            if      (lives > 3) heartsColor = "§a";       // green
            else if (lives == 3) heartsColor = "§e";       // yellow
            else if (lives == 2) heartsColor = "§c";       // red
            else if (lives == 1) heartsColor = "§4";       // dark red
            else                 heartsColor = "§4";       // dark red (0 = eliminated)

            // Team display name, falling back to the team name if blank
            String teamDisplayName = team.m_83364_().getString();
            if (teamDisplayName.isBlank()) teamDisplayName = tName;

            // Highlight the viewer's own team with an arrow and a gold name
            boolean isOwnTeam = tName.equals(viewerTeamName);
            String prefix     = isOwnTeam ? "§e▶ " : "  ";
            String nameColor  = isOwnTeam ? "§6" : "§7";

            // Hearts string: one heart per life, compact form above 10
            String heartDisplay = buildHeartBar(lives);

            sb.append(prefix)
              .append(nameColor)
              .append(teamDisplayName)
              .append(" §r")
              .append(heartsColor)
              .append(heartDisplay)
              .append(" §7(")
              .append(lives)
              .append(")\n");
        }

        // The builder is empty only when no team has an online member.
        if (sb.isEmpty()) {
            return Component.m_237113_("§7Keine Teams aktiv");
        }

        // Trim trailing newline
        String result = sb.toString().stripTrailing();
        return Component.m_237113_(result);
    }

    /**
     * Builds a compact heart bar showing up to 10 hearts.
     * If lives > 10, shows ❤×N instead.
     */
    private static String buildHeartBar(int lives) {
        // 0 or negative lives show a single cross; 4 lives give "❤❤❤❤" and 12 give "❤×12", so the
        // line never gets longer than ten hearts.
        if (lives <= 0) return "§4✗";
        if (lives <= 10) {
            return "❤".repeat(lives);
        }
        return "❤×" + lives;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void sendTabList(ServerPlayer player, Component header, Component footer) {
        player.f_8906_.m_9829_(new ClientboundTabListPacket(header, footer));
    }
}
