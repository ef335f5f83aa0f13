/*
 * Accumulates per-player match statistics in maps keyed by UUID or by team name: kills and deaths,
 * battle-royale team results, siege captures and time in radius, military knock-outs and revivals,
 * and one president result. Each mutator updates its maps and then calls m_77762_, except
 * addSiegeRadiusTick, which relies on StatsAutoSaveHandler calling markSiegeTicksDirty every 200
 * ticks. Readers return defaults for unknown keys, and UUIDs are shown by name through nameCache.
 * m_7176_ writes every field into a CompoundTag under fixed keys, and load rebuilds a fresh
 * instance from them. StatsDataManager obtains the instance by passing load, the constructor and
 * DATA_NAME to m_164861_.
 */
package de.Z7534.death.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.saveddata.SavedData;

public class StatsTracker extends SavedData {

    /**
     * Identifier that StatsDataManager passes to m_164861_ together with load and the constructor.
     */
    public static final String DATA_NAME = "death_stats";

    // ── Gespeicherte Daten ─────────────────────────────────────────────────────
    private final Map<UUID, Map<UUID, Integer>> killsByKiller  = new HashMap<>();
    /**
     * Maps victim to (killer or ENV_UUID) to count, so unlike killsByKiller it also holds deaths
     * with no player killer.
     */
    private final Map<UUID, Map<UUID, Integer>> deathsByVictim = new HashMap<>();
    /**
     * Last name seen per UUID, used only for display lookups. reset leaves it untouched, so names
     * carry over into later rounds.
     */
    private final Map<UUID, String>             nameCache      = new HashMap<>();

    // Platzhalter-Killer für Tode ohne Spieler als Verursacher
    private static final UUID ENV_UUID = UUID.fromString("00000000-0000-0000-0000-000000000000");

    /**
     * Only set by setStatsAvailable and reset. Nothing in this class branches on it; it is only
     * returned and persisted.
     */
    private boolean statsAvailable = false;

    // ── BR Statistiken ─────────────────────────────────────────────────────────
    private final Map<String, Integer> brTeamPlacement   = new HashMap<>();
    /**
     * Keyed by team name, not UUID, and written together with brTeamPlacement on each elimination.
     */
    private final Map<String, Integer> brTeamLivesAtElim = new HashMap<>();
    private int brTotalTeams = 0;

    // ── Siege Statistiken ──────────────────────────────────────────────────────
    private final Map<UUID, Integer> siegeCaptureAttempts   = new HashMap<>();
    /**
     * Raw per-call counts; getSiegeRadiusSeconds converts them by dividing by 20.
     */
    private final Map<UUID, Integer> siegeRadiusTicks        = new HashMap<>();
    /**
     * A set, so a player reported decisive several times is stored once, and nothing but reset
     * removes anyone.
     */
    private final Set<UUID>          siegeDecisivePlayers    = new HashSet<>();

    // ── Military Statistiken ───────────────────────────────────────────────────
    private final Map<UUID, Integer>             militaryKosDealt      = new HashMap<>();
    /**
     * Maps reviver to revived player to count.
     */
    private final Map<UUID, Map<UUID, Integer>>  militaryRevivalsGiven = new HashMap<>();
    /**
     * Maps revived player to the most recent reviver; each revival overwrites the previous entry.
     */
    private final Map<UUID, UUID>                militaryLastReviver   = new HashMap<>();
    private final Map<UUID, Integer>             militaryTimesRevived  = new HashMap<>();

    // ── President Ergebnis-Tracking ────────────────────────────────────────────
    private UUID   presidentUUID       = null;
    /**
     * May be null even when presidentUUID is set, because setPresidentStats takes the name as
     * given.
     */
    private String presidentPlayerName = null;
    private int    presidentLivesAtEnd = 0;

    // ── Reset ──────────────────────────────────────────────────────────────────

