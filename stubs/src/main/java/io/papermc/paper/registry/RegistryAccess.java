// Stand-in for the Paper API.
package io.papermc.paper.registry;

import org.bukkit.Registry;

public class RegistryAccess {

    private static final RegistryAccess INSTANCE = new RegistryAccess();

    public static RegistryAccess registryAccess() {
        return INSTANCE;
    }

    public <T> Registry<T> getRegistry(RegistryKey<T> key) {
        // Returns the registry the key holds itself, whereas Paper looks the key up in the
        // server's registries.
        return key.registry;
    }
}
