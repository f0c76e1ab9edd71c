// Stand-in of Bukkit's API (no registry serves it here): only what WorldReport calls.
package org.bukkit;

public enum ChatColor {
    RED('c'), GOLD('6'), GRAY('7'), YELLOW('e'), DARK_AQUA('3'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