    public void reset() {
        // Clears every statistic and the president result but not nameCache.
        killsByKiller.clear();
        deathsByVictim.clear();
        statsAvailable = false;
        brTeamPlacement.clear();
        brTeamLivesAtElim.clear();
        brTotalTeams = 0;
        siegeCaptureAttempts.clear();
        siegeRadiusTicks.clear();
        siegeDecisivePlayers.clear();
        militaryKosDealt.clear();
        militaryRevivalsGiven.clear();
        militaryLastReviver.clear();
        militaryTimesRevived.clear();
        presidentUUID       = null;
        presidentPlayerName = null;
        presidentLivesAtEnd = 0;
        m_77762_();
    }

    // ── Verfügbarkeit ──────────────────────────────────────────────────────────

    public boolean isStatsAvailable() { return statsAvailable; }

    public void setStatsAvailable(boolean value) {
        statsAvailable = value;
        m_77762_();
    }

    // ── Name-Cache ─────────────────────────────────────────────────────────────

    public void cachePlayerName(UUID id, String name) {
        // Overwrites any earlier name for the same UUID.
        nameCache.put(id, name);
        m_77762_();
    }

    // ── Kills & Deaths ─────────────────────────────────────────────────────────

    public void recordKill(UUID killer, String killerName, UUID victim, String victimName) {
        // A null killer means a death with no player cause: no kill is counted, and the death is
        // filed under ENV_UUID. Example: A kills B twice, then B dies to the environment; this
        // gives killsByKiller {A:{B:2}} and deathsByVictim {B:{A:2, ENV_UUID:1}}, so
        // getTotalKills(A) is 2 and getTotalDeaths(B) is 3.
        if (killer != null) {
            nameCache.put(killer, killerName);
            killsByKiller.computeIfAbsent(killer, k -> new HashMap<>())
                         .merge(victim, 1, Integer::sum);
        }
        // The victim's name is cached on every call, including environment deaths.
        nameCache.put(victim, victimName);
        UUID killerKey = killer != null ? killer : ENV_UUID;
        deathsByVictim.computeIfAbsent(victim, k -> new HashMap<>())
                      .merge(killerKey, 1, Integer::sum);
        m_77762_();
    }

    public int getTotalKills(UUID player) {
        // Sums the per-victim counts; an unknown player yields an empty map and so 0.
        return killsByKiller.getOrDefault(player, Collections.emptyMap())
                            .values().stream().mapToInt(Integer::intValue).sum();
    }

    public int getTotalDeaths(UUID player) {
        return deathsByVictim.getOrDefault(player, Collections.emptyMap())
                             .values().stream().mapToInt(Integer::intValue).sum();
    }

    public List<Map.Entry<String, Integer>> getKillDetails(UUID killer) {
        // Unlike getDeathDetails, this does not special-case ENV_UUID, which never appears as a
        // kill key anyway.
        return buildNamedList(killsByKiller.getOrDefault(killer, Collections.emptyMap()));
    }

    public List<Map.Entry<String, Integer>> getDeathDetails(UUID victim) {
        Map<UUID, Integer> raw = deathsByVictim.getOrDefault(victim, Collections.emptyMap());
        List<Map.Entry<String, Integer>> result = new ArrayList<>();
        for (var e : raw.entrySet()) {
            // ENV_UUID is shown as "Umgebung"; any other UUID without a cached name falls back to
            // its string form.
            String name = e.getKey().equals(ENV_UUID) ? "Umgebung"
                       : nameCache.getOrDefault(e.getKey(), e.getKey().toString());
            result.add(Map.entry(name, e.getValue()));
        }
        // Sorts by count, highest first; the order among equal counts follows HashMap iteration
        // and is not fixed.
        result.sort((a, b) -> b.getValue() - a.getValue());
        return result;
    }

    /**
     * Turns UUID counts into name/count pairs sorted highest first. Two UUIDs with the same cached
     * name stay as separate entries.
     */
    private List<Map.Entry<String, Integer>> buildNamedList(Map<UUID, Integer> raw) {
        List<Map.Entry<String, Integer>> result = new ArrayList<>();
        for (var e : raw.entrySet()) {
            result.add(Map.entry(nameCache.getOrDefault(e.getKey(), e.getKey().toString()), e.getValue()));
        }
        result.sort((a, b) -> b.getValue() - a.getValue());
        return result;
    }

    // ── BR Statistiken ─────────────────────────────────────────────────────────

