// Stand-in of Bukkit's API (no registry serves it here): only what WorldReport calls.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
