/*
 * Drives the /death and player commands through a Console and checks what the lines print. Lines
 * such as join, kill, hurt, tp and tick act on the simulated server, and kill names the victim
 * first, then the killer. A test that needs a restart opens a second Console on the same folder,
 * so only what the first one stored there carries over.
 */
package de.Z7534.death;

import static de.Z7534.death.Console.assertShows;
import static de.Z7534.death.Console.assertShowsNot;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    Path world;

    @Test
    void modeIsStoredAndSurvivesARestart() {
        // The first Console ends with stop and the second gets no mode command, so BATTLEROYAL in
        // the start message can only come from what the first one left in the folder.
        assertShows(new Console(world).run("/death mode battleroyal", "stop"), "[console] Death mode set to: BATTLEROYAL");
        assertShows(new Console(world).run("/death start"), "[console] Spiel gestartet! Modus: BATTLEROYAL");
    }

    @Test
    void deathTimerFollowsBaseMultiplierAndMaximum() {
        Console console = new Console(world);
        console.run("join A", "/death mode president", "/death time 2 3 10", "/death start");
        // the first death counts 1: 2 × 3¹ = 6 s; the second 2 × 3² = 18 s, capped at 10 s
        assertShows(console.run("kill A", "tick 1"), "[A] (title) 6");
        // At 20 ticks a second the 6 s timer is over within 120 ticks, so A is playing again
        // before the second death.
        assertShows(console.run("tick 120", "show A"), "[A] (state) SURVIVAL");
        assertShows(console.run("kill A", "tick 1"), "[A] (title) 10");
        // With only the base given, the third death shows 2 s rather than min(2 × 3³, 10) = 10 s,
        // so this form also drops the earlier growth.
        assertShows(console.run("/death time 2", "kill A", "tick 1"), "[A] (title) 2");
    }

    @Test
    void heartsApplyToAllOrOnePlayerAndAgainOnJoinAndRespawn() {
        Console console = new Console(world);
        // Hearts count two health points each: 7 for everyone gives 14, 3 for B alone gives 6, and
        // C, joining afterwards, still gets the 7-heart setting; B keeps 6 after dying and
        // respawning.
        String printed = console.run("join A", "join B", "/death hearts 7", "/death hearts 3 B", "join C",
                "show A", "show B", "show C", "kill B", "show B");
        assertShows(printed, "[A] (state) SURVIVAL, health 14.0/14.0", "[C] (state) SURVIVAL, health 14.0/14.0",
                "[B] (state) SURVIVAL, health 6.0/6.0");
        assertShowsNot(printed, "health 20.0/20.0");
        // Raising everyone to 12 hearts lifts B's maximum to 24 but leaves the current 6 as it is.
        assertShows(console.run("/death hearts 12", "show B"), "[B] (state) SURVIVAL, health 6.0/24.0");
    }

    @Test
    void startAndStopSetGameModesHealthTitlesAndStats() {
        Console console = new Console(world);
        console.run("join A", "/death mode president", "hurt A 5");
        // A was hurt before the round, so 40/40 shows that the start restores full health; /stats
        // stays refused while the round runs.
        assertShows(console.run("/death start", "show A", "A /stats"), "[A] (title) START",
                "[A] (state) SURVIVAL, health 40.0/40.0", "[A] /stats ist erst nach /death stop verfügbar.");
        assertShows(console.run("hurt A 5", "/death stop", "show A", "A /stats"),
                "[A] (state) CREATIVE, health 40.0/40.0", "[A] (book page 4)");
    }

    @Test
    void pauseKeepsPositionsAndResumeRestoresThem() {
        Console console = new Console(world);
        // pause alone switches A to creative; the position at that moment, 5 64 5, is what resume
        // restores.
        assertShows(console.run("join A", "tp A 5 64 5", "/death pause", "show A"), "[A] (state) CREATIVE");
        assertShows(console.run("tp A 50 70 50", "/death pause"), "[console] (error) Das Spiel ist bereits pausiert!");
        assertShows(console.run("/death resume", "show A"), "[A] (state) SURVIVAL, health 20.0/40.0, food 20, at 5.0 64.0 5.0");
        assertShows(console.run("/death resume"), "[console] (error) Das Spiel ist nicht pausiert!");
        // A left during the pause and was offline at resume, so the stored position is applied
        // when A joins again.
        assertShows(console.run("/death pause", "tp A 9 70 9", "leave A", "/death resume", "join A", "show A"),
                "[A] (state) SURVIVAL, health 20.0/40.0, food 20, at 5.0 64.0 5.0");
    }

    @Test
    void statsResetClearsAndLocksTheStats() {
        Console console = new Console(world);
        console.run("join A", "join B", "/death mode president", "/death start", "kill A B", "/death stop");
        assertShows(console.run("B /stats"), "Kills: 1");
        // Resetting locks /stats again until the next stop, which then shows the counts back at
        // zero.
        assertShows(console.run("/death stats reset", "B /stats"), "[B] /stats ist erst nach /death stop verfügbar.");
        assertShows(console.run("/death stop", "B /stats"), "Kills: 0 / Tode: 0");
    }

    @Test
    void afkStashesTheInventoryFreezesAndBlocksDamage() {
        Console console = new Console(world);
        console.run("join A", "give A diamond 4", "tp A 3 64 3");
        // While AFK, A is a spectator that damage does not hurt and teleports do not move from 3
        // 64 3, with weakness 254 and an empty inventory.
        assertShows(console.run("A /afk", "hurt A 5", "tick 1", "tp A 40 64 40", "tick 1", "show A"),
                "[A] A ist nun AFK.", "[A] (state) SPECTATOR, health 20.0/40.0, food 20, at 3.0 64.0 3.0",
                "effects: weakness 254; items: none");
        assertShows(console.run("A /afk", "show A"), "[A] A ist nicht mehr AFK.", "[A] (state) SURVIVAL",
                "effects: none; items: diamond x4 [0]");
        assertShows(console.run("A /afk", "tick 1", "leave A", "join A", "show A"), "[A] (state) SURVIVAL",
                "effects: none; items: diamond x4 [0]");
    }

    @Test
    void statsBookIsRefusedDuringARoundAndHasFourPagesAfterIt() {
        Console console = new Console(world);
        // B kills A twice and A kills B once, giving B 2 kills, 1 death and a K/D of 2 / 1 = 2.0.
        console.run("join A", "join B", "/death mode president", "/death start", "kill A B", "kill A B", "kill B A");
        assertShows(console.run("B /stats"), "[B] /stats ist erst nach /death stop verfügbar.");
        assertShows(console.run("/death stop", "B /stats", "/stats"),
                "[B] (book page 1) Statistiken / B /  / Modus: Präsident /  / Kills: 2 / Tode: 1 / K/D:   2.0",
                "[B] (book page 2) Kill-Details / A: 2×", "[B] (book page 3) Tod-Details / A: 1×",
                "[B] (book page 4) Modus-Stats / War President: Nein", "[console] (error) Nur für Spieler verfügbar.");
    }

    @Test
    void tabCompletesTeamsPlayersAndThePresidentList() {
        Console console = new Console(world);
        console.run("join Alice", "join Alex", "join Bob", "team red Alice", "team Rogue Bob",
                "/death president set Alice", "/death president list add Carl");
        assertShows(console.run("tab console /death siege attacker r"), "[console] (completions) red, Rogue");
        assertShows(console.run("tab console /death president set al"), "[console] (completions) Alice, Alex");
        // Alice, the president, is left out of the add suggestions, and Carl, who never joined, is
        // not offered.
        assertShows(console.run("tab console /death president list add "), "[console] (completions) Alex, Bob");
        assertShows(console.run("tab console /death president list remove "), "[console] (completions) Carl");
    }

    @Test
    void savedDataComesBackAfterARestartAndTheAutosaveWritesIt() {
        Console first = new Console(world);
        first.run("join A", "join B", "/death mode president", "/death time 2 2", "/death start", "kill A B",
                "/death stop", "stop");
        Console second = new Console(world);
        // A died once, so the next death counts 2: 2 × 2² = 8 s
        assertShows(second.run("join A", "join B", "B /stats", "kill A", "tick 1"), "Kills: 1", "[A] (title) 8");
        second.run("/death hearts 9", "tick 200");
        // the autosave wrote the data: a server that stops without saving keeps it
        assertShows(new Console(world).run("join A", "show A"), "[A] (state) SURVIVAL, health 18.0/18.0");
    }
}