    public void setBattleroyalTotalTeams(int total) {
        brTotalTeams = total;
        m_77762_();
    }

    public int getBattleroyalTotalTeams() { return brTotalTeams; }

    public void recordBattleroyalElimination(String team, int livesLeft, int placement) {
        // A team recorded twice keeps only its latest lives and placement.
        brTeamLivesAtElim.put(team, livesLeft);
        brTeamPlacement.put(team, placement);
        m_77762_();
    }

    public int getBrTeamPlacement(String team) {
        // Returns -1 for a team with no recorded elimination.
        return brTeamPlacement.getOrDefault(team, -1);
    }

    public int getBrTeamLivesAtElim(String team) {
        // The default 0 looks the same as a team that was eliminated with 0 lives; check
        // getBrTeamPlacement to tell them apart.
        return brTeamLivesAtElim.getOrDefault(team, 0);
    }

    // ── Siege Statistiken ──────────────────────────────────────────────────────

    public void recordSiegeCaptureAttempt(UUID player) {
        siegeCaptureAttempts.merge(player, 1, Integer::sum);
        m_77762_();
    }

    // Ohne Dirty-Markierung; gespeichert wird periodisch über markSiegeTicksDirty
    public void addSiegeRadiusTick(UUID player) {
        // Adds one per call, and any UUID not seen before starts at 1.
        siegeRadiusTicks.merge(player, 1, Integer::sum);
    }

    /**
     * Called by StatsAutoSaveHandler every 200 ticks to cover changes made through
     * addSiegeRadiusTick.
     */
    public void markSiegeTicksDirty() { m_77762_(); }

    public void recordSiegeDecisiveCapture(Collection<UUID> players) {
        siegeDecisivePlayers.addAll(players);
        m_77762_();
    }

    public int getSiegeCaptureAttempts(UUID p) {
        return siegeCaptureAttempts.getOrDefault(p, 0);
    }

    public int getSiegeRadiusSeconds(UUID p) {
        // Integer division truncates, so 59 ticks give 2 and 19 ticks give 0.
        return siegeRadiusTicks.getOrDefault(p, 0) / 20;
    }

    public boolean wasSiegeDecisive(UUID p) {
        return siegeDecisivePlayers.contains(p);
    }

    // ── Military Statistiken ───────────────────────────────────────────────────

    public void recordMilitaryKo(UUID attacker) {
        militaryKosDealt.merge(attacker, 1, Integer::sum);
        m_77762_();
    }

    public void recordMilitaryRevival(UUID reviver, UUID revived) {
        // One revival updates three maps together: the reviver's per-target count, the last
        // reviver of the revived player, and how often that player was revived.
        militaryRevivalsGiven.computeIfAbsent(reviver, k -> new HashMap<>())
                             .merge(revived, 1, Integer::sum);
        militaryLastReviver.put(revived, reviver);
        militaryTimesRevived.merge(revived, 1, Integer::sum);
        m_77762_();
    }

    public int getMilitaryKosDealt(UUID p) {
        return militaryKosDealt.getOrDefault(p, 0);
    }

    public int getMilitaryTimesRevived(UUID p) {
        return militaryTimesRevived.getOrDefault(p, 0);
    }

    public String getMilitaryLastReviverName(UUID revived) {
        UUID reviver = militaryLastReviver.get(revived);
        // Returns null both when no revival is recorded and when the reviver's name was never
        // cached. Unlike buildNamedList, there is no fallback to the UUID string.
        return reviver != null ? nameCache.get(reviver) : null;
    }

    public List<Map.Entry<String, Integer>> getMilitaryRevivalsGiven(UUID reviver) {
        return buildNamedList(militaryRevivalsGiven.getOrDefault(reviver, Collections.emptyMap()));
    }

    // ── President Ergebnis-Tracking ────────────────────────────────────────────

    public void setPresidentStats(UUID uuid, String name, int livesAtEnd) {
        this.presidentUUID       = uuid;
        this.presidentPlayerName = name;
        this.presidentLivesAtEnd = livesAtEnd;
        // A null uuid clears the president fields without touching nameCache.
        if (uuid != null) nameCache.put(uuid, name);
        m_77762_();
    }

