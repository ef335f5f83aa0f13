/*
 * Registers the OP-gated /death command tree with a Brigadier dispatcher and implements every
 * handler it reaches. Most handlers look up the DeathData for the source's m_81372_ value through
 * DeathDataManager, write one setting into it and echo a confirmation, returning 1 on success and
 * 0 when no data exists. startGame and stopGame coordinate the StatsTracker, the per-player death
 * counts, the mode handler chosen by the stored mode and the static deadPlayers and
 * invulnerablePlayers sets in DeathHandler. Settings written by the mode subcommands are read only
 * later, so a game's mode and configuration must be set before /death start.
 */
package de.Z7534.death.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import de.Z7534.death.data.DeathData;
import de.Z7534.death.data.DeathDataManager;
import de.Z7534.death.data.PlayerDeathData;
import de.Z7534.death.handler.DeathHandler;
import de.Z7534.death.handler.HeartsHandler;
import de.Z7534.death.handler.PauseHandler;
import de.Z7534.death.mode.BattleroyalModeHandler;
import de.Z7534.death.mode.DeathMode;
import de.Z7534.death.mode.PresidentModeHandler;
import de.Z7534.death.mode.SiegeModeHandler;
import de.Z7534.death.stats.StatsDataManager;
import de.Z7534.death.stats.StatsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Every member is static, so the class is used only through register; the four suggestion
 * providers are shared lambdas attached to several argument nodes, and each literal path in the
 * tree ends at exactly one handler method below.
 */
public class DeathCommand {

    // ========== Suggestion Provider ==========
    /** Suggests all known scoreboard team names. */
    private static final SuggestionProvider<CommandSourceStack> TEAM_SUGGESTION = (ctx, builder) -> {
        // Walks m_81377_().m_129896_().m_83491_() to a collection of PlayerTeam, turns each into
        // the string from m_5758_ and keeps those starting with the typed text, comparing both
        // sides lowercased; typing "Re" offers both "red" and "RedTeam", each with its original
        // case.
        ctx.getSource().m_81377_()
                .m_129896_().m_83491_().stream()
                .map(PlayerTeam::m_5758_)
                .filter(n -> n.toLowerCase().startsWith(builder.getRemaining().toLowerCase()))
                .forEach(builder::suggest);
        // Yields whatever was collected; when nothing matches the future completes with an empty
        // suggestion list rather than failing.
        return builder.buildFuture();
    };

    /** Suggests names of all currently online players. */
    private static final SuggestionProvider<CommandSourceStack> PLAYER_NAME_SUGGESTION = (ctx, builder) -> {
        // The typed prefix is lowercased once here, before streaming, so every player name is
        // compared against the same lowercase string.
        String remaining = builder.getRemaining().toLowerCase();
        // Online players come from m_6846_().m_11314_(); each name is the getString of the
        // player's m_7755_ component, the same form setPresident stores and startGame looks up.
        ctx.getSource().m_81377_().m_6846_().m_11314_()
                .stream()
                .map(p -> p.m_7755_().getString())
                .filter(n -> n.toLowerCase().startsWith(remaining))
                .forEach(builder::suggest);
        return builder.buildFuture();
    };

    /** Suggests online players for "list add" – excludes the current president (matched by name). */
    private static final SuggestionProvider<CommandSourceStack> PRESIDENT_LIST_ADD_SUGGESTION = (ctx, builder) -> {
        // With no DeathData the literal "none" is used, the value setPresidentNone stores, so the
        // exclusion filter then hides only a name equal to "none" ignoring case.
        DeathData data = DeathDataManager.getData(ctx.getSource().m_81372_());
        String president = data != null ? data.getPresidentName() : "none";
        String remaining = builder.getRemaining().toLowerCase();
        ctx.getSource().m_81377_().m_6846_().m_11314_()
                .stream()
                .map(p -> p.m_7755_().getString())
                .filter(n -> n.toLowerCase().startsWith(remaining))
                .filter(n -> !n.equalsIgnoreCase(president))
                .forEach(builder::suggest);
        return builder.buildFuture();
    };

