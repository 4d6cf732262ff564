// Stand-in for the Paper API.
package io.papermc.paper.registry;

import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;

public final class RegistryKey<T> {

    public static final RegistryKey<Enchantment> ENCHANTMENT = new RegistryKey<>();

    final Registry<T> registry = new Registry<>();
}
