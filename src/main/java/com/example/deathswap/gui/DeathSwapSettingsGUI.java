/*
 * Builds a 27-slot chest menu that shows one group's settings and holds the controls for its swap
 * time and for starting or stopping its game. The menu registers itself as the inventory's holder,
 * so code that gets the holder back from an open inventory can recognise this menu and reach its
 * group through getGroup. buildGUI lays out every item from the group's current state and can be
 * called again to refresh after a change. This class only places items; nothing here reacts to
 * clicks.
 */
package com.example.deathswap.gui;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DeathSwapSettingsGUI implements InventoryHolder {

    private final DeathSwapPlugin plugin;
    private final DeathSwapGroup group;
    private final Inventory inventory;

    public DeathSwapSettingsGUI(DeathSwapPlugin plugin, DeathSwapGroup group) {
        this.plugin = plugin;
        this.group = group;
        // Passing this as holder ties the inventory to the menu object; 27 slots are three rows of
        // nine.
        this.inventory = Bukkit.createInventory(this, 27, ChatColor.DARK_RED + "⚡ DeathSwap Settings: " + group.getName());
        buildGUI();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public DeathSwapGroup getGroup() {
        return group;
    }

    public void buildGUI() {
        // Cleared and refilled in full so a rebuild leaves no stale items.
        inventory.clear();
        ItemStack blankPane = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Every slot first gets a filler pane; the items set below overwrite their slots, and the
        // rest stay blank.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, blankPane);
        }

        // Group Details Header (Slot 4)
        List<String> headerLore = new ArrayList<>();
        headerLore.add(ChatColor.GRAY + "Group: " + ChatColor.YELLOW + group.getName());
        // Shows the enum constant name, such as IDLE or PREPARING.
        headerLore.add(ChatColor.GRAY + "Status: " + ChatColor.GREEN + group.getStatus().name());
        // For a 90-second swap time this reads "01:30".
        headerLore.add(ChatColor.GRAY + "Time: " + ChatColor.AQUA + group.getFormattedTime());
        headerLore.add(ChatColor.GRAY + "Members: " + ChatColor.WHITE + group.getMembers().size() + " players");
        inventory.setItem(4, createItem(Material.BOOK, ChatColor.GOLD + "Group Details", headerLore));

        // Time Adjustment Controls
        // Subtraction (Slots 10-11)
        inventory.setItem(10, createItem(Material.RED_CONCRETE, ChatColor.RED + "-1 Minute", List.of(ChatColor.GRAY + "Decrease time by 60 seconds")));
        inventory.setItem(11, createItem(Material.ORANGE_CONCRETE, ChatColor.GOLD + "-30 Seconds", List.of(ChatColor.GRAY + "Decrease time by 30 seconds")));
        
        // Current Time Display (Slot 13)
        inventory.setItem(13, createItem(Material.CLOCK, ChatColor.AQUA + "Current Time: " + group.getFormattedTime(), List.of(ChatColor.GRAY + "Click presets below or use adjustment buttons")));
        
        // Addition (Slots 15-16)
        inventory.setItem(15, createItem(Material.YELLOW_CONCRETE, ChatColor.YELLOW + "+30 Seconds", List.of(ChatColor.GRAY + "Increase time by 30 seconds")));
        inventory.setItem(16, createItem(Material.LIME_CONCRETE, ChatColor.GREEN + "+1 Minute", List.of(ChatColor.GRAY + "Increase time by 60 seconds")));

        // Preset Time Selection Labels (Slots 18-24)
        inventory.setItem(18, createItem(Material.PAPER, ChatColor.WHITE + "30 Seconds", List.of(ChatColor.GRAY + "Set duration to 30s")));
        inventory.setItem(19, createItem(Material.PAPER, ChatColor.WHITE + "1 Minute", List.of(ChatColor.GRAY + "Set duration to 1m")));
        inventory.setItem(20, createItem(Material.PAPER, ChatColor.WHITE + "2 Minutes", List.of(ChatColor.GRAY + "Set duration to 2m")));
        inventory.setItem(21, createItem(Material.PAPER, ChatColor.WHITE + "3 Minutes", List.of(ChatColor.GRAY + "Set duration to 3m")));
        inventory.setItem(22, createItem(Material.PAPER, ChatColor.WHITE + "5 Minutes", List.of(ChatColor.GRAY + "Set duration to 5m")));
        inventory.setItem(23, createItem(Material.PAPER, ChatColor.WHITE + "10 Minutes", List.of(ChatColor.GRAY + "Set duration to 10m")));
        inventory.setItem(24, createItem(Material.PAPER, ChatColor.WHITE + "15 Minutes", List.of(ChatColor.GRAY + "Set duration to 15m")));

        // Toggle Start/Stop (Slot 26)
        if (group.isGameRunning()) {
            inventory.setItem(26, createItem(Material.BARRIER, ChatColor.RED + "STOP GAME", List.of(ChatColor.GRAY + "Stop active DeathSwap game")));
        } else {
            inventory.setItem(26, createItem(Material.EMERALD_BLOCK, ChatColor.GREEN + "START GAME", List.of(ChatColor.GRAY + "Start DeathSwap game")));
        }
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    private ItemStack createItem(Material material, String displayName, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null, for example for air; the item is then returned without a
        // name or lore.
        if (meta != null) {
            meta.setDisplayName(displayName);
            // Null lore leaves the item's lore untouched, which is how the filler pane gets a name
            // only.
            if (loreLines != null) {
                meta.setLore(loreLines);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Shortcut for items that need a name but no lore.
     */
    private ItemStack createItem(Material material, String displayName) {
        return createItem(material, displayName, null);
    }
}
