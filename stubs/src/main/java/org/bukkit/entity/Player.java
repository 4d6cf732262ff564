// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private final PlayerInventory inventory = new PlayerInventory();
    /**
     * Fixed at the origin, unlike a Bukkit player's location, which moves with the player.
     */
    private final Location location = new Location(0, 0, 0);
    private boolean sneaking;

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Location getLocation() {
        return location;
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        System.out.println("Sound " + sound + " at " + location);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("To player: " + message);
    }
}