    /** Suggests entries currently in the president list for "list remove". */
    private static final SuggestionProvider<CommandSourceStack> PRESIDENT_LIST_REMOVE_SUGGESTION = (ctx, builder) -> {
        // Without DeathData nothing is suggested, but the builder's future is still returned below
        // so completion does not break.
        DeathData data = DeathDataManager.getData(ctx.getSource().m_81372_());
        if (data != null) {
            String remaining = builder.getRemaining().toLowerCase();
            // Offers the names stored in the president list with their stored case; only the
            // prefix test is case-insensitive.
            data.getPresidentList().stream()
                    .filter(n -> n.toLowerCase().startsWith(remaining))
                    .forEach(builder::suggest);
        }
        return builder.buildFuture();
    };
    // ========================================

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root literal, so it gates every subcommand at once.
        // Each executes marks the node where input may end; the time branch has one at each of its
        // three depths, so one, two or three arguments are all valid and each picks a different
        // handler. Argument bounds are enforced by Brigadier before any handler runs: integer(1)
        // rejects 0, hearts accepts 1 to 100, and doubleArg(1.0) rejects a multiplier or border
        // size below 1.0, which is why the handlers below do no range checks of their own.
        dispatcher.register(
                Commands.m_82127_("death")
                        .requires(source -> source.m_6761_(2)) // OP only

                        // /death start
                        .then(Commands.m_82127_("start")
                                .executes(DeathCommand::startGame))

                        // /death stop
                        .then(Commands.m_82127_("stop")
                                .executes(DeathCommand::stopGame))

                        // /death mode <mode>
                        .then(Commands.m_82127_("mode")
                                .then(Commands.m_82127_("normal")
                                        .executes(ctx -> setMode(ctx, DeathMode.NORMAL)))
                                .then(Commands.m_82127_("president")
                                        .executes(ctx -> setMode(ctx, DeathMode.PRESIDENT)))
                                .then(Commands.m_82127_("battleroyal")
                                        .executes(ctx -> setMode(ctx, DeathMode.BATTLEROYAL)))
                                .then(Commands.m_82127_("military")
                                        .executes(ctx -> setMode(ctx, DeathMode.MILITARY)))
                                .then(Commands.m_82127_("siege")
                                        .executes(ctx -> setMode(ctx, DeathMode.SIEGE))))

                        // /death time <baseTime> [multiplier] [maximum]
                        .then(Commands.m_82127_("time")
                                .then(Commands.m_82129_("baseTime", IntegerArgumentType.integer(1))
                                        // /death time <baseTime>
                                        .executes(DeathCommand::setDeathTimeBase)
                                        // /death time <baseTime> <multiplier>
                                        .then(Commands.m_82129_("multiplier", DoubleArgumentType.doubleArg(1.0))
                                                .executes(DeathCommand::setDeathTimeWithMultiplier)
                                                // /death time <baseTime> <multiplier> <maximum>
                                                .then(Commands.m_82129_("maximum", IntegerArgumentType.integer(1))
                                                        .executes(DeathCommand::setDeathTimeWithMaximum)))))

                        // /death hearts <count> [player]
                        .then(Commands.m_82127_("hearts")
                                // /death hearts <count> - für alle Spieler
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100))
                                        .executes(DeathCommand::setHearts)
                                        // /death hearts <count> <player> - für einen Spieler
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(DeathCommand::setHeartsForPlayer))))

                        // /death pause

                        .then(Commands.m_82127_("pause")
                                .executes(DeathCommand::pauseGame))


                        .then(Commands.m_82127_("resume")
                                .executes(DeathCommand::resumeGame))

                        // /death stats reset
                        .then(Commands.m_82127_("stats")
                                .then(Commands.m_82127_("reset")
                                        .executes(DeathCommand::resetStats)))

                        // /death president ...
                        .then(Commands.m_82127_("president")
                                // /death president point <pos>
                                .then(Commands.m_82127_("point")
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(DeathCommand::setPresidentPoint)))
                                // /death president set <player> oder /death president set none
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82127_("none")
                                                .executes(DeathCommand::setPresidentNone))
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .suggests(PLAYER_NAME_SUGGESTION)
                                                .executes(DeathCommand::setPresident)))
                                // /death president count <count>
                                .then(Commands.m_82127_("count")
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setPresidentCount)))
                                // /death president list ...
                                .then(Commands.m_82127_("list")
                                        .then(Commands.m_82127_("add")
                                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                                        .suggests(PRESIDENT_LIST_ADD_SUGGESTION)
                                                        .executes(DeathCommand::addToPresidentList)))
                                        .then(Commands.m_82127_("remove")
                                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                                        .suggests(PRESIDENT_LIST_REMOVE_SUGGESTION)
                                                        .executes(DeathCommand::removeFromPresidentList)))
                                        .then(Commands.m_82127_("list")
                                                .executes(DeathCommand::listPresidentList)))
                                // /death president respawn <pos1> <pos2> <pos3> <pos4> <pos5>
                                .then(Commands.m_82127_("respawn")
                                        .then(Commands.m_82129_("pos1", BlockPosArgument.m_118239_())
                                                .then(Commands.m_82129_("pos2", BlockPosArgument.m_118239_())
                                                        .then(Commands.m_82129_("pos3", BlockPosArgument.m_118239_())
                                                                .then(Commands.m_82129_("pos4", BlockPosArgument.m_118239_())
                                                                        .then(Commands.m_82129_("pos5", BlockPosArgument.m_118239_())
                                                                                .executes(DeathCommand::setPresidentRespawnPoints)))))))
                        )

                        // /death battleroyal ...
                        .then(Commands.m_82127_("battleroyal")
                                // /death battleroyal standardcount <anzahl>
                                .then(Commands.m_82127_("standardcount")
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setBattleroyalCount)))
                                // /death battleroyal teamcounter ...
                                .then(Commands.m_82127_("teamcounter")
                                        .then(Commands.m_82127_("set")
                                                .then(Commands.m_82129_("team", StringArgumentType.word())
                                                        .suggests(TEAM_SUGGESTION)
                                                        .then(Commands.m_82129_("lives", IntegerArgumentType.integer(1))
                                                                .executes(DeathCommand::teamCounterSet))))
                                        .then(Commands.m_82127_("add")
                                                .then(Commands.m_82129_("team", StringArgumentType.word())
                                                        .suggests(TEAM_SUGGESTION)
                                                        .then(Commands.m_82129_("lives", IntegerArgumentType.integer(1))
                                                                .executes(DeathCommand::teamCounterAdd))))
                                        .then(Commands.m_82127_("remove")
                                                .then(Commands.m_82129_("team", StringArgumentType.word())
                                                        .suggests(TEAM_SUGGESTION)
                                                        .then(Commands.m_82129_("lives", IntegerArgumentType.integer(1))
                                                                .executes(DeathCommand::teamCounterRemove))))
                                        .then(Commands.m_82127_("list")
                                                .executes(DeathCommand::teamCounterList)))
                                // /death battleroyal border <startSize> <endSize> <seconds>
                                .then(Commands.m_82127_("border")
                                        .then(Commands.m_82129_("startSize", DoubleArgumentType.doubleArg(1.0))
                                                .then(Commands.m_82129_("endSize", DoubleArgumentType.doubleArg(1.0))
                                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
                                                                .executes(DeathCommand::setBorderConfig))))
                                        // /death battleroyal border off
                                        .then(Commands.m_82127_("off")
                                                .executes(DeathCommand::borderOff)))
                                .then(Commands.m_82127_("start")
                                        .executes(DeathCommand::startBattleroyal))
                                .then(Commands.m_82127_("stop")
                                        .executes(DeathCommand::stopBattleroyal)))


                        // /death military ...
                        .then(Commands.m_82127_("military")
                                // /death military deathtime <seconds>
                                .then(Commands.m_82127_("deathtime")
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setMilitaryDeathTime)))
                                // /death military revivetime <seconds>
                                .then(Commands.m_82127_("revivetime")
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setMilitaryReviveTime)))
                                // /death military deathpoint <pos>
                                .then(Commands.m_82127_("deathpoint")
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(DeathCommand::setMilitaryDeathPoint)))
                                // /death military respawn <team> <pos>
                                .then(Commands.m_82127_("respawn")
                                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                                .suggests(TEAM_SUGGESTION)
                                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                        .executes(DeathCommand::setMilitaryTeamRespawn)))))

                        // /death siege ...
                        .then(Commands.m_82127_("siege")
                                // /death siege attackerlives <count>
                                .then(Commands.m_82127_("attackerlives")
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setSiegeAttackerLives)))
                                // /death siege point <pos>
                                .then(Commands.m_82127_("point")
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(DeathCommand::setSiegePoint)))
                                // /death siege attacker <team>
                                .then(Commands.m_82127_("attacker")
                                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                                .suggests(TEAM_SUGGESTION)
                                                .executes(DeathCommand::setSiegeAttacker)))
                                // /death siege defender <team>
                                .then(Commands.m_82127_("defender")
                                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                                .suggests(TEAM_SUGGESTION)
                                                .executes(DeathCommand::setSiegeDefender)))
                                // /death siege radius <blocks>
                                .then(Commands.m_82127_("radius")
                                        .then(Commands.m_82129_("blocks", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setSiegeRadius)))
                                // /death siege capturetime <seconds>
                                .then(Commands.m_82127_("capturetime")
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
                                                .executes(DeathCommand::setSiegeCaptureTime)))
                                // /death siege attackerrespawn <pos>
                                .then(Commands.m_82127_("attackerrespawn")
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(DeathCommand::setSiegeAttackerRespawn)))
                                // /death siege defenderrespawn <pos>
                                .then(Commands.m_82127_("defenderrespawn")
                                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                                .executes(DeathCommand::setSiegeDefenderRespawn))))
        );
    }

    // ========== Game Control Commands ==========

    private static int startGame(CommandContext<CommandSourceStack> context) {
        // Missing data ends the command before anything is reset, so a failed start leaves stats,
        // death counts and player states untouched.
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data == null) return 0;

        // Reset stats and lock them for the new game
        StatsTracker startTracker = StatsDataManager.get(context.getSource().m_81372_());
        // The tracker may be absent even when DeathData exists; when present its stats are wiped
        // and locked, and they stay locked until stopGame unlocks them. The
        // m_129783_().m_8895_().m_78151_() chain follows every tracker change in this class.
        if (startTracker != null) {
            startTracker.reset();
            startTracker.setStatsAvailable(false);
            context.getSource().m_81377_().m_129783_().m_8895_().m_78151_();
        }

        // Reset all death counters
        PlayerDeathData playerData = DeathDataManager.getPlayerData(context.getSource().m_81372_());
        // Death counters are cleared before the mode switch, so every mode starts with fresh
        // counts.
        if (playerData != null) {
            playerData.resetAllDeathCounts();
        }

        // The mode is read once and used by both the switch and the final message, so a mode
        // change made by setMode only takes effect at this point.
        DeathMode mode = data.getMode();

        // Each of the five modes registered under /death mode has a case; every branch sends the
        // START title and puts each online player into SURVIVAL with full health and food level
        // 20.
        switch (mode) {
            case BATTLEROYAL:
                // The handler's startGame runs before the border call; the border is started only
                // when startBorderIfConfigured finds a configuration stored earlier by
                // setBorderConfig.
                BattleroyalModeHandler.startGame(data);
                ServerLevel overworld = context.getSource().m_81377_().m_129783_();
                BattleroyalModeHandler.startBorderIfConfigured(data, overworld);
                // Battleroyal is the only branch here that also calls m_6842_(false) on each
                // player; startBattleroyal and stopBattleroyal do the same.
                for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§a§lSTART")));
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_21153_(player.m_21233_()); // Volle HP
                    player.m_36324_().m_38705_(20); // Volles Hunger
                    player.m_6842_(false);
                }
                break;
            case SIEGE:
                // SiegeModeHandler.startGame receives the data, so the siege teams, point, radius
                // and respawns must be configured before this start.
                SiegeModeHandler.startGame(data);
                for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§a§lSTART")));
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_21153_(player.m_21233_());
                    player.m_36324_().m_38705_(20);
                }
                break;
            case PRESIDENT:
                // President lives are reset in the handler before the stats entry below is
                // written, so no lives carry over from a previous game.
                PresidentModeHandler.resetPresidentLives();
                // The president named by /death president set is recorded with the configured lives
                // when online; each president death updates the lives left.
                ServerPlayer president = context.getSource().m_81377_().m_6846_().m_11255_(data.getPresidentName());
                // startTracker is the tracker wiped above, so the president entry is written after
                // the wipe and survives into this game; with /death president count 3 it starts at
                // 3. A missing tracker, an offline president or the "none" value skips it.
                if (startTracker != null && president != null && !data.getPresidentName().equals("none")) {
                    startTracker.setPresidentStats(president.m_20148_(), data.getPresidentName(), data.getPresidentLives());
                }
                for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§a§lSTART")));
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_21153_(player.m_21233_());
                    player.m_36324_().m_38705_(20);
                }
                break;
            case MILITARY:
            case NORMAL:
                // These static sets in DeathHandler are shared with stopGame and stopBattleroyal;
                // clearing them here keeps players marked in a previous game from staying marked.
                // Military and normal share this branch.
                DeathHandler.deadPlayers.clear();
                DeathHandler.invulnerablePlayers.clear();
                for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§a§lSTART")));
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_21153_(player.m_21233_());
                    player.m_36324_().m_38705_(20);
                }
                break;
        }

        // The message reuses the mode read above, for example "Modus: SIEGE"; the supplier builds
        // the text only when m_288197_ calls it.
        context.getSource().m_288197_(() -> Component.m_237113_("§aSpiel gestartet! Modus: " + mode.name()), true);
        return 1;
    }

    private static int stopGame(CommandContext<CommandSourceStack> context) {
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        // Missing data returns 0 before any player changes, so /stats stays locked in that case.
        if (data == null) return 0;

        DeathMode mode = data.getMode();

        // Mode-specific stop logic
        switch (mode) {
            case BATTLEROYAL:
                BattleroyalModeHandler.stopGame();
                break;
            case SIEGE:
                SiegeModeHandler.stopGame();
                break;
            case PRESIDENT:
            case NORMAL:
            case MILITARY:
            default:
                DeathHandler.deadPlayers.clear();
                DeathHandler.invulnerablePlayers.clear();
                break;
        }

        // Reset alle Spieler auf Creative + volle HP
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            player.m_143403_(GameType.CREATIVE);
            player.m_21153_(player.m_21233_());
            player.m_36324_().m_38705_(20);
        }

        // Make stats available
        StatsTracker stopTracker = StatsDataManager.get(context.getSource().m_81372_());
        if (stopTracker != null) {
            stopTracker.setStatsAvailable(true);
            context.getSource().m_81377_().m_129783_().m_8895_().m_78151_();
        }

        // Notify all players that stats are now available
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            player.m_213846_(Component.m_237113_("§6⏹ Spiel beendet! Nutze §e/stats §6um deine Statistiken zu sehen."));
        }

        context.getSource().m_288197_(() -> Component.m_237113_("§cSpiel gestoppt. /stats ist jetzt freigeschaltet."), true);
        return 1;
    }

    private static int resetStats(CommandContext<CommandSourceStack> context) {
        // Does the same wipe and lock as startGame without touching the game; the command still
        // returns 1 and reports success when no tracker exists.
        StatsTracker resetTracker = StatsDataManager.get(context.getSource().m_81372_());
        if (resetTracker != null) {
            resetTracker.reset();
            resetTracker.setStatsAvailable(false);
            context.getSource().m_81377_().m_129783_().m_8895_().m_78151_();
        }
        context.getSource().m_288197_(() -> Component.m_237113_("§aStatistiken zurückgesetzt. /stats ist jetzt gesperrt."), true);
        return 1;
    }

    // ========== Mode Commands ==========

    private static int setMode(CommandContext<CommandSourceStack> context, DeathMode mode) {
        // Only stores the mode; no handler is started or stopped. Because stopGame reads the
        // current mode, switching mode during a running game makes /death stop run the new mode's
        // stop branch.
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            data.setMode(mode);
            context.getSource().m_288197_(() -> Component.m_237113_("Death mode set to: " + mode.name()), true);
            return 1;
        }
        return 0;
    }

    /**
     * All three time variants write all three fields, so a shorter form clears the longer one's
     * leftovers: after "time 30 1.5 120", "time 60" leaves 60 seconds, multiplier 1.0 and maximum
     * -1.
     */
    private static int setDeathTimeBase(CommandContext<CommandSourceStack> context) {
        int baseTime = IntegerArgumentType.getInteger(context, "baseTime");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            data.setDeathTime(baseTime);
            // Reset auf Ohne-Modus
            data.setDeathTimeMultiplier(1.0);
            // -1 stands for no maximum, the same value setDeathTimeWithMultiplier writes.
            data.setDeathTimeMaximum(-1);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Death time set to: " + baseTime + " seconds (no multiplier)"), true);
            return 1;
        }
        return 0;
    }

    /**
     * The multiplier is already at least 1.0 from its argument type; the maximum is still reset so
     * a cap from an earlier three-argument call does not stay active.
     */
    private static int setDeathTimeWithMultiplier(CommandContext<CommandSourceStack> context) {
        int baseTime = IntegerArgumentType.getInteger(context, "baseTime");
        double multiplier = DoubleArgumentType.getDouble(context, "multiplier");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            data.setDeathTime(baseTime);
            data.setDeathTimeMultiplier(multiplier);
            // Reset auf ohne Maximum
            data.setDeathTimeMaximum(-1);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Death time set to: " + baseTime + "s base, x" + multiplier + " multiplier"), true);
            return 1;
        }
        return 0;
    }

    /**
     * Sets base, multiplier and cap together; with 30, 1.5 and 120 the confirmation reads "Death
     * time set to: 30s, x1.5 multiplier, max 120s".
     */
    private static int setDeathTimeWithMaximum(CommandContext<CommandSourceStack> context) {
        int baseTime = IntegerArgumentType.getInteger(context, "baseTime");
        double multiplier = DoubleArgumentType.getDouble(context, "multiplier");
        int maximum = IntegerArgumentType.getInteger(context, "maximum");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            data.setDeathTime(baseTime);
            data.setDeathTimeMultiplier(multiplier);
            data.setDeathTimeMaximum(maximum);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Death time set to: " + baseTime + "s, x" + multiplier + " multiplier, max " + maximum + "s"), true);
            return 1;
        }
        return 0;
    }

    /**
     * The count is 1 to 100 hearts; the message doubles it into health points, so 10 hearts
     * reports 20 HP.
     */
    private static int setHearts(CommandContext<CommandSourceStack> context) {
        int hearts = IntegerArgumentType.getInteger(context, "count");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            // The new value is stored first so applyMaxHeartsToAllPlayers, which receives only the
            // server, can take it from the data.
            data.setMaxHearts(hearts);
            // Overrides are cleared before the apply step so that online players get the global
            // value; only the online list is iterated, so overrides of offline players are left in
            // place.
            for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                HeartsHandler.clearPlayerHeartOverride(player.m_20148_());
            }
            // Anwenden auf alle Spieler
            HeartsHandler.applyMaxHeartsToAllPlayers(context.getSource().m_81377_());

            context.getSource().m_288197_(() ->
                    Component.m_237113_("Max hearts set to: " + hearts + " (" + (hearts * 2) + " HP) for all players"), true);
            return 1;
        }
        return 0;
    }

    /**
     * Writes nothing to DeathData; the value goes straight to HeartsHandler for one player, so a
     * later setHearts replaces it through the override clearing above.
     */
    private static int setHeartsForPlayer(CommandContext<CommandSourceStack> context) {
        int hearts = IntegerArgumentType.getInteger(context, "count");
        try {
            // A selector that does not resolve to exactly one player makes m_91474_ throw, which
            // the catch below turns into the not-found error.
            ServerPlayer target = EntityArgument.m_91474_(context, "player");

            // Anwenden auf einzelnen Spieler
            HeartsHandler.applyMaxHeartsToPlayer(target, hearts);

            context.getSource().m_288197_(() ->
                    Component.m_237113_("Max hearts for " + target.m_7755_().getString() + " set to: " + hearts + " (" + (hearts * 2) + " HP)"), true);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Spieler nicht gefunden!"));
            return 0;
        }
    }

    private static int pauseGame(CommandContext<CommandSourceStack> context) {
        // Pausing twice is refused with 0 so PauseHandler.pause is never called on an already
        // paused game.
        if (PauseHandler.isPaused()) {
            context.getSource().m_81352_(Component.m_237113_("Das Spiel ist bereits pausiert! Nutze /death resume zum Fortsetzen."));
            return 0;
        }

        PauseHandler.pause(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237113_("§6Spiel pausiert."), true);
        return 1;
    }

    private static int resumeGame(CommandContext<CommandSourceStack> context) {
        // The mirror guard: resume is only passed to PauseHandler while a pause is active.
        if (!PauseHandler.isPaused()) {
            context.getSource().m_81352_(Component.m_237113_("Das Spiel ist nicht pausiert!"));
            return 0;
        }

        PauseHandler.resume(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237113_("§aSpiel fortgesetzt."), true);
        return 1;
    }

    // ========== President Mode Commands ==========

    private static int setPresidentPoint(CommandContext<CommandSourceStack> context) {
        try {
            // Position parsing can throw CommandSyntaxException, as setMilitaryDeathPoint's throws
            // clause shows; here the try turns that into a chat error and 0 instead of letting
            // Brigadier report it.
            BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            // Missing data returns 0 without any message, unlike a parse failure.
            if (data == null) return 0;

            data.setPresidentPoint(pos);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "President death point set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Failed to set president death point!"));
            return 0;
        }
    }

    private static int setPresident(CommandContext<CommandSourceStack> context) {
        try {
            // Only online players resolve here; the name string, not the player object, is kept.
            ServerPlayer target = EntityArgument.m_91474_(context, "player");
            String playerName = target.m_7755_().getString();
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            // The president is stored by display name, so startGame finds them again through
            // m_11255_ only if they are online under the same name.
            data.setPresidentName(playerName);
            context.getSource().m_288197_(() -> Component.m_237113_("President set to: " + playerName), true);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
    private static int setPresidentNone(CommandContext<CommandSourceStack> context) {
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            // "none" is the marker value that startGame and the list-add suggestion test for.
            data.setPresidentName("none");
            context.getSource().m_288197_(() -> Component.m_237113_("President removed!"), true);
            return 1;
        }
        return 0;
    }

    private static int setPresidentCount(CommandContext<CommandSourceStack> context) {
        int count = IntegerArgumentType.getInteger(context, "count");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            // The count is at least 1 and is what startGame passes to the tracker as the
            // president's starting lives.
            data.setPresidentLives(count);
            context.getSource().m_288197_(() -> Component.m_237113_("President lives set to: " + count), true);
            return 1;
        }
        return 0;
    }

    private static int addToPresidentList(CommandContext<CommandSourceStack> context) {
        // word() accepts any single word, so offline or unknown names can be listed; the
        // suggestion provider only offers online players.
        String playerName = StringArgumentType.getString(context, "player");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            // The only check is against the current president, ignoring case; setting a new
            // president afterwards does not remove that name from the list.
            if (playerName.equalsIgnoreCase(data.getPresidentName())) {
                context.getSource().m_81352_(Component.m_237113_("President kann nicht zur President-List hinzugefügt werden."));
                return 0;
            }
            data.addToPresidentList(playerName);
            context.getSource().m_288197_(() -> Component.m_237113_("Added " + playerName + " to president list"), true);
            return 1;
        }
        return 0;
    }

    private static int removeFromPresidentList(CommandContext<CommandSourceStack> context) {
        String playerName = StringArgumentType.getString(context, "player");
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            // The confirmation below is sent whatever removeFromPresidentList did, since nothing
            // is read back from it.
            data.removeFromPresidentList(playerName);
            context.getSource().m_288197_(() -> Component.m_237113_("Removed " + playerName + " from president list"), true);
            return 1;
        }
        return 0;
    }

    private static int listPresidentList(CommandContext<CommandSourceStack> context) {
        DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
        if (data != null) {
            // Both answers pass false to m_288197_, while the commands that change settings pass
            // true.
            if (data.getPresidentList().isEmpty()) {
                context.getSource().m_288197_(() -> Component.m_237113_("President list is empty"), false);
            } else {
                // Entries are joined in the list's own order, for example ["A", "B"] becomes
                // "President list: A, B".
                context.getSource().m_288197_(() ->
                        Component.m_237113_("President list: " + String.join(", ", data.getPresidentList())), false);
            }
            return 1;
        }
        return 0;
    }

    private static int setPresidentRespawnPoints(CommandContext<CommandSourceStack> context) {
        try {
            // Exactly five positions are collected in order pos1 to pos5, and that order is kept
            // in the stored list.
            List<BlockPos> points = new ArrayList<>();
            points.add(BlockPosArgument.m_264582_(context, "pos1"));
            points.add(BlockPosArgument.m_264582_(context, "pos2"));
            points.add(BlockPosArgument.m_264582_(context, "pos3"));
            points.add(BlockPosArgument.m_264582_(context, "pos4"));
            points.add(BlockPosArgument.m_264582_(context, "pos5"));

            // All positions are resolved before the data lookup, so a parse failure stores
            // nothing; missing data returns 0 without a message.
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setPresidentRespawnPoints(points);
            context.getSource().m_288197_(() ->
                    Component.m_237113_("President respawn points set! (5 points)"), true);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Failed to set president respawn points!"));
            return 0;
        }
        }

        // ========== Battleroyal Mode Commands ==========

        private static int setBattleroyalCount(CommandContext<CommandSourceStack> context) {
            // This default is the fallback that teamCounterList shows for teams without a custom
            // value.
            int count = IntegerArgumentType.getInteger(context, "count");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data != null) {
                data.setBattleroyalLives(count);
                context.getSource().m_288197_(() -> Component.m_237113_("Battleroyal standard lives set to: " + count), true);
                return 1;
            }
            return 0;
        }

        // ========== Battleroyal TeamCounter Commands ==========

        /** /death battleroyal teamcounter set <team> <lives> */
        private static int teamCounterSet(CommandContext<CommandSourceStack> context) {
            // Unlike add and remove this needs no DeathData and succeeds even when none exists;
            // any word is accepted as the team, since TEAM_SUGGESTION only suggests.
            String team = StringArgumentType.getString(context, "team");
            int lives = IntegerArgumentType.getInteger(context, "lives");
            BattleroyalModeHandler.setTeamLives(team, lives);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "§aTeam §e" + team + "§a: Leben auf §e" + lives + "§a gesetzt."), true);
            return 1;
        }

        /** /death battleroyal teamcounter add <team> <lives> */
        private static int teamCounterAdd(CommandContext<CommandSourceStack> context) {
            // The data is passed on so the handler has the stored configuration at hand; without
            // data nothing changes and 0 is returned.
            String team = StringArgumentType.getString(context, "team");
            int lives = IntegerArgumentType.getInteger(context, "lives");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data != null) {
                BattleroyalModeHandler.addTeamLives(team, lives, data);
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "§a+" + lives + " Leben zu Team §e" + team + "§a hinzugefügt."), true);
                return 1;
            }
            return 0;
        }

        /** /death battleroyal teamcounter remove <team> <lives> */
        private static int teamCounterRemove(CommandContext<CommandSourceStack> context) {
            // lives is at least 1 here; what happens when a team would drop below zero is left to
            // removeTeamLives.
            String team = StringArgumentType.getString(context, "team");
            int lives = IntegerArgumentType.getInteger(context, "lives");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data != null) {
                BattleroyalModeHandler.removeTeamLives(team, lives, data);
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "§c-" + lives + " Leben von Team §e" + team + "§c abgezogen."), true);
                return 1;
            }
            return 0;
        }

        /** /death battleroyal teamcounter list */
        private static int teamCounterList(CommandContext<CommandSourceStack> context) {
            // The data is needed only for the standard lives used as fallback below.
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            // custom holds the configured lives per team and live the current counts during a
            // game; the two maps can hold different teams.
            Map<String, Integer> custom = BattleroyalModeHandler.getTeamCustomLives();
            Map<String, Integer> live   = BattleroyalModeHandler.getTeamLivesMap();

            // With both maps empty a single line reports the standard lives instead of a table.
            if (custom.isEmpty() && live.isEmpty()) {
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Keine Team-spezifischen Leben konfiguriert. Standard: "
                                + data.getBattleroyalLives()), false);
                return 1;
            }

            StringBuilder sb = new StringBuilder("§6Team-Leben:\n");
            // The union of both key sets lists each team once; as a HashSet its order is
            // unspecified.
            Set<String> allTeams = new HashSet<>();
            allTeams.addAll(custom.keySet());
            allTeams.addAll(live.keySet());

            for (String t : allTeams) {
                // A missing configured value falls back to the standard lives and a missing
                // current value to the configured one: standard 5, custom {red=3}, live {blue=2}
                // gives red cfg=3 aktuell=3 and blue cfg=5 aktuell=2.
                int cfg = custom.getOrDefault(t, data.getBattleroyalLives());
                int cur = live.getOrDefault(t, cfg);
                sb.append("§e").append(t).append("§7: §acfg=").append(cfg)
                        .append(" §7aktuell=§c").append(cur).append("\n");
            }

            // trim drops the newline appended after the last team.
            String msg = sb.toString().trim();
            context.getSource().m_288197_(() -> Component.m_237113_(msg), false);
            return 1;
        }

        // ========== Battleroyal Border Commands ==========

        /** /death battleroyal border <startSize> <endSize> <seconds> */
        private static int setBorderConfig(CommandContext<CommandSourceStack> context) {
            // Both sizes are at least 1.0 and seconds at least 1, with no order required between
            // them, so an end size larger than the start size is accepted.
            double start   = DoubleArgumentType.getDouble(context, "startSize");
            double end     = DoubleArgumentType.getDouble(context, "endSize");
            int    seconds = IntegerArgumentType.getInteger(context, "seconds");

            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            // Only stored; the border moves when startGame's battleroyal branch or
            // startBattleroyal calls startBorderIfConfigured.
            data.setBorderConfig(start, end, seconds);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "§aBorder-Konfiguration gesetzt: §e" + start + " §7→ §e" + end
                            + " §7über §e" + seconds + "s§7. Startet beim nächsten §e/death start§7."), true);
            return 1;
        }

        /** /death battleroyal border off */
        private static int borderOff(CommandContext<CommandSourceStack> context) {
            // Stops the border on the m_129783_ level only; the configuration stored in DeathData
            // is not changed by this command.
            ServerLevel overworld = context.getSource().m_81377_().m_129783_();
            BattleroyalModeHandler.stopBorder(overworld);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "§cBorder-Bewegung gestoppt. Border bleibt bei aktueller Größe."), true);
            return 1;
        }

        /** /death battleroyal start */
        private static int startBattleroyal(CommandContext<CommandSourceStack> context) {
            // Runs whatever mode is stored; compared with startGame's battleroyal branch it resets
            // death counts but leaves the stats tracker and its lock as they are.
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data != null) {
                // Reset all death counters
                PlayerDeathData playerData = DeathDataManager.getPlayerData(context.getSource().m_81372_());
                if (playerData != null) {
                    playerData.resetAllDeathCounts();
                }

                // Started before the border, matching the order in startGame.
                BattleroyalModeHandler.startGame(data);

                // Border-Bewegung starten, falls konfiguriert
                BattleroyalModeHandler.startBorderIfConfigured(
                        data, context.getSource().m_81377_().m_129783_());

                // The same per-player reset as startGame's battleroyal branch, including
                // m_6842_(false).
                for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§a§lSTART")));
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_21153_(player.m_21233_());
                    player.m_36324_().m_38705_(20);
                    player.m_6842_(false);
                }

                context.getSource().m_288197_(() -> Component.m_237113_("§aBattleroyal started!"), true);
                return 1;
            }
            return 0;
        }

        private static int stopBattleroyal(CommandContext<CommandSourceStack> context) {
            // Needs no DeathData, so it runs even when none exists and always returns 1.
            BattleroyalModeHandler.stopGame();

            // Puts everyone into CREATIVE with full health and food level 20 and calls
            // m_6842_(false); stats are not unlocked here, unlike stopGame.
            for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
                player.m_143403_(GameType.CREATIVE);
                player.m_21153_(player.m_21233_());
                player.m_36324_().m_38705_(20);
                player.m_6842_(false);
            }

            // Clears DeathHandler's shared sets, which stopGame's battleroyal branch does not do.
            DeathHandler.deadPlayers.clear();
            DeathHandler.invulnerablePlayers.clear();

            context.getSource().m_288197_(() -> Component.m_237113_("§cBattleroyal stopped!"), true);
            return 1;
        }

        // ========== Military Mode Commands ==========

        private static int setMilitaryDeathTime(CommandContext<CommandSourceStack> context) {
            // The seconds are at least 1 and are only stored here.
            int seconds = IntegerArgumentType.getInteger(context, "seconds");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setMilitaryDeathTime(seconds);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Military KO death time set to: " + seconds + " seconds"), true);
            return 1;
        }

        private static int setMilitaryReviveTime(CommandContext<CommandSourceStack> context) {
            // Stored alongside the KO death time; no relation between the two values is checked.
            int seconds = IntegerArgumentType.getInteger(context, "seconds");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setMilitaryReviveTime(seconds);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Military revive time set to: " + seconds + " seconds"), true);
            return 1;
        }

        /**
         * Here a bad position is not caught: the CommandSyntaxException from m_264582_ propagates
         * to Brigadier, which reports it itself.
         */
        private static int setMilitaryDeathPoint(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
            BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setMilitaryDeathPoint(pos);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Military death point set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
            return 1;
        }

        /**
         * The team is any word and the position is stored under that name, so a later call with
         * the same team name passes the same key to setMilitaryTeamRespawn.
         */
        private static int setMilitaryTeamRespawn(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
            String team = StringArgumentType.getString(context, "team");
            BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setMilitaryTeamRespawn(team, pos);
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Military respawn for team " + team + " set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
            return 1;
        }

        // ========== Siege Mode Commands ==========

        private static int setSiegeAttackerLives(CommandContext<CommandSourceStack> context) {
            // Stored only; SiegeModeHandler.startGame receives it through the data at the next
            // start.
            int count = IntegerArgumentType.getInteger(context, "count");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setSiegeAttackerLives(count);
            context.getSource().m_288197_(() -> Component.m_237113_("Siege attacker lives set to: " + count), true);
            return 1;
        }

        /**
         * A parse failure is caught and reported as an invalid position with 0; missing data
         * returns 0 silently.
         */
        private static int setSiegePoint(CommandContext<CommandSourceStack> context) {
            try {
                BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
                DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
                if (data == null) return 0;

                data.setSiegePoint(pos);
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Siege capture point set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
                return 1;
            } catch (Exception e) {
                context.getSource().m_81352_(Component.m_237113_("Ungültige Position!"));
                return 0;
            }
        }

        private static int setSiegeAttacker(CommandContext<CommandSourceStack> context) {
            // Any word is stored as the attacker team; TEAM_SUGGESTION only offers existing team
            // names.
            String team = StringArgumentType.getString(context, "team");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setSiegeAttackerTeam(team);
            context.getSource().m_288197_(() -> Component.m_237113_("Siege attacker team set to: " + team), true);
            return 1;
        }

        private static int setSiegeDefender(CommandContext<CommandSourceStack> context) {
            // Stored the same way as the attacker team, by name only.
            String team = StringArgumentType.getString(context, "team");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setSiegeDefenderTeam(team);
            context.getSource().m_288197_(() -> Component.m_237113_("Siege defender team set to: " + team), true);
            return 1;
        }

        private static int setSiegeRadius(CommandContext<CommandSourceStack> context) {
            // The radius is a whole number of blocks, at least 1.
            int blocks = IntegerArgumentType.getInteger(context, "blocks");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setSiegeRadius(blocks);
            context.getSource().m_288197_(() -> Component.m_237113_("Siege capture radius set to: " + blocks + " blocks"), true);
            return 1;
        }

        private static int setSiegeCaptureTime(CommandContext<CommandSourceStack> context) {
            // The capture time is at least 1 second and only stored here.
            int seconds = IntegerArgumentType.getInteger(context, "seconds");
            DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
            if (data == null) return 0;

            data.setSiegeCaptureTime(seconds);
            context.getSource().m_288197_(() -> Component.m_237113_("Siege capture time set to: " + seconds + " seconds"), true);
            return 1;
        }

        private static int setSiegeAttackerRespawn(CommandContext<CommandSourceStack> context) {
            try {
                // Same catch pattern as setSiegePoint: bad input gives an invalid-position error.
                BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
                DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
                if (data == null) return 0;

                data.setSiegeAttackerRespawn(pos);
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Siege attacker respawn set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
                return 1;
            } catch (Exception e) {
                context.getSource().m_81352_(Component.m_237113_("Ungültige Position!"));
                return 0;
            }
        }

        private static int setSiegeDefenderRespawn(CommandContext<CommandSourceStack> context) {
            try {
                // Same pattern for the defender respawn; the position is stored in DeathData for
                // the siege handler to read at start.
                BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
                DeathData data = DeathDataManager.getData(context.getSource().m_81372_());
                if (data == null) return 0;

                data.setSiegeDefenderRespawn(pos);
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Siege defender respawn set to: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
                return 1;
            } catch (Exception e) {
                context.getSource().m_81352_(Component.m_237113_("Ungültige Position!"));
                return 0;
            }
        }
    }
