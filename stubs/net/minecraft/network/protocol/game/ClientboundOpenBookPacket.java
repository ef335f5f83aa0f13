// Stand-in for the host (Minecraft 1.20.1 server), not the real one: opens the written book in the player's hand; its pages are shown.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import java.util.ArrayList;
import java.util.List;

public record ClientboundOpenBookPacket(InteractionHand hand) implements Packet {
    @Override
    public List<String> shown(ServerPlayer player) {
        CompoundTag tag = player.getItemInHand(hand).m_41783_();
        ListTag pages = tag != null ? tag.m_128437_("pages", 8) : new ListTag();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            lines.add("(book page " + (i + 1) + ") " + Component.Serializer.fromJson(pages.m_128778_(i)).getString());
        }
        return lines;
    }
}
