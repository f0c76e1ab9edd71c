// Stand-in of Bukkit's API (no registry serves it here): only what WorldReport calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
