import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Loads a YAML file from the plug-in's data folder, copying the jar's default there first.
 */
public class ConfigurationLoader {

    private Configuration configuration;

    ConfigurationLoader(Plugin plugin, String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        // Errors are printed, not thrown, so the plug-in still enables.
        try {
            // The owner's edits are kept.
            if (!file.exists()) {
                plugin.getDataFolder().mkdirs();
                try (InputStream defaults = plugin.getResourceAsStream(fileName)) {
                    Files.copy(defaults, file.toPath());
                }
            }
            configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