    public UUID   getPresidentUUID()       { return presidentUUID; }
    public String getPresidentPlayerName() { return presidentPlayerName; }
    public int    getPresidentLivesAtEnd() { return presidentLivesAtEnd; }

    // ── Persistenz ─────────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Every key written here must match the one load reads; a renamed key is silently skipped
        // on the next load.
        tag.m_128379_("StatsAvailable", statsAvailable);

        CompoundTag names = new CompoundTag();
        // UUIDs are stored as string keys, and load drops any key that parseUUID rejects.
        nameCache.forEach((id, name) -> names.m_128359_(id.toString(), name));
        tag.m_128365_("NameCache", names);

        tag.m_128365_("KillsByKiller",  serializeNestedUUID(killsByKiller));
        tag.m_128365_("DeathsByVictim", serializeNestedUUID(deathsByVictim));

        tag.m_128405_("BrTotalTeams", brTotalTeams);
        tag.m_128365_("BrTeamPlacement",   serializeStringInt(brTeamPlacement));
        tag.m_128365_("BrTeamLivesAtElim", serializeStringInt(brTeamLivesAtElim));

        tag.m_128365_("SiegeCaptureAttempts", serializeUUIDInt(siegeCaptureAttempts));
        tag.m_128365_("SiegeRadiusTicks",     serializeUUIDInt(siegeRadiusTicks));
        ListTag decisive = new ListTag();
        // Saved as a list of UUID strings, read back in load through the same key.
        siegeDecisivePlayers.forEach(id -> decisive.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("SiegeDecisivePlayers", decisive);

        tag.m_128365_("MilitaryKosDealt",      serializeUUIDInt(militaryKosDealt));
        tag.m_128365_("MilitaryRevivalsGiven", serializeNestedUUID(militaryRevivalsGiven));
        tag.m_128365_("MilitaryTimesRevived",  serializeUUIDInt(militaryTimesRevived));
        CompoundTag lr = new CompoundTag();
        // Both sides are stored as UUID strings; load keeps an entry only if both parse.
        militaryLastReviver.forEach((rev, healer) -> lr.m_128359_(rev.toString(), healer.toString()));
        tag.m_128365_("MilitaryLastReviver", lr);

        // The president keys are written only when a UUID is set, and a null name is saved as an
        // empty string, so after load the name is "" rather than null. Lives are always written.
        if (presidentUUID != null) {
            tag.m_128359_("PresidentUUID", presidentUUID.toString());
            tag.m_128359_("PresidentName", presidentPlayerName != null ? presidentPlayerName : "");
        }
        tag.m_128405_("PresidentLivesAtEnd", presidentLivesAtEnd);
        return tag;
    }

