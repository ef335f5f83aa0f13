// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a byte, int or double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

record NumericTag(byte getId, Number value) implements Tag {
    @Override
    public void write(DataOutput out) throws IOException {
        switch (getId) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public Tag copy() {
        return this;
    }
}
