/*
 * Adds a vein-mining pickaxe enchantment: at load time it writes a datapack into the main world
 * folder that defines the enchantment `veinminer:vein_miner` and adds it to the enchanting table
 * and trade tags. At enable time it builds the matching registry key in a static field, checks
 * whether the server registered the enchantment, and registers the block-break listener and the
 * command. When a sneaking player breaks an ore with an enchanted tool, a recursive flood fill
 * collects connected blocks of the same type. Those blocks are broken, and the tool is then
 * damaged once per extra block.
 */
package Invv.veinMainer;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.kyori.adventure.key.Key;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;

public class VeinMinerPlugin extends JavaPlugin implements Listener {

    /**
     * Static and null until `onEnable` runs; `getVeinMinerEnchantment` checks for null, so lookups
     * made before enable yield null instead of failing.
     */
    private static TypedKey<Enchantment> veinMinerKey;

    @Override
    public void onLoad() {
        // Runs in `onLoad` so the datapack files exist on disk as early as the plugin can write
        // them, before the enable phase checks the registry.
        getLogger().info("=== LOAD PHASE - Creating datapack ===");
        createDatapack();
    }

    @Override
    public void onEnable() {
        // Namespace and path must match the datapack layout: folder `data/veinminer/enchantment`
        // plus file `vein_miner.json` form the id `veinminer:vein_miner`.
        veinMinerKey =
                TypedKey.create(
                        RegistryKey.ENCHANTMENT,
                        Key.key("veinminer", "vein_miner")
                );

        getLogger().info("=== ENABLE PHASE ===");

        // check if enchant is registered (after /reload or restart)
        Enchantment existing =
                RegistryAccess.registryAccess()
                        .getRegistry(RegistryKey.ENCHANTMENT)
                        .get(veinMinerKey);

        // A missing enchantment only logs warnings, and enabling continues. The listener is still
        // registered, but `onBlockBreak` stops at the null check, so vein mining does nothing
        // until the enchantment is present.
        if (existing != null) {
            getLogger().info("✓ Vein Miner enchantment found in registry!");
        } else {
            getLogger().warning("✗ Vein Miner enchantment NOT found!");
            getLogger()
                    .warning(
                            "Reload the server with /reload confirm or restart the server");
        }

        getServer().getPluginManager().registerEvents(this, this);
        getCommand("veinminer").setExecutor(new VeinMinerCommand(this));

        getLogger().info("VeinMiner Plugin has been enabled!");
    }