    public static StatsTracker load(CompoundTag tag) {
        // Builds a fresh tracker instead of filling an existing one. Each map section is read only
        // if its key is present, so older saves without a section load with that map empty.
        StatsTracker t = new StatsTracker();
        t.statsAvailable = tag.m_128471_("StatsAvailable");

        if (tag.m_128441_("NameCache")) {
            CompoundTag nc = tag.m_128469_("NameCache");
            for (String k : nc.m_128431_())
                parseUUID(k).ifPresent(id -> t.nameCache.put(id, nc.m_128461_(k)));
        }
        if (tag.m_128441_("KillsByKiller"))
            loadNestedUUID(tag.m_128469_("KillsByKiller"), t.killsByKiller);
        if (tag.m_128441_("DeathsByVictim"))
            loadNestedUUID(tag.m_128469_("DeathsByVictim"), t.deathsByVictim);

        t.brTotalTeams = tag.m_128451_("BrTotalTeams");
        if (tag.m_128441_("BrTeamPlacement"))
            loadStringInt(tag.m_128469_("BrTeamPlacement"), t.brTeamPlacement);
        if (tag.m_128441_("BrTeamLivesAtElim"))
            loadStringInt(tag.m_128469_("BrTeamLivesAtElim"), t.brTeamLivesAtElim);

        if (tag.m_128441_("SiegeCaptureAttempts"))
            loadUUIDInt(tag.m_128469_("SiegeCaptureAttempts"), t.siegeCaptureAttempts);
        if (tag.m_128441_("SiegeRadiusTicks"))
            loadUUIDInt(tag.m_128469_("SiegeRadiusTicks"), t.siegeRadiusTicks);
        if (tag.m_128441_("SiegeDecisivePlayers")) {
            // Each list element goes through parseUUID, so unreadable entries are dropped one by
            // one.
            ListTag dl = tag.m_128437_("SiegeDecisivePlayers", 8);
            for (int i = 0; i < dl.size(); i++)
                parseUUID(dl.m_128778_(i)).ifPresent(t.siegeDecisivePlayers::add);
        }

        if (tag.m_128441_("MilitaryKosDealt"))
            loadUUIDInt(tag.m_128469_("MilitaryKosDealt"), t.militaryKosDealt);
        if (tag.m_128441_("MilitaryRevivalsGiven"))
            loadNestedUUID(tag.m_128469_("MilitaryRevivalsGiven"), t.militaryRevivalsGiven);
        if (tag.m_128441_("MilitaryTimesRevived"))
            loadUUIDInt(tag.m_128469_("MilitaryTimesRevived"), t.militaryTimesRevived);
        if (tag.m_128441_("MilitaryLastReviver")) {
            CompoundTag lr = tag.m_128469_("MilitaryLastReviver");
            for (String k : lr.m_128431_())
                parseUUID(k).ifPresent(rev -> parseUUID(lr.m_128461_(k))
                        .ifPresent(healer -> t.militaryLastReviver.put(rev, healer)));
        }

        if (tag.m_128441_("PresidentUUID")) {
            // The name is read only when the stored UUID parses. Otherwise both president fields
            // stay null while lives are still loaded.
            parseUUID(tag.m_128461_("PresidentUUID")).ifPresent(id -> {
                t.presidentUUID       = id;
                t.presidentPlayerName = tag.m_128461_("PresidentName");
            });
        }
        t.presidentLivesAtEnd = tag.m_128451_("PresidentLivesAtEnd");
        return t;
    }

    // ── Serialisierungs-Hilfsmethoden ──────────────────────────────────────────

    private static CompoundTag serializeNestedUUID(Map<UUID, Map<UUID, Integer>> map) {
        CompoundTag outer = new CompoundTag();
        // Produces one nested compound per outer UUID, each built by serializeUUIDInt.
        map.forEach((key, inner) -> outer.m_128365_(key.toString(), serializeUUIDInt(inner)));
        return outer;
    }

    private static void loadNestedUUID(CompoundTag outer, Map<UUID, Map<UUID, Integer>> target) {
        // An unparsable outer key drops its whole inner map, while bad inner keys are dropped one
        // at a time by loadUUIDInt.
        for (String k : outer.m_128431_())
            parseUUID(k).ifPresent(id -> {
                Map<UUID, Integer> inner = new HashMap<>();
                loadUUIDInt(outer.m_128469_(k), inner);
                target.put(id, inner);
            });
    }

    private static CompoundTag serializeUUIDInt(Map<UUID, Integer> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((id, v) -> tag.m_128405_(id.toString(), v));
        return tag;
    }

    private static void loadUUIDInt(CompoundTag tag, Map<UUID, Integer> target) {
        for (String k : tag.m_128431_())
            parseUUID(k).ifPresent(id -> target.put(id, tag.m_128451_(k)));
    }

    private static CompoundTag serializeStringInt(Map<String, Integer> map) {
        CompoundTag tag = new CompoundTag();
        // Team names become tag keys as they are, so load restores them without any parsing.
        map.forEach(tag::m_128405_);
        return tag;
    }

    private static void loadStringInt(CompoundTag tag, Map<String, Integer> target) {
        for (String k : tag.m_128431_())
            target.put(k, tag.m_128451_(k));
    }

    private static Optional<UUID> parseUUID(String s) {
        // Turns the IllegalArgumentException from UUID.fromString into an empty Optional, which
        // lets every loader skip bad keys instead of failing the whole load.
        try { return Optional.of(UUID.fromString(s)); }
        catch (IllegalArgumentException e) { return Optional.empty(); }
    }
}
