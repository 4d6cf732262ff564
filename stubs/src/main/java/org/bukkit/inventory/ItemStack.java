// Stand-in for the Paper API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return !meta.enchants.isEmpty() || meta.damage != 0 || meta.unbreakable;
    }

    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = ((Meta) itemMeta).copy();
        return true;
    }

    @Override
    public String toString() {
        return type + " enchantments=" + meta.enchants + " damage=" + meta.damage;
    }

    private static class Meta implements Damageable {

        private final Map<Enchantment, Integer> enchants = new HashMap<>();
        private int damage;
        private boolean unbreakable;

        private Meta copy() {
            Meta copy = new Meta();
            copy.enchants.putAll(enchants);
            copy.damage = damage;
            copy.unbreakable = unbreakable;
            return copy;
        }

        @Override
        public boolean hasEnchant(Enchantment enchantment) {
            return enchants.containsKey(enchantment);
        }

        @Override
        public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
            // Any level is stored and ignoreLevelRestriction is unused, whereas Bukkit refuses a
            // level above the maximum when that flag is false.
            return enchants.put(enchantment, level) == null;
        }

        @Override
        public boolean isUnbreakable() {
            return unbreakable;
        }

        @Override
        public void setUnbreakable(boolean unbreakable) {
            this.unbreakable = unbreakable;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }
    }
}
