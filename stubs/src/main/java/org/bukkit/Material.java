// Stand-in for the Paper API.
package org.bukkit;

/**
 * Only a few materials, unlike Bukkit's enum of every block and item.
 */
public enum Material {
    AIR,
    STONE,
    COAL_ORE,
    DEEPSLATE_COAL_ORE,
    IRON_ORE,
    DEEPSLATE_IRON_ORE,
    GOLD_ORE,
    DEEPSLATE_GOLD_ORE,
    DIAMOND_ORE,
    DEEPSLATE_DIAMOND_ORE,
    EMERALD_ORE,
    DEEPSLATE_EMERALD_ORE,
    LAPIS_ORE,
    DEEPSLATE_LAPIS_ORE,
    REDSTONE_ORE,
    DEEPSLATE_REDSTONE_ORE,
    COPPER_ORE,
    DEEPSLATE_COPPER_ORE,
    NETHER_GOLD_ORE,
    NETHER_QUARTZ_ORE,
    STONE_PICKAXE(131),
    GOLDEN_PICKAXE(32),
    IRON_PICKAXE(250),
    DIAMOND_PICKAXE(1561);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}
