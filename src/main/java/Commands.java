/*
 * Registers the bungeealiases command under the bungeealiases.reload permission; only the single
 * argument reload makes the plug-in reread its config and answer in green, while anything else
 * gets a red usage line.
 */
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

/**
 * The admin command /bungeealiases reload, which rereads config.yml.
 */
public class Commands extends Command {

    private final BungeeAliases plugin;

    Commands(BungeeAliases plugin) {
        super("bungeealiases", "bungeealiases.reload");
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Matching is case-sensitive, so RELOAD or a second argument gets the usage line.
        if (args.length == 1 && args[0].equals("reload")) {
            plugin.loadConfig();
            sender.sendMessage(new TextComponent(ChatColor.GREEN + "BungeeAliases config reloaded."));
        } else {
            sender.sendMessage(new TextComponent(ChatColor.RED + "Usage: /bungeealiases reload"));
        }
    }
}
