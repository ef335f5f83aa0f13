// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameType;
    }

    void setGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }
}
