/*
 * Bootstraps the DeathSwap plugin. On enable it creates the shared managers and the HUD, registers
 * the four event listeners, and wires one command object as both executor and tab completer for
 * "deathswap". Other classes reach the managers through the static instance or the getters. On
 * disable it stops each running game, saves the groups, and then cancels every scheduler task
 * owned by this plugin.
 */
package com.example.deathswap;

import com.example.deathswap.command.DeathSwapCommand;
import com.example.deathswap.config.ConfigManager;
import com.example.deathswap.config.MessageManager;
import com.example.deathswap.game.SwapManager;
import com.example.deathswap.group.DeathSwapGroup;
import com.example.deathswap.group.GroupManager;
import com.example.deathswap.hud.TimerHUD;
import com.example.deathswap.listener.InventoryListener;
import com.example.deathswap.listener.PlayerDeathListener;
import com.example.deathswap.listener.PlayerJoinListener;
import com.example.deathswap.listener.PlayerQuitListener;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main Plugin class for DeathSwap.
 */
public class DeathSwapPlugin extends JavaPlugin {

    /**
     * Assigned at the very start of onEnable, so getInstance returns null until the plugin has
     * been enabled.
     */
    private static DeathSwapPlugin instance;

    private ConfigManager configManager;
    private MessageManager messageManager;
    private GroupManager groupManager;
    private SwapManager swapManager;
    private TimerHUD timerHUD;

    @Override
    public void onEnable() {
        instance = this;

        // Initialize managers
        this.configManager = new ConfigManager(this);
        // The managers are built before any listener or command is registered, so handlers that
        // call the getters below find them already set.
        this.messageManager = new MessageManager(this);
        this.groupManager = new GroupManager(this);
        this.swapManager = new SwapManager(this);
        this.timerHUD = new TimerHUD(this);

        // Register Listeners
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);

        // Register Commands
        PluginCommand dsCommand = getCommand("deathswap");
        // Bukkit's getCommand returns null when the command is not declared in plugin.yml; the
        // plugin still enables, but /deathswap gets no executor.
        if (dsCommand != null) {
            // A single instance serves as both executor and tab completer.
            DeathSwapCommand commandHandler = new DeathSwapCommand(this);
            dsCommand.setExecutor(commandHandler);
            dsCommand.setTabCompleter(commandHandler);
        } else {
            getLogger().severe("Command 'deathswap' not found in plugin.yml!");
        }

        getLogger().info("DeathSwap plugin enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Stop any running games
        if (groupManager != null) {
            // groupManager is null if onEnable failed before creating it, so that check guards
            // this whole shutdown loop.
            for (DeathSwapGroup group : groupManager.getAllGroups()) {
                if (group.isGameRunning() && group.getActiveGame() != null) {
                    group.getActiveGame().stopGame();
                }
            }
            // Groups are saved only after their running games have been stopped.
            groupManager.save();
        }
        // Cancels any task still scheduled under this plugin, including repeating ones not stopped
        // by stopGame.
        Bukkit.getScheduler().cancelTasks(this);
        getLogger().info("DeathSwap plugin disabled safely.");
    }

    public static DeathSwapPlugin getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public SwapManager getSwapManager() {
        return swapManager;
    }

    public TimerHUD getTimerHUD() {
        return timerHUD;
    }
}
