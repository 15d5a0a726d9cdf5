// A stand-in for the BungeeCord proxy, which no package registry serves.
import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.*;
import org.mockito.invocation.InvocationOnMock;
import org.yaml.snakeyaml.Yaml;

import static org.mockito.Answers.*;
import static org.mockito.Mockito.mock;

/**
 * Runs the plug-in among mocks that answer from its state.
 */
public class StandInProxy {

    private final Map<String, ServerInfo> standsOn = new HashMap<>();
    private final Map<String, List<String>> permissions = new HashMap<>();
    private final StringBuilder printed = new StringBuilder();
    private final File pluginsFolder;
    private final ProxyServer proxy = mock(ProxyServer.class, i -> answer(null, i));
    private final PluginManager pluginManager = new PluginManager(proxy);
    final Plugin plugin;

    public static void main(String[] args) throws Exception {
        StandInProxy standIn = new StandInProxy(new File("target/plugins"));
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> System.out.print(standIn.handle(line)));
        standIn.plugin.onDisable();
    }

    /** Enables the plug-in; Mockito makes it, as Plugin's constructor wants the proxy's class loader. */
    StandInProxy(File pluginsFolder) throws Exception {
        this.pluginsFolder = pluginsFolder;
        PluginDescription description = new Yaml().loadAs(getClass().getResourceAsStream("/plugin.yml"), PluginDescription.class);
        plugin = (Plugin) mock(Class.forName(description.getMain()), CALLS_REAL_METHODS);
        Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
        init.setAccessible(true);
        init.invoke(plugin, proxy, description);
        plugin.onEnable();
    }

    /** Runs lines "join PLAYER SERVER [PERMISSION...]" and "chat PLAYER MESSAGE"; returns what they print. */
    String handle(String... lines) {
        printed.setLength(0);
        for (String line : lines) {
            String[] words = line.split(" ");
            if (words[0].equals("join")) {
                standsOn.put(words[1], proxy.getServerInfo(words[2]));
                permissions.put(words[1], Arrays.asList(words).subList(3, words.length));
            } else {
                ProxiedPlayer player = mock(ProxiedPlayer.class, i -> answer(words[1], i));
                String message = line.split(" ", 3)[2];
                if (!pluginManager.callEvent(new ChatEvent(player, player.getServer(), message)).isCancelled()
                        && !(message.startsWith("/") && pluginManager.dispatchCommand(player, message.substring(1)))) {
                    printed.append(standsOn.get(words[1]).getName() + " gets " + words[1] + ": " + message + "\n");
                }
            }
        }
        return printed.toString();
    }

    /** Answers the proxy, a server or a player. */
    private Object answer(String name, InvocationOnMock i) throws Throwable {
        switch (i.getMethod().getName()) {
            case "getLogger": return Logger.getGlobal();
            case "getPluginManager": return pluginManager;
            case "getPluginsFolder": return pluginsFolder;
            case "getServerInfo": return Arrays.asList("lobby", "survival").contains(i.getArgument(0)) ? mock(ServerInfo.class, s -> answer(i.getArgument(0), s)) : null;
            case "getName": return name;
            case "hasPermission": return permissions.get(name).contains(i.getArgument(0));
            case "getServer": return mock(Server.class, s -> answer(name, s));
            case "getInfo": return standsOn.get(name);
            // The player moves and the move is printed at once, unlike the proxy, which connects
            // asynchronously.
            case "connect":
                standsOn.put(name, i.getArgument(0));
                printed.append(name + " -> " + standsOn.get(name).getName() + "\n");
                return null;
            case "sendMessage":
                Object message = i.getArgument(0);
                printed.append("to " + name + ": " + (message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : message) + "\n");
                return null;
            default: return RETURNS_MOCKS.answer(i);
        }
    }
}
