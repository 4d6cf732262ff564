// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {

    boolean hasEnchant(Enchantment enchantment);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);
}
