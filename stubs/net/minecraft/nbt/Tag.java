// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a value of saved data, written in the binary tag format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** The type id: 1 byte, 3 int, 6 double, 8 string, 9 list, 10 compound. */
    byte getId();

    void write(DataOutput out) throws IOException;

    /** A copy that shares nothing changeable with this tag. */
    Tag copy();

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new NumericTag(id, in.readByte());
            case 3 -> new NumericTag(id, in.readInt());
            case 6 -> new NumericTag(id, in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            // Host types like long and float fail here.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
