/*
 * Implements the stats command. It looks up the level's StatsTracker and, once stats are
 * available, builds a four-page book (overview, kill details, death details, mode page) whose
 * pages are serialized text components. The current DeathMode comes from DeathDataManager,
 * defaults to NORMAL, and picks both the mode label and what the fourth page shows. The book is
 * never handed to the player: it sits in the offhand only while the open-book packet is sent, and
 * then the previous offhand item is put back.
 */
package de.Z7534.death.command;

import com.mojang.brigadier.CommandDispatcher;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.mode.DeathMode;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

public class StatsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("stats")
                .executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    try {
                        ServerPlayer player = source.m_81375_();
                        StatsTracker tracker = StatsDataManager.get(player.m_9236_());
                        // Stats are refused both when this level has no tracker and when the
                        // tracker does not yet flag them as available; the message tells the
                        // player they come after /death stop.
                        if (tracker == null || !tracker.isStatsAvailable()) {
                            player.m_213846_(Component.m_237113_(
                                    "§c/stats ist erst nach §e/death stop §cverfügbar."));
                            return 0;
                        }
                        openStatsBook(player, tracker);
                        return 1;
                    } catch (Exception e) {
                        // Reached for any exception in the block above, not only when the source
                        // has no player; the sender gets the players-only error and the command
                        // returns 0.
                        source.m_81352_(Component.m_237113_("Nur für Spieler verfügbar."));
                        return 0;
                    }
                })
        );
    }

    // ─── Book erstellen & für den Spieler öffnen ─────────────────────────────

    private static void openStatsBook(ServerPlayer player, StatsTracker tracker) {
        // The UUID keys every per-player tracker lookup, while the display name only appears on
        // the overview page.
        UUID id   = player.m_20148_();
        String name = player.m_7755_().getString();

        // Aktuellen Modus aus DeathData holen
        DeathData data = DeathDataManager.getData(player.m_9236_());
        // With no DeathData for the level the mode falls back to NORMAL, which gives the label
        // "Normal" and the plain notice on page four.
        DeathMode mode = data != null ? data.getMode() : DeathMode.NORMAL;

        // ── Seiten-Inhalte ────────────────────────────────────────────────────
        List<String> pages = new ArrayList<>();
        // Page order matters because each builder hard-codes its own "Seite n/4" footer, so
        // reordering or removing a page leaves the footers out of step with the actual pages.
        pages.add(buildOverviewPage(player, name, id, mode, tracker));
        pages.add(buildKillDetailPage(id, tracker));
        pages.add(buildDeathDetailPage(id, tracker));
        String modePage = buildModeSpecificPage(player, id, mode, tracker);
        if (modePage != null) pages.add(modePage);

        // ── Buch mit den Seiten als NBT erstellen ────────────────────────────
        ItemStack book = new ItemStack(Items.f_42615_);
        // The stack's tag receives title, author, the resolved byte and the pages list; each list
        // entry is the serialized component string returned by one page builder.
        CompoundTag nbt = book.m_41784_();
        nbt.m_128359_("title", "Statistiken");
        nbt.m_128359_("author", "Death Control");
        nbt.m_128344_("resolved", (byte) 1);

        ListTag pageList = new ListTag();
        for (String page : pages) {
            pageList.add(StringTag.m_129297_(page));
        }
        nbt.m_128365_("pages", pageList);

        // ── Buch temporär in die Offhand legen & öffnen ──────────────────────
        ItemStack prevOffhand = player.m_21206_();
        player.m_21008_(InteractionHand.OFF_HAND, book);
        player.f_36095_.m_38946_();

        // Packet senden → Client zeigt Bücher-Screen
        player.f_8906_.m_9829_(new ClientboundOpenBookPacket(InteractionHand.OFF_HAND));

        // Offhand wiederherstellen
        player.m_21008_(InteractionHand.OFF_HAND, prevOffhand);
        player.f_36095_.m_38946_();
    }

    // ─── Seiten-Builder ───────────────────────────────────────────────────────

    /** Seite 1: Übersicht */
    private static String buildOverviewPage(ServerPlayer p, String name, UUID id, DeathMode mode, StatsTracker t) {
        // The two totals feed both the displayed lines and the K/D calculation below.
        int kills  = t.getTotalKills(id);
        int deaths = t.getTotalDeaths(id);

        MutableComponent page = Component.m_237113_("§l§6Statistiken\n§r")
                .m_7220_(Component.m_237113_("§8" + name + "\n\n"))
                .m_7220_(Component.m_237113_("§7Modus: §0" + modeDisplayName(mode) + "\n\n"))
                .m_7220_(Component.m_237113_("§cKills: §0" + kills + "\n"))
                .m_7220_(Component.m_237113_("§cTode: §0" + deaths + "\n"));

        // K/D is shown only when there is at least one kill or death. With zero deaths it is the
        // raw kill count (5 kills, 0 deaths gives 5.0). Otherwise it is rounded to two decimals: 7
        // kills and 3 deaths give 233.33 after multiplying by 100, which rounds to 233 and prints
        // as 2.33.
        if (kills + deaths > 0) {
            double kd = deaths == 0 ? kills : Math.round((double) kills / deaths * 100.0) / 100.0;
            page.m_7220_(Component.m_237113_("§cK/D:   §0" + kd + "\n"));
        }

        page.m_7220_(Component.m_237113_("\n§8Seite 1/4\n§7→ Blättern für Details"));
        // Every builder returns its page in this serialized form, which is the string stored in
        // the book's pages list.
        return Component.Serializer.m_130703_(page);
    }

    /** Seite 2: Kill-Details */
    private static String buildKillDetailPage(UUID id, StatsTracker t) {
        MutableComponent page = Component.m_237113_("§l§cKill-Details\n§r");
        // Entries print in the order the tracker returns them, one "name: count×" line each; an
        // empty list gives a single "no kills" line instead.
        List<Map.Entry<String, Integer>> kills = t.getKillDetails(id);
        if (kills.isEmpty()) {
            page.m_7220_(Component.m_237113_("§7Keine Kills."));
        } else {
            for (Map.Entry<String, Integer> e : kills) {
                page.m_7220_(Component.m_237113_("§7" + e.getKey() + ": §0" + e.getValue() + "×\n"));
            }
        }
        page.m_7220_(Component.m_237113_("\n§8Seite 2/4"));
        return Component.Serializer.m_130703_(page);
    }

    /** Seite 3: Tod-Details */
    private static String buildDeathDetailPage(UUID id, StatsTracker t) {
        MutableComponent page = Component.m_237113_("§l§4Tod-Details\n§r");
        // Same layout as the kill page, filled from the tracker's death details.
        List<Map.Entry<String, Integer>> deaths = t.getDeathDetails(id);
        if (deaths.isEmpty()) {
            page.m_7220_(Component.m_237113_("§7Keine Tode."));
        } else {
            for (Map.Entry<String, Integer> e : deaths) {
                page.m_7220_(Component.m_237113_("§7" + e.getKey() + ": §0" + e.getValue() + "×\n"));
            }
        }
        page.m_7220_(Component.m_237113_("\n§8Seite 3/4"));
        return Component.Serializer.m_130703_(page);
    }

    /** Seite 4: Modus-spezifische Stats */
    private static String buildModeSpecificPage(ServerPlayer p, UUID id, DeathMode mode, StatsTracker t) {
        // The page content depends only on the mode passed in. A DeathMode constant without a case
        // here would produce just the heading and the 4/4 footer.
        MutableComponent page = Component.m_237113_("§l§9Modus-Stats\n§r");

        switch (mode) {
            case BATTLEROYAL -> {
                // Battle royal stats are keyed by the player's current team name rather than the
                // UUID; having no team, or a team that is not a PlayerTeam, yields the "Kein Team
                // gefunden" line.
                Team team = p.m_5647_();
                String teamName = team instanceof PlayerTeam pt ? pt.m_5758_() : null;
                if (teamName != null) {
                    int placement = t.getBrTeamPlacement(teamName);
                    int totalTeams = t.getBattleroyalTotalTeams();
                    int livesLeft = t.getBrTeamLivesAtElim(teamName);
                    // A placement of 0 or less prints "?", and the "/ total" part is left out when
                    // the total is 0 or less; for example placement 2 of 8 shows "#2 / 8", and
                    // placement 0 of 0 shows "?".
                    page.m_7220_(Component.m_237113_(
                            "§8Team: §7" + teamName + "\n" +
                                    "§8Platzierung: §7" + (placement > 0 ? "#" + placement : "?") +
                                    (totalTeams > 0 ? " §7/ §7" + totalTeams : "") + "\n" +
                                    "§8Leben bei Aus: §7" + livesLeft + "\n"));
                } else {
                    page.m_7220_(Component.m_237113_("§8Kein Team gefunden."));
                }
            }
            case SIEGE -> {
                // Siege values are per player UUID; the decisive flag is rendered as a green Ja or
                // a red Nein.
                int attempts = t.getSiegeCaptureAttempts(id);
                int radiusSec = t.getSiegeRadiusSeconds(id);
                boolean decisive = t.wasSiegeDecisive(id);
                page.m_7220_(Component.m_237113_(
                        "§8Capture-Versuche: §7" + attempts + "\n" +
                                "§8Zeit in Zone: §7" + radiusSec + "s\n" +
                                "§8Entsch. Capture: §7" + (decisive ? "§aJa" : "§cNein") + "\n"));
            }
            case MILITARY -> {
                int kos        = t.getMilitaryKosDealt(id);
                int timesRevived = t.getMilitaryTimesRevived(id);
                // A null last-reviver name prints as a dash, and the list of revivals given is
                // only added when it has entries.
                String lastReviver = t.getMilitaryLastReviverName(id);
                List<Map.Entry<String, Integer>> revivals = t.getMilitaryRevivalsGiven(id);

                page.m_7220_(Component.m_237113_(
                        "§8KOs verursacht: §7" + kos + "\n" +
                                "§8Wiederbelebt: §7" + timesRevived + "×\n" +
                                "§8Letzter Retter: §7" + (lastReviver != null ? lastReviver : "—") + "\n"));

                if (!revivals.isEmpty()) {
                    page.m_7220_(Component.m_237113_("§7Revived:\n"));
                    for (Map.Entry<String, Integer> e : revivals) {
                        page.m_7220_(Component.m_237113_(" §7" + e.getKey() + ": §0" + e.getValue() + "×\n"));
                    }
                }
            }
            case PRESIDENT -> {
                UUID  presUUID    = t.getPresidentUUID();
                // The player counts as president only if their UUID equals the tracker's stored
                // one; equals returns false when the stored value is null, and lives at the end
                // are shown only to that player.
                boolean wasPresident = id.equals(presUUID);
                page.m_7220_(Component.m_237113_(
                        "§8War President: §7" + (wasPresident ? "§aJa" : "§cNein") + "\n"));
                if (wasPresident) {
                    page.m_7220_(Component.m_237113_(
                            "§8Leben bei Ende: §7" + t.getPresidentLivesAtEnd() + "\n"));
                }
            }
            case NORMAL -> page.m_7220_(Component.m_237113_("§8Normaler Modus – keine\nModus-Statistiken."));
        }

        page.m_7220_(Component.m_237113_("\n§8Seite 4/4"));
        return Component.Serializer.m_130703_(page);
    }

    // ─── Hilfsmethoden ────────────────────────────────────────────────────────

    private static String modeDisplayName(DeathMode mode) {
        return switch (mode) {
            case NORMAL      -> "Normal";
            case BATTLEROYAL -> "Battleroyal";
            case SIEGE       -> "Belagerung";
            case MILITARY    -> "Military";
            case PRESIDENT   -> "Präsident";
        };
    }
}
