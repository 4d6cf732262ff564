// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public record Block(World world, int x, int y, int z) {

    public Material getType() {
        return world.getType(x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    /**
     * Ignores tool and flags and drops nothing, unlike Bukkit's.
     */
    public boolean breakNaturally(ItemStack tool, boolean triggerEffect, boolean dropExperience) {
        System.out.println("Broke " + getType() + " at " + x + " " + y + " " + z);
        world.setType(x, y, z, Material.AIR);
        return true;
    }
}
