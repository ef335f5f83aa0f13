/*
 * Mod entry point. The constructor registers this instance, plus one new instance of each handler
 * class, on the global Forge event bus, so their subscribed methods start receiving game events.
 * Registering this instance is what lets onRegisterCommands receive RegisterCommandsEvent. Each
 * time that event fires, it adds the death, afk and stats commands to the dispatcher the event
 * supplies.
 */
package de.Z7534.death;

import de.Z7534.death.command.AfkCommand;
import de.Z7534.death.command.DeathCommand;
import de.Z7534.death.command.StatsCommand;
import de.Z7534.death.gui.PresidentRespawnGui;
import de.Z7534.death.handler.AfkHandler;
import de.Z7534.death.handler.DeathHandler;
import de.Z7534.death.handler.HeartsHandler;
import de.Z7534.death.handler.PlayerTickHandler;
import de.Z7534.death.handler.TabListHandler;
import de.Z7534.death.mode.SiegeModeHandler;
import de.Z7534.death.stats.StatsAutoSaveHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("death")
public class Death {

    public Death() {

        FMLJavaModLoadingContext.get().getModEventBus();

        // Without this registration onRegisterCommands would never run and none of the three
        // commands would exist.
        MinecraftForge.EVENT_BUS.register(this);
        // Handler registrieren
        MinecraftForge.EVENT_BUS.register(new DeathHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerTickHandler());
        MinecraftForge.EVENT_BUS.register(new HeartsHandler());
        MinecraftForge.EVENT_BUS.register(new TabListHandler());
        MinecraftForge.EVENT_BUS.register(new AfkHandler());
        MinecraftForge.EVENT_BUS.register(new PresidentRespawnGui.Ticker());
        MinecraftForge.EVENT_BUS.register(new SiegeModeHandler());
        MinecraftForge.EVENT_BUS.register(new StatsAutoSaveHandler());
    }

    /**
     * Runs on every command registration event, so the same three registrations happen again each
     * time the dispatcher is rebuilt.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        DeathCommand.register(event.getDispatcher());
        AfkCommand.register(event.getDispatcher());
        StatsCommand.register(event.getDispatcher());
    }
}
