// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a level's saved data, one file per name under the world's
// data folder, kept in memory once loaded.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DimensionDataStorage {
    private final File dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** The cached data of that name; else the data loaded from its file; else new data. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            File file = file(key);
            // Unreadable files throw here; Minecraft logs and creates new data.
            if (!file.exists()) return create.get();
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
                in.readByte();
                in.readUTF();
                return load.apply((CompoundTag) Tag.read((byte) 10, in));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + file, e);
            }
        });
    }

    /** Writes every dirty data to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            dataFolder.mkdirs();
            try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file(name))))) {
                out.writeByte(10);
                out.writeUTF("");
                // Root holds the data; Minecraft nests it under "data" with a version.
                data.m_7176_(new CompoundTag()).write(out);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot write " + file(name), e);
            }
            data.setDirty(false);
        });
    }

    private File file(String name) {
        return new File(dataFolder, name + ".dat");
    }
}
