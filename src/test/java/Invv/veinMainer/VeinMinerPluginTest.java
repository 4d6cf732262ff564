/*
 * Runs the whole plugin through the Server class and checks the text it prints. start builds one
 * Server from the location holding VeinMinerPlugin, feeds it the given console lines and returns
 * everything printed. All starts share the working directory, so world/datapacks/veinminer and
 * server.properties carry over between starts and tests. A test that deletes a datapack file
 * relies on the next start writing that file again.
 */
package Invv.veinMainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Each test starts the stand-in server in target/server and types console lines.
class VeinMinerPluginTest {

    /**
     * Files expected under the pack folder; index 1 is the enchantment definition, which tests
     * delete to keep its key out of the registry.
     */
    private static final String[] DATAPACK = {"pack.mcmeta", "data/veinminer/enchantment/vein_miner.json",
        "data/minecraft/tags/enchantment/tradeable.json", "data/minecraft/tags/enchantment/in_enchanting_table.json",
        "assets/veinminer/lang/en_us.json"};

    // A first start writes the datapack, so the next starts find the enchantment.
    @BeforeAll
    static void writeDatapack() throws Exception {
        start();
    }

    private static String start(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush keeps every line in the buffer, and finally restores System.out even when the
        // server throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            new Server(VeinMinerPlugin.class.getProtectionDomain().getCodeSource().getLocation())
                    .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    private static Path datapack(String file) {
        return Path.of("world/datapacks/veinminer", file);
    }

    private static long breaks(String output) {
        // One Broke line is printed per broken block, the clicked one included.
        return output.lines().filter(line -> line.startsWith("Broke ")).count();
    }

    @Test
    void loadWritesTheDatapackOnEveryStart() throws Exception {
        for (String file : DATAPACK) {
            Files.delete(datapack(file));
        }
        String output = start();
        for (String file : DATAPACK) {
            assertTrue(Files.isRegularFile(datapack(file)), file);
            assertTrue(output.contains("Saved: " + datapack(file).getFileName()), file);
        }
    }

    @Test
    void enableFindsTheEnchantmentFromTheNextStart() throws Exception {
        Files.delete(datapack(DATAPACK[1]));
        // The Server constructor fills the registry before any plugin runs, so a file written
        // during this start is seen only from the next one.
        assertTrue(start().contains("enchantment NOT found!"));
        assertTrue(start().contains("enchantment found in registry!"));
        // A fresh nanoTime level name has no datapack; its first start writes one, the second must
        // find the enchantment, and deleting the file makes later starts use world again.
        Files.writeString(Path.of("server.properties"), "level-name=" + System.nanoTime());
        start();
        String output = start();
        Files.delete(Path.of("server.properties"));
        assertTrue(output.contains("enchantment found in registry!"));
    }

    @Test
    void sneakingWithVeinMinerBreaksTheConnectedBlocksOfTheSameType() throws Exception {
        // Only 1 0 0 and 1 1 0 join 0 0 0 through shared faces and the same type, 2 1 1 meets 1 1
        // 0 only along an edge, and 0 0 1 is another type, so 3 blocks break and damage=2 counts
        // the two extra blocks.
        String output = start("setblock 0 0 0 COAL_ORE", "setblock 1 0 0 COAL_ORE", "setblock 1 1 0 COAL_ORE",
                "setblock 2 1 1 COAL_ORE", "setblock 0 0 1 DEEPSLATE_COAL_ORE", "give DIAMOND_PICKAXE",
                "/veinminer", "sneak true", "break 0 0 0", "hand");
        assertTrue(output.contains("Broke COAL_ORE at 1 0 0") && output.contains("Broke COAL_ORE at 1 1 0"));
        assertEquals(3, breaks(output));
        assertTrue(output.contains("To player: Vein Miner added"));
        assertTrue(output.contains("Hand: DIAMOND_PICKAXE enchantments={veinminer:vein_miner=1} damage=2"));
    }

    @Test
    void onlyTheBrokenBlockBreaksWithoutSneakingEnchantmentOrOre() throws Exception {
        // Each step breaks one block: no enchantment at 0 0 0, no sneaking at 1 0 0, then STONE at
        // 5 0 0 leaves its STONE neighbour, 3 in all.
        assertEquals(3, breaks(start("setblock 0 0 0 IRON_ORE", "setblock 1 0 0 IRON_ORE", "setblock 2 0 0 IRON_ORE",
                "setblock 5 0 0 STONE", "setblock 6 0 0 STONE", "give IRON_PICKAXE", "sneak true", "break 0 0 0",
                "/veinminer", "sneak false", "break 1 0 0", "sneak true", "break 5 0 0")));
    }

    @Test
    void veinStopsAt64BlocksAndAWornOutToolIsRemoved() throws Exception {
        // Of 100 ores in a row 64 break; GOLDEN_PICKAXE has 32 durability, so it wears out and
        // leaves AIR, while any word after give makes it unbreakable and keeps damage=0.
        String output = start(Stream.concat(IntStream.range(0, 100).mapToObj(x -> "setblock " + x + " 0 0 GOLD_ORE"),
                Stream.of("give GOLDEN_PICKAXE", "/veinminer", "sneak true", "break 0 0 0", "hand"))
                .toArray(String[]::new));
        assertEquals(64, breaks(output));
        assertTrue(output.contains("Sound entity.item.break"));
        assertTrue(output.contains("Hand: AIR"));
        assertTrue(start("setblock 0 0 0 GOLD_ORE", "setblock 1 0 0 GOLD_ORE", "give GOLDEN_PICKAXE unbreakable",
                "/veinminer", "sneak true", "break 0 0 0", "hand").contains("damage=0"));
    }

    @Test
    void veinMinerCommandRefusesTheConsoleAnEmptyHandAndAnUnregisteredEnchantment() throws Exception {
        // Without a slash the line runs as the console, with one as the player, whose hand is
        // still empty.
        String output = start("veinminer", "/veinminer");
        assertTrue(output.contains("To console: Only players"));
        assertTrue(output.contains("To player: Hold an item"));
        Files.delete(datapack(DATAPACK[1]));
        output = start("give DIAMOND_PICKAXE", "/veinminer", "hand");
        assertTrue(output.contains("Restart the server"));
        assertTrue(output.contains("Hand: DIAMOND_PICKAXE enchantments={} damage=0"));
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        // stop ends the loop, so give never runs and the disable message is the last output.
        assertTrue(start("stop", "give DIAMOND_PICKAXE").endsWith("VeinMiner Plugin has been disabled!\n"));
    }
}
