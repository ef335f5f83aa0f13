/*
 * Plays a round of each game mode through the console with short timers and checks chat lines,
 * titles, menus, positions and the fourth page of the stats book; one test covers kill messages
 * and scoreboard objectives. Points the mod teleports to print as block centres, so 50 70 50 shows
 * as 50.5 70.0 50.5, and at 20 ticks a second a death time of 2 is 40 ticks.
 */
package de.Z7534.death;

import static de.Z7534.death.Console.assertShows;
import static de.Z7534.death.Console.assertShowsNot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModesTest {
    @Test
    void presidentLosesLivesChoosesRespawnAndSendsListedPlayersAway(@TempDir Path world) {
        Console console = new Console(world);
        console.run("join Alice", "join Bob", "join Carl", "/death mode president", "/death president point 50 70 50",
                "/death president set Alice", "/death president count 3", "/death president list add Carl",
                "/death president respawn 100 64 100 200 64 200 300 64 300 400 64 400 500 64 500",
                "/death time 2", "/death start");
        // One tick before the 40 are up Bob still waits at the president point; at tick 40 he is
        // back at 0.5 64 0.5, which is none of the president's points.
        assertShows(console.run("kill Bob Alice", "tick 39", "show Bob"), "[Bob] (state) SPECTATOR, health 40.0/40.0, food 20, at 50.5 70.0 50.5");
        assertShows(console.run("tick 1", "show Bob"), "[Bob] (state) SURVIVAL, health 40.0/40.0, food 20, at 0.5 64.0 0.5");

        // The president's first death of three leaves 2 lives and opens a 15 s menu of respawn
        // points.
        assertShows(console.run("kill Alice Bob"), "[Alice] Du hast noch 2 Leben", "[Alice] (menu) Wähle deinen Respawn-Punkt (15s)");
        // Clicking slot 3 picks Punkt 2, the second listed point at 200 64 200, and her respawn
        // sends Carl, who is on the list, to the president point as a spectator.
        assertShows(console.run("click Alice 3", "show Alice", "show Carl"), "[Alice] (action bar) Teleportiert zu Punkt 2",
                "[Alice] (state) SURVIVAL, health 40.0/40.0, food 20, at 200.5 64.0 200.5",
                "[Carl] (state) SPECTATOR, health 40.0/40.0, food 20, at 50.5 70.0 50.5");
        assertShows(console.run("tick 79", "show Carl"), "[Carl] (title) 4", "[Carl] (state) SPECTATOR");
        assertShows(console.run("tick 1", "show Carl"), "[Carl] (state) SURVIVAL, health 40.0/40.0, food 20, at 0.5 64.0 0.5");

        assertShowsNot(console.run("kill Alice", "tick 299"), "Zeit abgelaufen");
        String printed = console.run("tick 1", "show Alice");
        Matcher point = Pattern.compile("Zeit abgelaufen! Random-Teleport zu Punkt (\\d)").matcher(printed);
        assertTrue(point.find(), printed);
        // Point N sits at N × 100 on x and z, so the random choice is checked by building the
        // expected coordinates from its number.
        assertShows(printed, "[Alice] (state) SURVIVAL, health 40.0/40.0, food 20, at " + point.group(1) + "00.5 64.0 " + point.group(1) + "00.5");

        assertShows(console.run("kill Alice"), "[Alice] (kicked) Du hast keine Leben mehr!");
        assertShows(console.run("/death stop", "join Alice", "Alice /stats", "Bob /stats"),
                "[Alice] (book page 4) Modus-Stats / War President: Ja / Leben bei Ende: 0",
                "[Bob] (book page 4) Modus-Stats / War President: Nein /  / Seite 4/4");
    }

    @Test
    void battleRoyaleTeamLivesSpectatingWipesBorderAndWinner(@TempDir Path world) {
        Console console = new Console(world);
        // standardcount 1 gives each team one life; red goes set to 1, add 2 to 3, remove 1 to 2,
        // hence cfg=2 aktuell=2.
        String printed = console.run("join Alice", "join Bob", "join Carl", "join Dave", "team red Alice Bob", "team blue Carl",
                "team green Dave", "/death mode battleroyal", "/death battleroyal standardcount 1",
                "/death battleroyal teamcounter set red 1", "/death battleroyal teamcounter add red 2",
                "/death battleroyal teamcounter remove red 1", "/death battleroyal teamcounter list",
                "/death battleroyal border 30 30 10", "/death time 2", "/death start", "kill Bob Carl", "show Bob");
        assertShows(printed, "[console] Team-Leben: / red: cfg=2 aktuell=2", "[Bob] (state) SPECTATOR", "team red, camera Alice");
        printed = console.run("tick 40", "show Bob");
        assertShows(printed, "[Alice] (tab list) ⚔ Battleroyal ⚔ |   blue ❤ (1) /   green ❤ (1) / ▶ red ❤❤ (2)",
                "[Bob] (state) SURVIVAL", "camera Bob");

        // Only once Bob and Alice are dead together does red lose a life, down to 1.
        assertShows(console.run("kill Bob", "kill Alice"), "[Carl] ☠ Team red hat ein Leben verloren! (noch 1 Leben)");
        printed = console.run("tick 100", "show Alice");
        Matcher at = Pattern.compile("\\[Alice] \\(state\\) SURVIVAL, .* at (\\S+) \\S+ (\\S+) ").matcher(printed);
        assertTrue(at.find(), printed);
        for (int i = 1; i <= 2; i++) {
            double coordinate = Math.floor(Double.parseDouble(at.group(i)));
            assertTrue(coordinate >= -10 && coordinate <= 10, printed);
        }

        // Carl's and Dave's teams had one life each, so both deaths wipe them and leave red the
        // winner.
        assertShows(console.run("kill Carl", "kill Dave"), "[Carl] Dein Team ist TOT!", "[Carl] (title) red hat gewonnen!");
        assertShows(console.run("/death stop", "Carl /stats", "Alice /stats"), "[Carl] (book page 4) Modus-Stats / Team: blue / Platzierung: #3 / 3",
                "[Alice] (book page 4) Modus-Stats / Team: red / Platzierung: #1 / 3");
        // a winner that never lost a life is recorded with the lives it started with
        assertShows(console.run("/death start", "kill Carl", "kill Dave", "/death stop", "Alice /stats"),
                "[Alice] (book page 4) Modus-Stats / Team: red / Platzierung: #1 / 3 / Leben bei Aus: 1");
    }

    @Test
    void killAndDeathMessagesGiveTheDistanceAndCountInTheObjectives(@TempDir Path world) {
        Console console = new Console(world);
        console.run("objective deaths deathCount", "objective kills playerKillCount", "join Alice", "join Bob",
                "/death mode president", "/death time 2", "/death start", "tp Alice 0 64 0", "tp Bob 12 64 -5");
        // Alice stands at 0 64 0 and Bob at 12 64 -5, so the distance is √(12² + 5²) = √169 = 13.0
        // blocks.
        assertShows(console.run("kill Bob Alice"), "[Alice] ✔ Du hast Bob getötet! (13.0 Blöcke Entfernung)",
                "[Bob] ☠ Du wurdest von Alice getötet! (13.0 Blöcke Entfernung)");
        assertShows(console.run("tick 40", "kill Bob", "show Alice", "show Bob"), "[Bob] ☠ Du wurdest getötet! (generic)",
                "[Alice] (state) scores: kills 1", "[Bob] (state) scores: deaths 2");
    }

    @Test
    void militaryKnockOutReviveBleedOutAndTeamRespawn(@TempDir Path world) {
        Console console = new Console(world);
        console.run("join Alice", "join Bob", "join Carl", "team red Alice Bob", "team blue Carl", "/death mode military",
                "/death military deathtime 3", "/death military revivetime 1", "/death military deathpoint 50 70 50",
                "/death military respawn red 20 64 20", "/death time 2", "/death start", "tp Bob 2 64 0.5");
        // With a military death Alice is knocked out: a spectator with 1 health left where she
        // fell, while Bob stands 1.5 blocks away.
        assertShows(console.run("kill Alice Carl", "show Alice"), "[Alice] (state) SPECTATOR, health 1.0/40.0, food 20, at 0.5 64.0 0.5");
        // revivetime 1 means 20 ticks with Bob near, after which she plays again at 3 health.
        assertShows(console.run("tick 20", "show Alice"), "[Alice] Du wurdest erfolgreich wiederbelebt!",
                "[Bob] Du hast Alice wiederbelebt!", "[Alice] (state) SURVIVAL, health 3.0/40.0");

        console.run("tp Bob 10 64 10", "give Alice diamond 3", "kill Alice");
        // With Bob moved away nobody revives her; one tick before deathtime 3, 60 ticks, she still
        // lies knocked out with her diamonds.
        assertShows(console.run("tick 59", "show Alice"), "[Alice] (action bar) KO: 1s bis zum Tod", "[Alice] (state) SPECTATOR, health 1.0/40.0, food 20, at 0.5 64.0 0.5", "items: diamond x3");
        assertShows(console.run("tick 1", "show Alice"), "[Alice] (state) SPECTATOR, health 1.0/40.0, food 20, at 50.5 70.0 50.5", "items: none");
        assertShows(console.run("tick 39", "show Alice"), "[Alice] (state) SPECTATOR");
        // Then the normal 40-tick death time runs and she respawns at red's team point 20 64 20.
        assertShows(console.run("tick 1", "show Alice"), "[Alice] (state) SURVIVAL, health 40.0/40.0, food 20, at 20.5 64.0 20.5");
    }

    @Test
    void siegeCaptureProgressWinsAndRespawns(@TempDir Path world) {
        Console console = new Console(world);
        console.run("join Alice", "join Bob", "team red Alice", "team blue Bob", "/death mode siege", "/death siege attacker red",
                "/death siege defender blue", "/death siege point 100 64 100", "/death siege radius 3", "/death siege capturetime 2",
                "/death siege attackerlives 2", "/death siege attackerrespawn -10 64 -10", "/death siege defenderrespawn 10 64 10",
                "/death time 1", "/death start");
        // capturetime 2 is 40 ticks, so each tick alone on the point adds 2.5 %: 10 ticks give 25
        // %, five of the bar's 20 cells.
        assertShows(console.run("tp Alice 100 64 100", "tick 10"), "[Bob] (action bar) ⚑ [█████░░░░░░░░░░░░░░░] 25%  |  ❤ 2 Leben");
        // With defender Bob within radius 3 of the point no progress bar is sent at all.
        assertShowsNot(console.run("tp Bob 101 64 100", "tick 10"), "(action bar)");
        String printed = console.run("tp Alice 0 64 0", "tick 4");
        // Off the point the progress falls at the same 2.5 % a tick: 25 − 4 × 2.5 = 15 %.
        assertShows(printed, "[Bob] (action bar) ⚑ [███░░░░░░░░░░░░░░░░░] 15%");
        assertShowsNot(printed, "27%");

        // Bob's death leaves Alice alone again: 15 + 20 × 2.5 = 65 %, and after time 1, 20 ticks,
        // Bob respawns at the defender point.
        assertShows(console.run("tp Alice 100 64 100", "kill Bob Alice", "tick 20", "show Bob"),
                "[Bob] (action bar) ⚑ [█████████████░░░░░░░] 65%", "[Bob] (state) SURVIVAL, health 40.0/40.0, food 20, at 10.5 64.0 10.5");
        // 14 more ticks add 35 %, reaching 100 % and the attackers' win.
        assertShows(console.run("tick 14"), "[Bob] (title) Angreifer gewonnen!");

        // A new round starts with 2 attacker lives; Alice's first death costs one and she respawns
        // at the attacker point.
        assertShows(console.run("/death start", "kill Alice Bob", "tick 20", "show Alice"), "[Bob] ☠ Alice gestorben! Angreifer-Leben: 1",
                "[Alice] (state) SURVIVAL, health 40.0/40.0, food 20, at -9.5 64.0 -9.5");
        assertShows(console.run("kill Alice Bob"), "[Bob] (title) Verteidiger gewonnen!");
    }
}
