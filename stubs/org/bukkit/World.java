// Stand-in of Bukkit's API (no registry serves it here): only what WorldReport calls.
package org.bukkit;

public interface World {
    String getName();
}
