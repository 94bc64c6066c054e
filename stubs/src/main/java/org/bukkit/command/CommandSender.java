// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Whoever types a command: a player or the console. Messages reach it as an Adventure audience. */
public interface CommandSender extends Audience {

    boolean hasPermission(String permission);
}
