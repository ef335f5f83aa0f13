/*
 * Checks on a fresh server that the mod's commands, player commands and tick handling are
 * registered and answer.
 */
package de.Z7534.death;

import static de.Z7534.death.Console.assertShows;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @Test
    void deathRegistersItsCommandsAndHandlers(@TempDir Path world) {
        Console console = new Console(world);
        // Alice's /death is rejected as unknown while the console's works, so that tree is not
        // open to her.
        String printed = console.run("join Alice", "Alice /death mode siege", "Alice /afk", "Alice /stats",
                "/death mode battleroyal", "tick 20");
        assertShows(printed,
                "[Alice] (error) Unknown or incomplete command: death",
                "[Alice] Alice ist nun AFK.",
                "[Alice] /stats ist erst nach /death stop verfügbar.",
                "[console] Death mode set to: BATTLEROYAL",
                "[Alice] (tab list)");
    }
}
