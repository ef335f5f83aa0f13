// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a literal text that parts can be appended to.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        for (Component sibling : siblings) result.append(sibling.getString());
        return result.toString();
    }

    /**
     * Only the text and siblings are written; Minecraft's serializer also writes the style, which
     * this stub lacks.
     */
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : siblings) extra.add(((MutableComponent) sibling).toJson());
            json.add("extra", extra);
        }
        return json;
    }
}
