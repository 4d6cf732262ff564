/*
 * Adds level 1 of the enchantment that plugin.getVeinMinerEnchantment() returns to the item in a
 * player's main hand. A console sender, an empty hand or a null enchantment each get a message and
 * end the command first. Every branch returns true, so Bukkit never shows the command's usage
 * text.
 */
package Invv.veinMainer;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VeinMinerCommand implements CommandExecutor {

    private final VeinMinerPlugin plugin;

    public VeinMinerCommand(VeinMinerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can use this command!");
            return true;
        }

        ItemStack item = p.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) {
            p.sendMessage("Hold an item in your main hand!");
            return true;
        }

        // null until the datapack's enchantment is in the registry, that is after a restart
        Enchantment veinMiner = plugin.getVeinMinerEnchantment();
        if (veinMiner == null) {
            p.sendMessage("Vein Miner is not registered yet! Restart the server.");
            return true;
        }

        // getItemMeta hands back a copy, so the enchantment only reaches the item once setItemMeta
        // stores it; the true argument skips the level limit.
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(veinMiner, 1, true);
        item.setItemMeta(meta);
        p.sendMessage("Vein Miner added to your item!");
        return true;
    }
}
