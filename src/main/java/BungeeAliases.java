/*
 * Loads alias definitions and message templates from config.yml, then watches chat and moves a
 * player to another server when their whole message matches an alias. The player may instead be
 * told they are already there or lack permission. onEnable calls loadConfig before registering the
 * listener, because onChatEvent reads the list and messages that loadConfig fills. Each message is
 * a format string whose %s receives the server name.
 */
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class BungeeAliases extends Plugin implements Listener {

    private List<Alias> aliases;
    private String connectingMessage;
    private String connectingNoPermission;
    private String alreadyConnectedMessage;

    @Override
    public void onEnable() {
        loadConfig();
        getProxy().getPluginManager().registerListener(this, this);
        getProxy().getPluginManager().registerCommand(this, new Commands(this));
    }

    @Override
    public void onDisable() {
        getProxy().getPluginManager().unregisterCommands(this);
        getProxy().getPluginManager().unregisterListeners(this);
    }

    public void loadConfig() {
        ConfigurationLoader configurationLoader = new ConfigurationLoader(this, "config.yml");
        // A fresh list is built on every call, so reloading replaces the aliases rather than
        // appending to them.
        aliases = new ArrayList<>();
        try {
            connectingMessage = ChatColor.translateAlternateColorCodes('&', configurationLoader.getConfiguration().getString("connectingMessage"));
            // This default stands unless the key is present, in which case the configured text
            // replaces it after its '&' colour codes are translated.
            connectingNoPermission = ChatColor.RED + "You do not have permission to connect to %s server.";
            if (configurationLoader.getConfiguration().getString("connectingNoPermission", null) != null) {
                connectingNoPermission = ChatColor.translateAlternateColorCodes('&', configurationLoader.getConfiguration().getString("connectingNoPermission"));
            }
            alreadyConnectedMessage = ChatColor.translateAlternateColorCodes('&', configurationLoader.getConfiguration().getString("alreadyConnectedMessage"));
            // Aliases are nested as aliases.<server>.<alias>, each with permission and forward
            // keys; one server section may hold several aliases.
            for (String server : configurationLoader.getConfiguration().getSection("aliases").getKeys()) {
                for (String alias : configurationLoader.getConfiguration().getSection("aliases." + server).getKeys()) {
                    String permission = configurationLoader.getConfiguration().getString("aliases." + server + "." + alias + ".permission");
                    // An empty permission is stored as null, which onChatEvent treats as open to
                    // every player.
                    if (permission.equals("")) {
                        permission = null;
                    }
                    aliases.add(new Alias(server, alias, configurationLoader.getConfiguration().getBoolean("aliases." + server + "." + alias + ".forward"), permission));
                }
            }
        } catch (Exception e) {
            // On any failure the error is printed, and the fields and aliases read so far stay in
            // place.
            e.printStackTrace();
        }
    }

    @EventHandler(priority = 65)
    public void onChatEvent(ChatEvent event) {
        // Events already cancelled by another listener are left untouched.
        if (event.isCancelled()) {
            return;
        }
        for (Alias alias : this.aliases) {
            // The entire message must match, ignoring case: "/HUB" matches the alias "/hub", but
            // "/hub now" does not.
            if (alias.alias.equalsIgnoreCase(event.getMessage())) {
                ServerInfo serverInfo = getProxy().getServerInfo(alias.server);
                // A server name the proxy does not know ends handling of the whole event, not just
                // this alias.
                if (serverInfo == null) {
                    return;
                }
                ProxiedPlayer proxiedPlayer = (ProxiedPlayer) event.getSender();
                if (alias.permission == null || proxiedPlayer.hasPermission(alias.permission)) {
                    // The player is already on the target server, so no connect is attempted.
                    if (alias.server.equalsIgnoreCase(proxiedPlayer.getServer().getInfo().getName())) {
                        if (!alreadyConnectedMessage.equals("")) {
                            proxiedPlayer.sendMessage(new TextComponent(String.format(alreadyConnectedMessage, alias.server)));
                        }
                        // With forward set, the original message still travels on to the backend
                        // server.
                        if (!alias.forward) {
                            event.setCancelled(true);
                        }
                    } else {
                        if (!connectingMessage.equals("")) {
                            proxiedPlayer.sendMessage(new TextComponent(String.format(connectingMessage, alias.server)));
                        }
                        // Whenever a connect happens, the message is cancelled, whatever the
                        // forward flag says.
                        if (!event.isCancelled()) {
                            event.setCancelled(true);
                        }
                        proxiedPlayer.connect(serverInfo);
                    }
                } else {
                    // An empty template turns this notice off, matching how the other two messages
                    // are handled.
                    if (!this.connectingNoPermission.equals("")) {
                        proxiedPlayer.sendMessage(new TextComponent(String.format(this.connectingNoPermission, alias.server)));
                    }
                    if (!alias.forward) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }
}
