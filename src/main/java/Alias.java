/**
 * One configured chat alias: its target server, trigger text, pass-through flag and optional
 * required permission.
 */
public class Alias {

    public String server;
    public String alias;
    public boolean forward;
    public String permission;

    Alias(String server, String alias, boolean forward, String permission) {
        this.server = server;
        this.alias = alias;
        this.forward = forward;
        this.permission = permission;
    }
}