    private void createDatapack() {
        getLogger().info("Starting datapack creation...");

        try {
            // EXACT server folder
            File serverFolder = new File(".");
            getLogger()
                    .info(
                            "Server folder: " + serverFolder.getAbsolutePath());

            // world folder from main level (level-name in server.properties, world by default)
            Properties properties = new Properties();
            File propertiesFile = new File(serverFolder, "server.properties");
            if (propertiesFile.exists()) {
                try (FileReader reader = new FileReader(propertiesFile)) {
                    properties.load(reader);
                }
            }
            // If `server.properties` is absent or has no `level-name`, the folder falls back to
            // "world". For example, `level-name=survival` makes the target
            // `./survival/datapacks/veinminer`.
            File worldFolder = new File(serverFolder, properties.getProperty("level-name", "world"));

            if (!worldFolder.exists()) {
                getLogger()
                        .severe("'" + worldFolder.getName() + "' folder doesn't exist! Creating it...");
                // Creating the world folder here lets the datapack be written even before the
                // server has ever generated that world.
                worldFolder.mkdirs();
            }

            getLogger().info("World folder: " + worldFolder.getAbsolutePath());

            // datapacks inside the world folder
            File datapackFolder =
                    new File(worldFolder, "datapacks/veinminer");
            getLogger()
                    .info(
                            "Target datapack folder: "
                                    + datapackFolder.getAbsolutePath());

            // (mkdirs creates parent folders automatically)
            File dataFolder =
                    new File(datapackFolder, "data/veinminer/enchantment");
            File tagsFolder =
                    new File(
                            datapackFolder,
                            "data/minecraft/tags/enchantment");

            getLogger().info("Creating folder structure...");
            // `mkdirs` returns false when the folder already exists, so every run after the first
            // logs false for both folders; this is not an error, and writing still proceeds.
            boolean dataCreated = dataFolder.mkdirs();
            boolean tagsCreated = tagsFolder.mkdirs();

            getLogger()
                    .info(
                            "Folders created: enchantment=" + dataCreated + ", tags=" + tagsCreated);

            // create pack.mcmeta
            File packMcmeta = new File(datapackFolder, "pack.mcmeta");
            getLogger().info("Creating: " + packMcmeta.getAbsolutePath());

            String packContent = "{\n" + "  \"pack\": {\n" + "    \"pack_format\": 48,\n" + "    \"description\": \"Vein Miner Enchantment - Auto generated\"\n" + "  }\n" + "}";

            // `writeFile` overwrites rather than appends, so each server load replaces all
            // generated files and any manual edits to them are lost.
            writeFile(packMcmeta, packContent);
            getLogger().info("✓ Created pack.mcmeta");

            // create enchantment json
            File enchantFile = new File(dataFolder, "vein_miner.json");
            getLogger().info("Creating: " + enchantFile.getAbsolutePath());
            // "effects" is empty, so the enchantment carries no built-in game effect; all of its
            // behaviour comes from `onBlockBreak` checking for its presence on the tool.
            String enchantContent = "{\n"
                    + "  \"description\": {\n"
                    + "    \"text\": \"Vein Miner\",\n"
                    + "    \"color\": \"gray\"\n"
                    + "  },\n"
                    + "  \"supported_items\": \"#minecraft:pickaxes\",\n"
                    + "  \"primary_items\": \"#minecraft:pickaxes\",\n"
                    + "  \"weight\": 2,\n"
                    + "  \"max_level\": 1,\n"
                    + "  \"min_cost\": {\n"
                    + "    \"base\": 15,\n"
                    + "    \"per_level_above_first\": 0\n"
                    + "  },\n"
                    + "  \"max_cost\": {\n"
                    + "    \"base\": 65,\n"
                    + "    \"per_level_above_first\": 0\n"
                    + "  },\n"
                    + "  \"anvil_cost\": 4,\n"
                    + "  \"slots\": [\n"
                    + "    \"mainhand\"\n"
                    + "  ],\n"
                    + "  \"effects\": {}\n"
                    + "}";

            writeFile(enchantFile, enchantContent);
            getLogger().info("✓ Created vein_miner.json");

            // Listing the id in the vanilla `tradeable` and `in_enchanting_table` enchantment tags
            // lets villager trades and the enchanting table offer it; the id string must stay
            // equal to the key built in `onEnable`.
            File tradeableFile = new File(tagsFolder, "tradeable.json");
            getLogger().info("Creating: " + tradeableFile.getAbsolutePath());

            String tradeableContent = "{\n"
                    + "  \"values\": [\n"
                    + "    \"veinminer:vein_miner\"\n"
                    + "  ]\n"
                    + "}";

            writeFile(tradeableFile, tradeableContent);
            getLogger().info("✓ Created tradeable.json");

            File enchantingTableFile =
                    new File(tagsFolder, "in_enchanting_table.json");
            getLogger()
                    .info(
                            "Creating: " + enchantingTableFile.getAbsolutePath());

            String enchantingTableContent = "{\n"
                    + "  \"values\": [\n"
                    + "    \"veinminer:vein_miner\"\n"
                    + "  ]\n"
                    + "}";

            writeFile(enchantingTableFile, enchantingTableContent);
            getLogger().info("✓ Created in_enchanting_table.json");

            File langFolder = new File(datapackFolder, "assets/veinminer/lang");
            langFolder.mkdirs();
            File langFile = new File(langFolder, "en_us.json");
            getLogger().info("Creating: " + langFile.getAbsolutePath());

            String langContent = "{\n"
                    + "  \"enchantment.veinminer.vein_miner\": \"Vein Miner\"\n"
                    + "}";

            writeFile(langFile, langContent);
            getLogger().info("✓ Created en_us.json");

            getLogger()
                    .info("===========================================");
            getLogger()
                    .info("✓✓✓ DATAPACK SUCCESSFULLY CREATED! ✓✓✓");
            getLogger()
                    .info("Location: " + datapackFolder.getAbsolutePath());
            getLogger()
                    .info("IMPORTANT: Restart server or use /reload confirm");
            getLogger()
                    .info("===========================================");


        } catch (Exception e) {
            getLogger()
                    .severe("===========================================");
            getLogger()
                    .severe("✗✗✗ ERROR CREATING DATAPACK! ✗✗✗");
            getLogger().severe("Error message: " + e.getMessage());
            getLogger()
                    .severe("===========================================");
            e.printStackTrace();
        }
    }

    private void writeFile(File file, String content) throws IOException {
        // Every file passed in is built with a parent folder, so `getParentFile` is non-null.
        // Creating it here covers the case where the earlier `mkdirs` calls were skipped.
        file.getParentFile().mkdirs();

        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
            writer.flush();
        }

