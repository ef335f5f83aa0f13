// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the teams, objectives and scores.
package net.minecraft.world.scores;

import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final List<Objective> objectives = new ArrayList<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    public Collection<PlayerTeam> m_83491_() {
        return teams.values();
    }

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    public Collection<Objective> m_83466_() {
        return objectives;
    }

    /** Adds an objective that counts the criterion, as an operator's scoreboard command would. */
    public void addObjective(String name, ObjectiveCriteria criteria) {
        objectives.add(new Objective(name, criteria));
    }

    /** The player's scores as "OBJECTIVE N", in the order the objectives were added. */
    public List<String> describeScores(String player) {
        List<String> lines = new ArrayList<>();
        Map<Objective, Score> playerScores = scores.getOrDefault(player, Map.of());
        for (Objective objective : objectives) {
            if (playerScores.containsKey(objective)) lines.add(objective.name() + " " + playerScores.get(objective).value);
        }
        return lines;
    }

    public Score m_83471_(String player, Objective objective) {
        return scores.computeIfAbsent(player, key -> new HashMap<>()).computeIfAbsent(objective, key -> new Score());
    }

    public PlayerTeam getPlayersTeam(String player) {
        for (PlayerTeam team : teams.values()) if (team.players.contains(player)) return team;
        return null;
    }

    /** Moves the player onto the team, creating the team when it is new. */
    public void addPlayerToTeam(String player, String teamName) {
        teams.values().forEach(team -> team.players.remove(player));
        teams.computeIfAbsent(teamName, PlayerTeam::new).players.add(player);
    }
}
