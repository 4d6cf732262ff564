// Stand-in for the Paper API.
package org.bukkit.enchantments;

import net.kyori.adventure.key.Key;

public class Enchantment {

    private final Key key;

    public Enchantment(Key key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key.asString();
    }
}
