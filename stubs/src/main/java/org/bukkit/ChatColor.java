// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

/** Legacy colour codes: each is the section sign followed by its code character. */
public enum ChatColor {
    DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