        getLogger()
                .info(
                        "  Saved: "
                                + file.getName()
                                + " ("
                                + content.length()
                                + " characters)");
    }

    @Override
    public void onDisable() {
        getLogger().info("VeinMiner Plugin has been disabled!");
    }

    // returns null when the enchantment isn't registered
    public Enchantment getVeinMinerEnchantment() {
        if (veinMinerKey == null) {
            getLogger()
                    .warning(
                            "veinMinerKey is null! Enchantment not registered.");
            return null;
        }

        Enchantment ench =
                RegistryAccess.registryAccess()
                        .getRegistry(RegistryKey.ENCHANTMENT)
                        .get(veinMinerKey);

        if (ench == null) {
            getLogger()
                    .warning(
                            "Cannot find enchantment in registry! Use /reload confirm command");
        }

        return ench;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        Block b = e.getBlock();
        ItemStack tool = p.getInventory().getItemInMainHand();

        // The cheap checks run first, so the registry lookup and warning happen only for sneaking
        // players holding an item with meta.
        if (!p.isSneaking()) return;
        if (!tool.hasItemMeta()) return;

        Enchantment veinMiner = getVeinMinerEnchantment();
        if (veinMiner == null) return;

        if (!tool.getItemMeta().hasEnchant(veinMiner)) return;

        // The ore check uses the block's type at event time, which is still the ore because
        // `BlockBreakEvent` fires before the block is removed.
        if (!isOre(b.getType())) return;

        // The result includes the original block, so a vein capped at 64 gives at most 63 extra
        // breaks.
        Set<Block> vein = findVein(b, b.getType(), new HashSet<>());
        int durabilityLoss = 0;

        // the originally broken block is handled by the event itself
        for (Block ore : vein) {
            if (ore.equals(b)) continue;

            // Drops and experience are as if mined with this tool. durabilityLoss counts one per
            // extra block, at most 63.
            ore.breakNaturally(tool, false, true);
            durabilityLoss++;
        }

        // Runs even when no extra block was broken; with a loss of 0 the damage value is simply
        // written back unchanged.
        damageTool(tool, p, durabilityLoss);
    }

    /**
     * Depth-first flood fill that shares one `found` set across all recursive calls. Each call
     * that passes the three guards adds exactly one block, so recursion depth stays at most 64.
     * Only exact type matches join: deepslate and stone variants of the same ore form separate
     * veins.
     */
    private Set<Block> findVein(Block start, Material type, Set<Block> found) {
        // The size cap is checked before anything else, so once 64 blocks are collected every
        // pending call returns at once. Which 64 blocks are kept depends on traversal order.
        if (found.size() >= 64) return found;
        if (found.contains(start)) return found;
        if (start.getType() != type) return found;

        found.add(start);

        // visit only the six face-adjacent neighbours
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    // Of the 27 offsets, only those with an absolute sum of 1 pass; (1,0,0) is
                    // kept, while (1,1,0) has sum 2 and the centre (0,0,0) has sum 0, so both are
                    // skipped.
                    if (Math.abs(x) + Math.abs(y) + Math.abs(z) == 1) {
                        Block neighbor = start.getRelative(x, y, z);
                        findVein(neighbor, type, found);
                    }
                }
            }
        }

        return found;
    }

    /**
     * Exactly eighteen ore materials qualify: stone and deepslate forms of eight overworld ores,
     * plus nether gold and nether quartz. Any other block is ignored even if the tool is
     * enchanted.
     */
    private boolean isOre(Material m) {
        return m == Material.COAL_ORE
                || m == Material.DEEPSLATE_COAL_ORE
                || m == Material.IRON_ORE
                || m == Material.DEEPSLATE_IRON_ORE
                || m == Material.GOLD_ORE
                || m == Material.DEEPSLATE_GOLD_ORE
                || m == Material.DIAMOND_ORE
                || m == Material.DEEPSLATE_DIAMOND_ORE
                || m == Material.EMERALD_ORE
                || m == Material.DEEPSLATE_EMERALD_ORE
                || m == Material.LAPIS_ORE
                || m == Material.DEEPSLATE_LAPIS_ORE
                || m == Material.REDSTONE_ORE
                || m == Material.DEEPSLATE_REDSTONE_ORE
                || m == Material.COPPER_ORE
                || m == Material.DEEPSLATE_COPPER_ORE
                || m == Material.NETHER_GOLD_ORE
                || m == Material.NETHER_QUARTZ_ORE;
    }

    private void damageTool(ItemStack tool, Player p, int damage) {
        // A maximum durability of 0 marks items that take no wear, so they are left untouched.
        if (tool.getType().getMaxDurability() == 0) return;

        if (!(tool.getItemMeta() instanceof Damageable damageable)) return;
        if (damageable.isUnbreakable()) return;

        int currentDamage = damageable.getDamage();
        int newDamage = currentDamage + damage;

        // The tool breaks once accumulated damage reaches the maximum. For example, with a maximum
        // of 250, current damage 200 and a loss of 50, the new damage is 250 ≥ 250, so the
        // main-hand slot is cleared and the break sound plays.
        if (newDamage >= tool.getType().getMaxDurability()) {
            p.getInventory().setItemInMainHand(null);
            p.playSound(p.getLocation(), "entity.item.break", 1f, 1f);
        } else {
            damageable.setDamage(newDamage);
            tool.setItemMeta(damageable);
        }
    }
}
