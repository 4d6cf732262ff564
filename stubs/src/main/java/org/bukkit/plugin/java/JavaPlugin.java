// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private Logger logger;

    public final void init(Server server, String name) {
        this.server = server;
        // Prints straight to standard output, not through the server's logger as Bukkit's plugin
        // logger does.
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
    }

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }
}
