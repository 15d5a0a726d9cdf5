/*
 * Drives the plug-in through StandInProxy and checks the text that joins and chats print: messages
 * to a player, moves between servers and chat passed on to a server. start writes a config with
 * three lobby aliases, /hub plain, /fwd forwarding and /vip needing vip, which the tests use.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static net.md_5.bungee.api.ChatColor.*;
import static org.junit.Assert.*;

/**
 * Runs each job of the plug-in in the proxy's stand-in.
 */
public class BungeeAliasesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File config;
    private StandInProxy proxy;

    @Before
    public void start() throws Exception {
        config = new File(folder.newFolder("BungeeAliases"), "config.yml");
        Files.write(config.toPath(), ("connectingMessage: '&aTo %s'\nalreadyConnectedMessage: On %s\n"
                + "aliases: {lobby: {/hub: {}, /fwd: {forward: true}, /vip: {permission: vip}}}").getBytes());
        proxy = new StandInProxy(folder.getRoot());
    }

    @Test
    public void firstStartWritesTheDefaultConfig() throws Exception {
        // With the config gone, the new proxy must copy the jar's default, which the assertion
        // expects to send /hub to lobby.
        folder.delete();
        assertTrue(new StandInProxy(folder.getRoot()).handle("join alice survival", "chat alice /hub").endsWith("alice -> lobby\n"));
        assertTrue(config.isFile());
    }

    @Test
    public void aliasMovesThePlayer() {
        // /HUB in capitals still matches /hub, &a becomes GREEN and %s the server name.
        assertEquals("to alice: " + GREEN + "To lobby\nalice -> lobby\n", proxy.handle("join alice survival", "chat alice /HUB"));
    }

    @Test
    public void aliasForTheSameServerStopsUnlessItForwards() {
        // Already on lobby, /hub prints alreadyConnectedMessage and stops there, while /fwd prints
        // it and still lets the chat reach lobby.
        assertEquals("to alice: On lobby\nto alice: On lobby\nlobby gets alice: /fwd\n", proxy.handle("join alice lobby", "chat alice /hub", "chat alice /fwd"));
    }

    @Test
    public void aliasWithAPermission() {
        assertEquals("to bob: " + RED + "You do not have permission to connect to lobby server.\n", proxy.handle("join bob survival", "chat bob /vip"));
        // The fourth join word gives alice the vip permission.
        assertTrue(proxy.handle("join alice survival vip", "chat alice /vip").endsWith("alice -> lobby\n"));
    }

    @Test
    public void reloadReadsTheEditedConfig() throws Exception {
        Files.write(config.toPath(), "connectingMessage: ''\naliases: {lobby: {/new: {}}}".getBytes());
        // bob lacks bungeealiases.reload and gets only an empty line; after alice reloads, the
        // empty connectingMessage prints nothing before /new moves her.
        assertEquals("to bob: \nto alice: " + GREEN + "BungeeAliases config reloaded.\nalice -> lobby\n", proxy.handle("join bob survival",
                "chat bob /bungeealiases reload", "join alice survival bungeealiases.reload", "chat alice /bungeealiases reload", "chat alice /new"));
    }

    @Test
    public void disabledPluginHandlesNothing() {
        proxy.plugin.onDisable();
        // After onDisable neither the alias nor the command is handled, so both chats pass on to
        // survival.
        assertEquals("survival gets alice: /hub\nsurvival gets alice: /bungeealiases reload\n",
                proxy.handle("join alice survival", "chat alice /hub", "chat alice /bungeealiases reload"));
    }
}
