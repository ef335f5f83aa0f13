// Stand-in server console, not the real host: it boots the stand-in server of stubs/, loads the mod as
// Forge would, and turns typed lines into the players' commands and actions, one line each. What the
// players and the console are shown is printed.
package host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.Z7534.death.Death;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class ServerConsole {
    private final MinecraftServer server;

    /** Starts the server on the world folder (its saved data is read from there) and loads the mod. */
    public ServerConsole(File worldFolder, PrintStream out) {
        server = new MinecraftServer(worldFolder, out);
        ServerLifecycleHooks.setCurrentServer(server);
        new Death();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        ServerConsole console = new ServerConsole(new File(args.length > 0 ? args[0] : "world"), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (console.handle(line == null ? "stop" : line));
    }

    /** Runs one line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "", "#" -> { }
                case "join" -> server.m_6846_().join(words[1]);
                case "leave" -> server.m_6846_().remove(player(words[1]));
                case "op" -> {
                    server.op(words[1]);
                    server.show("server", "Made " + words[1] + " a server operator");
                }
                case "tab" -> {
                    CommandSourceStack source = source(words[1]);
                    String partial = line.substring(line.indexOf('/') + 1);
                    server.show(words[1], "(completions) " + String.join(", ", server.getDispatcher().complete(partial, source)));
                }
                case "team" -> {
                    for (int i = 2; i < words.length; i++) server.m_129896_().addPlayerToTeam(words[i], words[1]);
                }
                case "objective" -> server.m_129896_().addObjective(words[1], ObjectiveCriteria.m_83614_(words[2])
                        .orElseThrow(() -> new IllegalArgumentException("Unknown criterion: " + words[2])));
                case "tp" -> player(words[1]).m_6021_(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "give" -> player(words[1]).m_150109_().add(new ItemStack(new Item(words[2].contains(":") ? words[2] : "minecraft:" + words[2]),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "hurt" -> player(words[1]).hurt(damage(words, 3), Float.parseFloat(words[2]));
                case "kill" -> player(words[1]).die(damage(words, 2));
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tickServer();
                }
                case "click" -> {
                    ServerPlayer player = player(words[1]);
                    player.getOpenMenu().m_150399_(Integer.parseInt(words[2]), 0, ClickType.PICKUP, player);
                }
                case "close" -> player(words[1]).m_6915_();
                case "show" -> player(words[1]).describe().forEach(player(words[1])::show);
                case "stop" -> {
                    // Only the overworld's saved data is written here, while Minecraft's stop also
                    // saves every level's chunks and the players.
                    server.m_129783_().m_8895_().m_78151_();
                    server.show("server", "Saved the world, stopping");
                    return false;
                }
                default -> {
                    boolean console = words[0].startsWith("/");
                    if (!console && (words.length < 2 || !words[1].startsWith("/"))) throw new IllegalArgumentException("Unknown action: " + words[0]);
                    CommandSourceStack source = source(console ? "console" : words[0]);
                    String command = console ? line.trim().substring(1) : line.substring(line.indexOf('/') + 1);
                    try {
                        server.getDispatcher().execute(command, source);
                    } catch (CommandSyntaxException e) {
                        source.m_81352_(Component.m_237113_(e.getMessage()));
                    }
                }
            }
        } catch (RuntimeException e) {
            server.show("console", "(error) " + e.getMessage());
        }
        return true;
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private CommandSourceStack source(String name) {
        return new CommandSourceStack(server, name.equals("console") ? null : player(name));
    }

    /** Damage by the player named at that word, or of no one when the line ends before it. */
    private DamageSource damage(String[] words, int attackerIndex) {
        return words.length > attackerIndex
                ? new DamageSource(new DamageType("player"), player(words[attackerIndex]))
                : new DamageSource(new DamageType("generic"), null);
    }
}
