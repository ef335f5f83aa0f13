/*
 * Each instance builds a ServerConsole by reflection, passes it typed lines through its handle
 * method and returns only the output those lines produced: all output lands in one in-memory
 * buffer, and seen marks how much of it earlier run calls already returned.
 */
package de.Z7534.death;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import host.ServerConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.joml.Vector3f;

/**
 * The start console, loaded in a class loader of its own as a new server process would be: the mod's
 * static state starts clean, and lines go in as a user types them.
 */
final class Console {
    /**
     * Kept as Object because its class comes from another class loader and would not cast to the
     * test's own ServerConsole type.
     */
    private final Object console;
    private final Method handle;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int seen;

    Console(Path world) {
        try {
            URL[] classPath = Stream.of(ServerConsole.class, Gson.class, Vector3f.class)
                    .map(type -> type.getProtectionDomain().getCodeSource().getLocation()).toArray(URL[]::new);
            // The class path is the locations of ServerConsole, Gson and JOML; with the platform
            // loader as parent these classes are loaded anew rather than taken from the test's
            // class path.
            Class<?> type = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader()).loadClass(ServerConsole.class.getName());
            console = type.getConstructor(File.class, PrintStream.class)
                    .newInstance(world.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
            handle = type.getMethod("handle", String.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        try {
            // A failure inside a line arrives as InvocationTargetException, itself a
            // ReflectiveOperationException, so it ends the call as IllegalStateException and the
            // remaining lines are skipped.
            for (String line : lines) handle.invoke(console, line);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String all = out.toString(StandardCharsets.UTF_8);
        String printed = all.substring(seen);
        seen = all.length();
        return printed;
    }

    static void assertShows(String printed, String... parts) {
        for (String part : parts) assertTrue(printed.contains(part), "missing «" + part + "» in:\n" + printed);
    }

    static void assertShowsNot(String printed, String... parts) {
        for (String part : parts) assertTrue(!printed.contains(part), "unexpected «" + part + "» in:\n" + printed);
    }
}
