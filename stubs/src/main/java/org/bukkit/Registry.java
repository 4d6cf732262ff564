// Stand-in for the Paper API.
package org.bukkit;

import io.papermc.paper.registry.TypedKey;
import java.util.HashMap;
import java.util.Map;
import net.kyori.adventure.key.Key;

public class Registry<T> {

    private final Map<Key, T> entries = new HashMap<>();

    public T get(TypedKey<T> key) {
        return entries.get(key.key());
    }

    /**
     * Bukkit's Registry has no register or clear.
     */
    public void register(Key key, T value) {
        entries.put(key, value);
    }

    public void clear() {
        entries.clear();
    }
}
