// Stand-in for the Paper API.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class World {

    private final Map<List<Integer>, Material> types = new HashMap<>();

    public Material getType(int x, int y, int z) {
        // Unlike a Bukkit world, unset positions are AIR.
        return types.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        types.put(List.of(x, y, z), type);
    }
}
