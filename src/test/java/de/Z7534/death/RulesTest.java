/*
 * Checks rules below the commands: the death time formula on DeathData, that DeathData,
 * PlayerDeathData and StatsTracker come back from a CompoundTag with bad or absent keys replaced
 * by defaults, and, through the console, argument bounds, battle royale life floors and the
 * president's invulnerability after death.
 */
package de.Z7534.death;

import static de.Z7534.death.Console.assertShows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.PlayerDeathData;
import de.Z7534.death.mode.DeathMode;
import de.Z7534.death.stats.StatsTracker;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {
    private static final UUID ALICE = UUID.fromString("00000000-0000-0000-0000-00000000000a");

    @Test
    void deathTimeGrowsOnlyAboveMultiplierOneAndStopsAtTheMaximum() {
        DeathData data = new DeathData();
        data.setDeathTime(60);
        data.setDeathTimeMultiplier(0.5);
        assertEquals(60, data.calculateDeathTime(4));
        data.setDeathTimeMultiplier(1.0);
        assertEquals(60, data.calculateDeathTime(4));
        data.setDeathTimeMultiplier(1.5);
        assertEquals(135, data.calculateDeathTime(2));
        data.setDeathTimeMaximum(100);
        assertEquals(90, data.calculateDeathTime(1));
        assertEquals(100, data.calculateDeathTime(2));
    }

    @Test
    void deathDataKeepsEverySettingThroughItsTagAndDefaultsAbsentOrBadKeys() {
        DeathData data = new DeathData();
        data.setMode(DeathMode.SIEGE);
        data.setDeathTimeMaximum(90);
        data.setPresidentName("Alice");
        data.addToPresidentList("Bob");
        data.setPresidentRespawnPoints(List.of(new BlockPos(1, 2, 3)));
        data.setMilitaryTeamRespawn("red", new BlockPos(4, 5, 6));
        data.setBorderConfig(100, 20, 60);
        data.setSiegeAttackerTeam("red");
        data.setSiegeDefenderRespawn(new BlockPos(7, 8, 9));
        // Everything set above goes through one save and load; each assert compares a setting with
        // the loaded copy.
        DeathData loaded = DeathData.load(data.m_7176_(new CompoundTag()));
        assertEquals(DeathMode.SIEGE, loaded.getMode());
        assertEquals(90, loaded.getDeathTimeMaximum());
        assertEquals("Alice", loaded.getPresidentName());
        assertEquals(data.getPresidentList(), loaded.getPresidentList());
        assertEquals(data.getPresidentRespawnPoints(), loaded.getPresidentRespawnPoints());
        assertEquals(data.getMilitaryTeamRespawns(), loaded.getMilitaryTeamRespawns());
        assertEquals(20, loaded.getBorderEndSize());
        assertEquals("red", loaded.getSiegeAttackerTeam());
        assertEquals(new BlockPos(7, 8, 9), loaded.getSiegeDefenderRespawn());

        CompoundTag bad = new CompoundTag();
        // A mode name that is no DeathMode constant and a list key holding a string load as the
        // defaults, NORMAL and an empty list, as do all the keys that are absent.
        bad.m_128359_("Mode", "RENAMED");
        bad.m_128359_("PresidentList", "not a list");
        DeathData defaults = DeathData.load(bad);
        assertEquals(DeathMode.NORMAL, defaults.getMode());
        assertEquals(1.0, defaults.getDeathTimeMultiplier());
        assertEquals(20, defaults.getMaxHearts());
        assertEquals(0, defaults.getDeathTime());
        assertEquals(0, defaults.getPresidentList().size());
        assertNull(defaults.getSiegeAttackerTeam());
        assertNull(defaults.getSiegeAttackerRespawn());
    }

    @Test
    void playerAndStatsDataSkipKeysThatAreNoUuid() {
        PlayerDeathData counts = new PlayerDeathData();
        counts.incrementDeathCount(ALICE);
        CompoundTag tag = counts.m_7176_(new CompoundTag());
        // A count under a key that is no UUID sits next to ALICE's; loading skips it and keeps her
        // single death.
        tag.m_128469_("PlayerDeathCounts").m_128405_("not-a-uuid", 5);
        assertEquals(1, PlayerDeathData.load(tag).getDeathCount(ALICE));

        StatsTracker stats = new StatsTracker();
        stats.recordKill(ALICE, "Alice", UUID.randomUUID(), "Bob");
        stats.setStatsAvailable(true);
        CompoundTag statsTag = stats.m_7176_(new CompoundTag());
        statsTag.m_128469_("KillsByKiller").m_128365_("not-a-uuid", new CompoundTag());
        // An invalid PresidentUUID also drops the PresidentName beside it, so the name loads as
        // null.
        statsTag.m_128359_("PresidentUUID", "not-a-uuid");
        statsTag.m_128359_("PresidentName", "Mallory");
        StatsTracker loaded = StatsTracker.load(statsTag);
        assertEquals(1, loaded.getTotalKills(ALICE));
        assertTrue(loaded.isStatsAvailable());
        assertNull(loaded.getPresidentPlayerName());
        // Without the key, stats load as unavailable.
        assertFalse(StatsTracker.load(new CompoundTag()).isStatsAvailable());
    }

    @Test
    void commandArgumentsOutsideTheirBoundsAreRefused(@TempDir Path world) {
        // Hearts 0 and 101 fail on the bounds 1 and 100, the multiplier 0.5 on 1.0, and an x of
        // 40000000 is refused as a position.
        String printed = new Console(world).run("/death hearts 0", "/death hearts 101", "/death time 0",
                "/death time 10 0.5", "/death siege point 40000000 64 0", "/death president set Nobody");
        assertShows(printed, "[console] (error) Integer must not be less than 1, found 0",
                "[console] (error) Integer must not be more than 100, found 101",
                "[console] (error) Double must not be less than 1.0, found 0.5",
                "[console] (error) Ungültige Position!");
    }

    @Test
    void battleRoyalLivesHaveFloorsAndAWipedTeamIsPlacedBehindTheTeamsLeft(@TempDir Path world) {
        Console console = new Console(world);
        console.run("join A", "join B", "team red A", "team blue B", "/death mode battleroyal", "/death start");
        // Removing 5 from blue's single life leaves 0, not -4; the configured value stays 1.
        assertShows(console.run("/death battleroyal teamcounter remove blue 5", "/death battleroyal teamcounter list"),
                "blue: cfg=1 aktuell=0");
        // Killing B with no lives left wipes blue, which places #2 of 2 behind the winner red.
        assertShows(console.run("kill B", "/death stop", "B /stats"), "Team blue hat ein Leben verloren! (noch 0 Leben)",
                "[A] (title) red hat gewonnen!", "Platzierung: #2 / 2 / Leben bei Aus: 0");
    }

    @Test
    void invulnerabilityCancelsDamageUntilItsTicksRunOut(@TempDir Path world) {
        Console console = new Console(world);
        // P is the president, so the death opens the respawn menu, which close shuts.
        console.run("join P", "/death mode president", "/death president set P", "/death start", "kill P", "close P");
        // Hits right after the respawn and at tick 199 do nothing; at tick 200 the 5 damage lands,
        // 40 → 35.
        assertShows(console.run("hurt P 5", "tick 199", "hurt P 5", "show P"), "[P] (state) SURVIVAL, health 40.0/40.0");
        assertShows(console.run("tick 1", "hurt P 5", "show P"), "[P] (state) SURVIVAL, health 35.0/40.0");
    }
}
