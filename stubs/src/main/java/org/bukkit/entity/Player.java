// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A player of an offline-mode server: the name fixes the UUID; what the player sees is printed a line each. */
public class Player implements CommandSender, HumanEntity {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private Location location;
    private Inventory openInventory;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return server.getPlayer(uniqueId) == this;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location target) {
        location = target.clone();
        show("teleport", target.toString());
        // This stub always reports success and fires no teleport event, while Bukkit can refuse a
        // teleport and return false.
        return true;
    }

    public void setGameMode(GameMode mode) {
        // The mode is only printed, not kept, unlike Bukkit, where the player's game mode changes.
        show("gamemode", mode.name());
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored here, while Bukkit plays the sound at that
        // place with them.
        show("sound", sound.name());
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + Server.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        show("actionbar", Server.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        show("title", Server.plain(title.title()) + " / " + Server.plain(title.subtitle()));
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        showInventory();
    }

    /** A click on a raw slot of the open inventory: unless a handler cancels it, the item there is taken. */
    public void click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(this, openInventory, rawSlot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && rawSlot < openInventory.getSize()) {
            openInventory.setItem(rawSlot, null);
        }
        showInventory();
    }

    private void showInventory() {
        show("inventory", openInventory.getTitle());
        for (int slot = 0; slot < openInventory.getSize(); slot++) {
            ItemStack item = openInventory.getItem(slot);
            if (item != null) {
                String lore = item.getItemMeta().getLore() == null ? "" : " | " + String.join(" | ", item.getItemMeta().getLore());
                show("inventory", slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName() + lore);
            }
        }
    }

    private void show(String what, String text) {
        server.print("[" + name + " " + what + "] " + text);
    }
}
