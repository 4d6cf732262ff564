// Stand-in for the Paper server, which is not served here: run in the server folder, it fills the
// enchantment registry from the datapacks of the level named in server.properties (world by default),
// hosts the plug-in jars in ./plugins and reads console lines for one player online.
package org.bukkit;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;
import net.kyori.adventure.key.Key;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final World world = new World();
    private final Player player = new Player();
    private final CommandSender console = message -> System.out.println("To console: " + message);

    public static void main(String[] args) throws Exception {
        File folder = new File("plugins");
        folder.mkdirs();
        List<URL> jars = new ArrayList<>();
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            jars.add(jar.toURI().toURL());
        }
        new Server(jars.toArray(URL[]::new)).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public Server(URL... pluginSources) throws Exception {
        Registry<Enchantment> registry = RegistryAccess.registryAccess().getRegistry(RegistryKey.ENCHANTMENT);
        // The registry lives in a static key, so each construction clears it; unlike Paper's, it
        // then holds only datapack enchantments and no vanilla ones.
        registry.clear();
        Properties properties = new Properties();
        Path settings = Path.of("server.properties");
        if (Files.exists(settings)) {
            try (Reader in = Files.newBufferedReader(settings)) {
                properties.load(in);
            }
        }
        Path datapacks = Path.of(properties.getProperty("level-name", "world"), "datapacks");
        if (Files.isDirectory(datapacks)) {
            PathMatcher enchantment = FileSystems.getDefault().getPathMatcher("glob:*/data/*/enchantment/*.json");
            try (Stream<Path> files = Files.walk(datapacks)) {
                // <pack>/data/<namespace>/enchantment/<name>.json is the key <namespace>:<name>
                for (Path file : files.map(datapacks::relativize).filter(enchantment::matches).toList()) {
                    String name = file.getFileName().toString();
                    Key key = Key.key(file.getName(2).toString(), name.substring(0, name.length() - 5));
                    registry.register(key, new Enchantment(key));
                }
            }
        }
        for (URL source : pluginSources) {
            URLClassLoader loader = new URLClassLoader(new URL[] {source}, getClass().getClassLoader());
            Map<String, Object> description;
            // Unlike Paper, only main, name and commands are read from plugin.yml, so fields such
            // as depend have no effect on load order.
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
            for (Object command : declared.keySet()) {
                commands.put((String) command, new PluginCommand());
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                    .getConstructor().newInstance();
            plugin.init(this, (String) description.get("name"));
            plugins.add(plugin);
            plugin.onLoad();
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onEnable();
        }
        System.out.println("Done");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void run(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                execute(words);
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    private void execute(String[] words) throws Exception {
        switch (words[0]) {
            case "setblock" -> world.setType(number(words[1]), number(words[2]), number(words[3]), Material.valueOf(words[4]));
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(words[1]));
                ItemMeta meta = item.getItemMeta();
                meta.setUnbreakable(words.length > 2);
                item.setItemMeta(meta);
                player.getInventory().setItemInMainHand(item);
            }
            case "sneak" -> player.setSneaking(Boolean.parseBoolean(words[1]));
            case "break" -> {
                Block block = new Block(world, number(words[1]), number(words[2]), number(words[3]));
                pluginManager.callEvent(new BlockBreakEvent(block, player));
                // The block breaks after the event whatever the listeners did, while on Paper a
                // cancelled BlockBreakEvent keeps the block.
                block.breakNaturally(player.getInventory().getItemInMainHand(), false, true);
            }
            case "hand" -> System.out.println("Hand: " + player.getInventory().getItemInMainHand());
            default -> {
                boolean byPlayer = words[0].startsWith("/");
                String label = byPlayer ? words[0].substring(1) : words[0];
                PluginCommand command = commands.get(label);
                if (command == null) {
                    System.out.println("Unknown command: " + words[0]);
                } else {
                    command.execute(byPlayer ? player : console, label, Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }
}
