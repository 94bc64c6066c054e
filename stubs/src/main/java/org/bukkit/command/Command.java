// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit.command;

/** What a command executor is handed as the command that was typed. */
public abstract class Command {
}
