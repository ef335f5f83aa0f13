/*
 * Lets a player pick one of the stored respawn points in a one-row chest menu, with a random point
 * chosen if no pick is made in time. openGui registers a GuiSession under the player's UUID and
 * opens a LockedChestMenu whose slots show up to five labelled items; clicking one teleports the
 * player there. The session map is shared by the menu and Ticker: whichever of click, close or
 * timeout acts first removes the entry, and the other two check for it, so the player is moved
 * only once. With no respawn points the player goes straight to world spawn.
 */
package de.Z7534.death.gui;

import de.Z7534.death.data.DeathData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public class PresidentRespawnGui {

      
      /**
       * Open selections keyed by player UUID. An entry lives from openGui until a click, a menu
       * close or the timeout removes it, and that removal is what stops the other two paths from
       * also teleporting.
       */
      private static final Map<UUID, GuiSession> activeSessions = new HashMap<>();

      /**
       * ticksLeft is a one-element array so Ticker can count it down in place without putting a
       * new record into the map.
       */
      private record GuiSession(List<BlockPos> respawnPoints, int[] ticksLeft) {}

      public static void openGui(ServerPlayer player, DeathData data) {
            List<BlockPos> respawnPoints = data.getPresidentRespawnPoints();

            // With no points there is nothing to show, so neither a session nor a menu is created.
            if (respawnPoints.isEmpty()) {
                  teleportToWorldSpawn(player);
                  return;
            }

            // 300 ticks is 15 seconds at 20 ticks a second, which matches the title. put replaces
            // any earlier session of the same player.
            int[] ticksLeft = new int[]{300};
            activeSessions.put(player.m_20148_(), new GuiSession(new ArrayList<>(respawnPoints), ticksLeft));

            player.m_5893_(new MenuProvider() {
                  @Override
                  public Component m_5446_() {
                        return Component.m_237113_("§6Wähle deinen Respawn-Punkt §7(15s)");
                  }

                  @Nullable
                  @Override
                  public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player clickedPlayer) {
                        // The container is built from the list passed to openGui, not from the
                        // copy kept in the session.
                        SimpleContainer container = buildContainer(respawnPoints);
                        return new LockedChestMenu(windowId, playerInventory, container, respawnPoints, player);
                  }
            });
      }

      private static SimpleContainer buildContainer(List<BlockPos> respawnPoints) {
            SimpleContainer container = new SimpleContainer(9);
            // At most five points are shown, centred in the nine slots: 5 points give startSlot 2
            // (slots 2 to 6), 3 give 3 (slots 3 to 5), 2 give 3 (slots 3 and 4), 1 gives 4.
            int count = Math.min(5, respawnPoints.size());
            int startSlot = (9 - count) / 2;

            for (int i = 0; i < count; i++) {
                  BlockPos pos = respawnPoints.get(i);
                  ItemStack beacon = new ItemStack(Items.f_42065_);
                  beacon.m_41714_(Component.m_237113_("§aPunkt " + (i + 1)));

                 
                  CompoundTag tag = beacon.m_41784_();
                  CompoundTag display = tag.m_128469_("display");
                  ListTag lore = new ListTag();
                  lore.add(StringTag.m_129297_("{\"text\":\"§7X: " + pos.m_123341_() + "\"}"));
                  lore.add(StringTag.m_129297_("{\"text\":\"§7Y: " + pos.m_123342_() + "\"}"));
                  lore.add(StringTag.m_129297_("{\"text\":\"§7Z: " + pos.m_123343_() + "\"}"));
                  display.m_128365_("Lore", lore);
                  tag.m_128365_("display", display);
                  // A click reads RespawnIndex back to find the point, so the slot number plays no
                  // part in the lookup.
                  tag.m_128405_("RespawnIndex", i);

                  container.m_6836_(startSlot + i, beacon);
            }

            return container;
      }

      private static class LockedChestMenu extends ChestMenu {

            private final List<BlockPos> respawnPoints;
            private final ServerPlayer serverPlayer;
            private boolean teleported = false;

            public LockedChestMenu(int windowId, Inventory playerInventory, SimpleContainer container, List<BlockPos> respawnPoints, ServerPlayer serverPlayer) {
                  // The last argument gives the menu one row, so container slots are 0 to 8 and
                  // the player's inventory slots come after them.
                  super(MenuType.f_39957_, windowId, playerInventory, container, 1);
                  this.respawnPoints = respawnPoints;
                  this.serverPlayer = serverPlayer;
            }

            @Override
            public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
                  // Only the nine container slots are handled and super is never called, so clicks
                  // anywhere else do nothing. An item without a tag is ignored, and the index is
                  // range-checked before teleporting.
                  if (slotId >= 0 && slotId < 9) {
                        ItemStack stack = m_38853_(slotId).m_7993_();
                        if (stack.m_41619_() || !stack.m_41782_()) return;
                        int index = stack.m_41783_().m_128451_("RespawnIndex");
                        if (index >= 0 && index < respawnPoints.size()) {
                              teleportTo(index);
                        }
                        return;
                  }
                  
            }

            @Override
            public ItemStack m_7648_(Player player, int index) {
                  return ItemStack.f_41583_;
            }

            @Override
            public boolean m_5882_(ItemStack stack, Slot slot) {
                  return false;
            }

            /**
             * If no point was clicked and the session is still registered, a random point is used.
             * Once teleportTo or Ticker has removed the session, this does nothing.
             */
            @Override
            public void m_6877_(Player player) {
                  super.m_6877_(player);
                  UUID id = serverPlayer.m_20148_();
                  if (!teleported && PresidentRespawnGui.activeSessions.containsKey(id)) {
                        PresidentRespawnGui.activeSessions.remove(id);
                        PresidentRespawnGui.teleportRandom(serverPlayer, respawnPoints);
                  }
            }

            private void teleportTo(int index) {
                  // teleported is set and the session removed before the player calls below. If
                  // the close callback fires during them, it then finds nothing to do and picks no
                  // second, random point.
                  if (teleported) return;
                  teleported = true;
                  PresidentRespawnGui.activeSessions.remove(serverPlayer.m_20148_());

                  BlockPos respawnPos = respawnPoints.get(index);
                  serverPlayer.m_6915_();
                  serverPlayer.m_143403_(GameType.SURVIVAL);
                  // Adding 0.5 to X and Z puts the player in the middle of the block; Y is used as
                  // stored.
                  serverPlayer.m_6021_(respawnPos.m_123341_() + 0.5, respawnPos.m_123342_(), respawnPos.m_123343_() + 0.5);
                  serverPlayer.m_21153_(serverPlayer.m_21233_());
                  serverPlayer.m_5661_(Component.m_237113_("§aTeleportiert zu Punkt " + (index + 1)), true);
            }
      }

      public static class Ticker {

            @SubscribeEvent
            public void onServerTick(TickEvent.ServerTickEvent event) {
                  // Server ticks fire in two phases, and counting only END makes each tick
                  // subtract exactly one.
                  if (event.phase != TickEvent.Phase.END) return;
                  if (activeSessions.isEmpty()) return;

                  // An explicit Iterator lets entries be removed with it.remove() during the loop.
                  Iterator<Map.Entry<UUID, GuiSession>> it = activeSessions.entrySet().iterator();
                  while (it.hasNext()) {
                        Map.Entry<UUID, GuiSession> entry = it.next();
                        GuiSession session = entry.getValue();
                        session.ticksLeft()[0]--;

                        if (session.ticksLeft()[0] <= 0) {
                              // The entry is removed before the teleport, so a close callback
                              // triggered by it finds no session. If the server or the player is
                              // gone, the session is just dropped.
                              it.remove();
                              MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                              if (server != null) {
                                    ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                                    if (player != null) {
                                          player.m_6915_();
                                          teleportRandom(player, session.respawnPoints());
                                    }
                              }
                        }
                  }
            }
      }

      private static void teleportRandom(ServerPlayer player, List<BlockPos> respawnPoints) {
            if (respawnPoints.isEmpty()) {
                  teleportToWorldSpawn(player);
                  return;
            }
            // The pick covers every point in the list, not only the five shown. With eight points,
            // the message can name point 8.
            int index = new Random().nextInt(respawnPoints.size());
            BlockPos pos = respawnPoints.get(index);
            player.m_143403_(GameType.SURVIVAL);
            player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            player.m_21153_(player.m_21233_());
            player.m_5661_(Component.m_237113_("§eZeit abgelaufen! §aRandom-Teleport zu Punkt " + (index + 1)), true);
      }

      private static void teleportToWorldSpawn(ServerPlayer player) {
            player.m_143403_(GameType.SURVIVAL);
            // This centres the player on the spawn block by adding 0.5 to X and Z, the same as the
            // other teleports.
            player.m_8999_(
                player.f_8924_.m_129783_(),
                player.f_8924_.m_129783_().m_220360_().m_123341_() + 0.5,
                player.f_8924_.m_129783_().m_220360_().m_123342_(),
                player.f_8924_.m_129783_().m_220360_().m_123343_() + 0.5,
                0f, 0f
            );
      }
}
