// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a connected player: game mode, camera, open menu, what it
// is sent, and the host's part of taking damage, dying and respawning.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private Entity camera = this;
    private AbstractContainerMenu containerMenu = f_36095_;
    private String containerTitle;
    private int containerCounter;
    public int particlesReceived;
    public int soundsHeard;

    /** A player as the server first sees it: offline-mode UUID from the name, at the world spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        BlockPos spawn = level.m_220360_();
        m_6021_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    /** Leaving spectator mode also gives the camera back to the player. */
    public boolean m_143403_(GameType gameType) {
        if (gameType == f_8941_.m_9290_()) return false;
        f_8941_.setGameModeForPlayer(gameType);
        if (gameType != GameType.SPECTATOR) camera = this;
        return true;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        m_6021_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_213846_(Component message) {
        show(message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(message));
        else m_213846_(message);
    }

    public void m_9213_(Entity entity) {
        camera = entity == null ? this : entity;
    }

    public Entity m_8954_() {
        return camera;
    }

    /** The bed to respawn at: none, the stand-in world has no beds. */
    public BlockPos m_8961_() {
        return null;
    }

    public ResourceKey<Level> m_8963_() {
        return Level.OVERWORLD;
    }

    /** Creates the menu through the provider and shows its title and the items of its container. */
    public void m_5893_(MenuProvider provider) {
        if (containerMenu != f_36095_) m_6915_();
        // The id keeps growing here; the real player wraps it from 100 back to 1.
        AbstractContainerMenu menu = provider.m_7208_(++containerCounter, m_150109_(), this);
        if (menu == null) return;
        containerMenu = menu;
        containerTitle = provider.m_5446_().getString();
        show("(menu) " + containerTitle);
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container != m_150109_() && !slot.m_7993_().m_41619_()) show("(menu slot " + i + ") " + slot.m_7993_().describe());
        }
    }

    /** Closes the open menu, which is told it was removed. */
    public void m_6915_() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == f_36095_) return;
        containerMenu = f_36095_;
        containerTitle = null;
        show("(menu closed)");
        menu.m_6877_(this);
    }

    public AbstractContainerMenu getOpenMenu() {
        return containerMenu;
    }

    /** Damage as the host deals it: none to the dead, creative or spectators; else LivingHurtEvent,
     * then the health drops, and at 0 the player dies. */
    public void hurt(DamageSource source, float amount) {
        GameType mode = f_8941_.m_9290_();
        if (!m_6084_() || mode == GameType.CREATIVE || mode == GameType.SPECTATOR) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount))) return;
        // The amount as passed is dealt; in Forge, a listener's change to the LivingHurtEvent
        // amount is what counts.
        m_21153_(m_21223_() - amount);
        if (!m_6084_()) die(source);
    }

    /** Health 0 and LivingDeathEvent; canceled, the player stays as the listeners left it. Else the
     * vanilla death: its statistics, a death message, and a respawn at the world spawn (there are no beds). */
    public void die(DamageSource source) {
        m_21153_(0);
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        m_36246_(Stats.f_12988_.m_12902_(Stats.f_12935_));
        String message = m_6302_() + " died";
        if (source.m_7639_() instanceof Player killer) {
            killer.m_36246_(Stats.f_12988_.m_12902_(Stats.f_12938_));
            message = m_6302_() + " was slain by " + killer.m_6302_();
        }
        for (ServerPlayer player : f_8924_.m_6846_().m_11314_()) player.m_213846_(Component.m_237113_(message));
        // The player respawns at once as this same object; on the real server it waits on the
        // death screen, and a new ServerPlayer replaces this one.
        ServerLevel respawnLevel = f_8924_.m_129783_();
        BlockPos at = respawnLevel.m_220360_();
        // a respawned player is a fresh entity: default attributes, no effects, full health and food
        resetLivingState();
        foodData = new FoodData();
        camera = this;
        m_8999_(respawnLevel, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }

    /** Prints a line this player is shown. */
    public void show(String line) {
        f_8924_.show(m_6302_(), line);
    }

    /** The player's state, for the console's show: mode, health, food, place, team, camera, effects,
     * items, open menu, statistics, particles and sounds received, and scores. */
    public List<String> describe() {
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < m_150109_().m_6643_(); slot++) {
            if (!m_150109_().m_8020_(slot).m_41619_()) items.add(m_150109_().m_8020_(slot).describe() + " [" + slot + "]");
        }
        List<String> effectNames = new ArrayList<>();
        effects.values().forEach(effect -> effectNames.add(effect.effect().name() + " " + effect.amplifier()));
        List<String> statNames = new ArrayList<>();
        stats.forEach((stat, value) -> statNames.add(stat.name() + " " + value));
        return List.of(
                "(state) " + f_8941_.m_9290_() + ", health " + m_21223_() + "/" + m_21233_() + ", food " + foodData.getFoodLevel()
                        + ", at " + m_20185_() + " " + m_20186_() + " " + m_20189_() + " facing " + m_146908_() + " " + m_146909_()
                        + ", team " + (m_5647_() != null ? m_5647_().m_5758_() : "none")
                        + ", camera " + (camera instanceof Player player ? player.m_6302_() : "entity"),
                "(state) effects: " + orNone(effectNames) + "; items: " + orNone(items)
                        + "; menu: " + (containerTitle != null ? containerTitle : "none") + "; stats: " + orNone(statNames)
                        + "; particles " + particlesReceived + ", sounds " + soundsHeard,
                "(state) scores: " + orNone(f_8924_.m_129896_().describeScores(m_6302_())));
    }

    private static String orNone(List<String> parts) {
        return parts.isEmpty() ? "none" : String.join(", ", parts);
    }
}
