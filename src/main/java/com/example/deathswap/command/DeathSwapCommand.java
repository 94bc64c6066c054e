/*
 * Parses /deathswap subcommands and their tab completion. onCommand lower-cases the first argument
 * and dispatches it to a handler. Each player handler first checks that the sender is a Player,
 * then the permission, then group membership, and for owner actions that the sender owns the group
 * or holds deathswap.admin. Only then does it call GroupManager, start a new DeathSwapGame, or
 * open the settings GUI. Admin subcommands act on a named group rather than the sender's own, and
 * skip the player-count checks. Replies are either message keys with placeholder maps or
 * tag-formatted raw strings, both sent through MessageManager.
 */
package com.example.deathswap.command;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.game.DeathSwapGame;
import com.example.deathswap.group.DeathSwapGroup;
import com.example.deathswap.gui.DeathSwapSettingsGUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles all commands for the DeathSwap plugin.
 */
public class DeathSwapCommand implements CommandExecutor, TabCompleter {

    /**
     * Gives access to the config, message and group managers used by every handler.
     */
    private final DeathSwapPlugin plugin;

    public DeathSwapCommand(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /deathswap shows help. onCommand always returns true, so Bukkit never prints the
        // plugin.yml usage text.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive, so "/deathswap START" runs handleStart.
        // Arguments after the subcommand keep their original case.
        String subCommand = args[0].toLowerCase();
        switch (subCommand) {
            case "create":
                handleCreate(sender, args);
                break;
            case "join":
                handleJoin(sender, args);
                break;
            case "leave":
                handleLeave(sender);
                break;
            case "start":
                handleStart(sender);
                break;
            case "stop":
                handleStop(sender);
                break;
            case "settings":
                handleSettings(sender);
                break;
            case "info":
                handleInfo(sender, args);
                break;
            case "admin":
                handleAdmin(sender, args);
                break;
            default:
                sendHelp(sender);
                break;
        }
        return true;
    }

    /**
     * Checks run in this order: player sender, permission, name argument, sender not already in a
     * group, name not taken. Only the first failing check is reported.
     */
    private void handleCreate(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "error-only-players");
            return;
        }

        if (!player.hasPermission("deathswap.create")) {
            plugin.getMessageManager().sendMessage(player, "error-no-permission");
            return;
        }

        if (args.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "<red>Usage: /deathswap create <groupName></red>");
            return;
        }

        String groupName = args[1];
        if (plugin.getGroupManager().isInGroup(player.getUniqueId())) {
            plugin.getMessageManager().sendMessage(player, "error-already-in-group");
            return;
        }

        if (plugin.getGroupManager().getGroup(groupName) != null) {
            plugin.getMessageManager().sendMessage(player, "error-group-exists", Map.of("group", groupName));
            return;
        }

        // createGroup can return null; in that case the player gets no reply at all.
        DeathSwapGroup group = plugin.getGroupManager().createGroup(groupName, player);
        if (group != null) {
            plugin.getMessageManager().sendMessage(player, "group-created", Map.of("group", group.getName()));
        }
    }

    /**
     * The group's existence is checked before the sender's own membership, so an unknown name
     * reports "not found" even to a player who is already in a group.
     */
    private void handleJoin(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "error-only-players");
            return;
        }

        if (!player.hasPermission("deathswap.join")) {
            plugin.getMessageManager().sendMessage(player, "error-no-permission");
            return;
        }

        if (args.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "<red>Usage: /deathswap join <groupName></red>");
            return;
        }

        String groupName = args[1];
        DeathSwapGroup group = plugin.getGroupManager().getGroup(groupName);
        if (group == null) {
            plugin.getMessageManager().sendMessage(player, "error-group-not-found", Map.of("group", groupName));
            return;
        }

        if (plugin.getGroupManager().isInGroup(player.getUniqueId())) {
            plugin.getMessageManager().sendMessage(player, "error-already-in-group");
            return;
        }

        if (group.isGameRunning()) {
            plugin.getMessageManager().sendMessage(player, "error-game-already-started", Map.of("group", group.getName()));
            return;
        }

        // The size compared here counts offline members too. With a maximum of 8 and 8 members, a
        // ninth player is refused.
        if (group.getMembers().size() >= plugin.getConfigManager().getMaximumPlayers()) {
            plugin.getMessageManager().sendMessage(player, "error-group-full", Map.of("group", group.getName()));
            return;
        }

        // A success message and the broadcast are sent only when joinGroup reports success.
        if (plugin.getGroupManager().joinGroup(groupName, player)) {
            plugin.getMessageManager().sendMessage(player, "group-joined", Map.of("group", group.getName()));
            // Message other players in the group
            group.getMembers().forEach(uuid -> {
                Player other = Bukkit.getPlayer(uuid);
                if (other != null && !other.equals(player)) {
                    plugin.getMessageManager().sendMessage(other, "group-joined-broadcast", Map.of("player", player.getName()));
                }
            });
        }
    }

    /**
     * No permission is required to leave a group.
     */
    private void handleLeave(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "error-only-players");
            return;
        }

        // The group is looked up before leaving, so its remaining members can still be messaged
        // after leaveGroup.
        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());
        if (group == null) {
            plugin.getMessageManager().sendMessage(player, "error-not-in-group");
            return;
        }

        if (plugin.getGroupManager().leaveGroup(player)) {
            plugin.getMessageManager().sendMessage(player, "group-left");
            group.getMembers().forEach(uuid -> {
                Player other = Bukkit.getPlayer(uuid);
                if (other != null && other.isOnline()) {
                    plugin.getMessageManager().sendMessage(other, "group-left-broadcast", Map.of("player", player.getName()));
                }
            });
        }
    }

    private void handleStart(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "error-only-players");
            return;
        }

        if (!player.hasPermission("deathswap.start")) {
            plugin.getMessageManager().sendMessage(player, "error-no-permission");
            return;
        }

        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());
        if (group == null) {
            plugin.getMessageManager().sendMessage(player, "error-not-in-group");
            return;
        }

        // Someone who is neither the owner nor an admin is refused. The owner's name is shown if
        // Bukkit.getPlayer finds them, otherwise the literal "Owner".
        if (!group.getOwner().equals(player.getUniqueId()) && !player.hasPermission("deathswap.admin")) {
            Player owner = Bukkit.getPlayer(group.getOwner());
            plugin.getMessageManager().sendMessage(player, "error-not-owner", Map.of("owner", owner != null ? owner.getName() : "Owner"));
            return;
        }

        if (group.isGameRunning()) {
            plugin.getMessageManager().sendMessage(player, "error-game-already-started", Map.of("group", group.getName()));
            return;
        }

        // Only members who are online count. For example, 3 members with 1 offline gives 2, which
        // is refused when the minimum is 3.
        int onlinePlayers = 0;
        for (UUID uuid : group.getMembers()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                onlinePlayers++;
            }
        }

        int minPlayers = plugin.getConfigManager().getMinimumPlayers();
        if (onlinePlayers < minPlayers) {
            plugin.getMessageManager().sendMessage(player, "error-not-enough-players",
                    Map.of("min", String.valueOf(minPlayers), "online", String.valueOf(onlinePlayers)));
            return;
        }

        // A fresh game object is built for every start. Stop and shutdown later reach the game
        // through group.getActiveGame(), not through this local variable.
        DeathSwapGame game = new DeathSwapGame(plugin, group);
        game.startGame();
    }

    private void handleStop(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "error-only-players");
            return;
        }

        if (!player.hasPermission("deathswap.stop")) {
            plugin.getMessageManager().sendMessage(player, "error-no-permission");
            return;
        }

        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());
        if (group == null) {
            plugin.getMessageManager().sendMessage(player, "error-not-in-group");
            return;
        }

        if (!group.getOwner().equals(player.getUniqueId()) && !player.hasPermission("deathswap.admin")) {
            Player owner = Bukkit.getPlayer(group.getOwner());
            plugin.getMessageManager().sendMessage(player, "error-not-owner", Map.of("owner", owner != null ? owner.getName() : "Owner"));
            return;
        }

        // Stopping requires both the running flag and a non-null active game; otherwise only the
        // "not running" message is sent.
        if (group.isGameRunning() && group.getActiveGame() != null) {
            group.getActiveGame().stopGame();
        } else {
            plugin.getMessageManager().sendRawMessage(player, "<red>Your group's game is not currently running!</red>");
        }
    }

    private void handleSettings(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "error-only-players");
            return;
        }

        if (!player.hasPermission("deathswap.settings")) {
            plugin.getMessageManager().sendMessage(player, "error-no-permission");
            return;
        }

        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());
        if (group == null) {
            plugin.getMessageManager().sendMessage(player, "error-not-in-group");
            return;
        }

        if (!group.getOwner().equals(player.getUniqueId()) && !player.hasPermission("deathswap.admin")) {
            Player owner = Bukkit.getPlayer(group.getOwner());
            plugin.getMessageManager().sendMessage(player, "error-not-owner", Map.of("owner", owner != null ? owner.getName() : "Owner"));
            return;
        }

        // A new GUI bound to this group is created each time settings are opened.
        DeathSwapSettingsGUI gui = new DeathSwapSettingsGUI(plugin, group);
        gui.open(player);
    }

    /**
     * No permission is checked, so anyone can inspect any group by name. Without a name, the
     * sender must be a player who belongs to a group.
     */
    private void handleInfo(CommandSender sender, String[] args) {
        DeathSwapGroup group;
        // An explicit name always wins, even for a player who is already in a group.
        if (args.length > 1) {
            group = plugin.getGroupManager().getGroup(args[1]);
        } else {
            if (!(sender instanceof Player player)) {
                plugin.getMessageManager().sendRawMessage(sender, "<red>Usage: /deathswap info <groupName></red>");
                return;
            }
            group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());
        }

        if (group == null) {
            // The placeholder is the typed name, or the literal "Your Group" when the sender's own
            // group was looked up.
            plugin.getMessageManager().sendMessage(sender, "error-group-not-found", Map.of("group", args.length > 1 ? args[1] : "Your Group"));
            return;
        }

        Player owner = Bukkit.getPlayer(group.getOwner());
        // When the owner is not found online, the full UUID string is shown instead of a name.
        String ownerName = owner != null ? owner.getName() : group.getOwner().toString();
        
        List<String> memberNames = new ArrayList<>();
        for (UUID uuid : group.getMembers()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                memberNames.add("<green>" + p.getName() + "</green>");
            } else {
                // A member not shown as online is labelled with their name if Bukkit returned a
                // Player, otherwise with the first 8 characters of their UUID string.
                memberNames.add("<gray>" + (p != null ? p.getName() : uuid.toString().substring(0, 8)) + " (offline)</gray>");
            }
        }

        plugin.getMessageManager().sendMessage(sender, "info-group-header", Map.of("group", group.getName()));
        plugin.getMessageManager().sendMessage(sender, "info-owner", Map.of("owner", ownerName));
        plugin.getMessageManager().sendMessage(sender, "info-status", Map.of("status", group.getStatus().name()));
        plugin.getMessageManager().sendMessage(sender, "info-timer", Map.of("time", group.getFormattedTime()));
        // The count is the full member list, offline members included. The names are joined with
        // ", ".
        plugin.getMessageManager().sendMessage(sender, "info-members", Map.of("count", String.valueOf(group.getMembers().size()), "members", String.join(", ", memberNames)));
    }

    /**
     * Permission is checked on the sender rather than on a Player, so the console can use every
     * admin subcommand.
     */
    private void handleAdmin(CommandSender sender, String[] args) {
        if (!sender.hasPermission("deathswap.admin")) {
            plugin.getMessageManager().sendMessage(sender, "error-no-permission");
            return;
        }

        if (args.length < 2) {
            sendAdminHelp(sender);
            return;
        }

        String subCmd = args[1].toLowerCase();
        switch (subCmd) {
            // "add" is an alias that falls through to the same code as "join".
            case "join":
            case "add":
                if (args.length < 4) {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Usage: /deathswap admin join <player/bot> <groupName></red>");
                    return;
                }
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null || !target.isOnline()) {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Player/Bot '" + args[2] + "' is not online.</red>");
                    return;
                }
                DeathSwapGroup group = plugin.getGroupManager().getGroup(args[3]);
                if (group == null) {
                    plugin.getMessageManager().sendMessage(sender, "error-group-not-found", Map.of("group", args[3]));
                    return;
                }
                // A target already in a group is removed first, so admin join moves the player.
                // handleJoin's capacity and game-running checks are not applied here.
                if (plugin.getGroupManager().isInGroup(target.getUniqueId())) {
                    plugin.getGroupManager().leaveGroup(target);
                }
                // The result of joinGroup decides which message the admin gets; the moved player
                // receives no message from this code.
                if (plugin.getGroupManager().joinGroup(group.getName(), target)) {
                    plugin.getMessageManager().sendRawMessage(sender, "<green>Successfully added " + target.getName() + " to group " + group.getName() + "</green>");
                } else {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Failed to add " + target.getName() + " to group " + group.getName() + "</red>");
                }
                break;

            case "start":
                if (args.length < 3) {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Usage: /deathswap admin start <groupName></red>");
                    return;
                }
                DeathSwapGroup startGroup = plugin.getGroupManager().getGroup(args[2]);
                if (startGroup == null) {
                    plugin.getMessageManager().sendMessage(sender, "error-group-not-found", Map.of("group", args[2]));
                    return;
                }
                if (startGroup.isGameRunning()) {
                    plugin.getMessageManager().sendMessage(sender, "error-game-already-started", Map.of("group", startGroup.getName()));
                    return;
                }
                // Force-start skips both the ownership check and the minimum online player check
                // used by handleStart.
                DeathSwapGame game = new DeathSwapGame(plugin, startGroup);
                game.startGame();
                plugin.getMessageManager().sendRawMessage(sender, "<green>Force-started game for group " + startGroup.getName() + "</green>");
                break;

            case "stop":
                if (args.length < 3) {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Usage: /deathswap admin stop <groupName></red>");
                    return;
                }
                DeathSwapGroup stopGroup = plugin.getGroupManager().getGroup(args[2]);
                if (stopGroup == null) {
                    plugin.getMessageManager().sendMessage(sender, "error-group-not-found", Map.of("group", args[2]));
                    return;
                }
                if (stopGroup.isGameRunning() && stopGroup.getActiveGame() != null) {
                    stopGroup.getActiveGame().stopGame();
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Force-stopped game for group " + stopGroup.getName() + "</red>");
                } else {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Group game is not running.</red>");
                }
                break;

            case "reload":
                // Only ConfigManager reloads; the groups and any running games are not touched.
                plugin.getConfigManager().loadConfigs();
                plugin.getMessageManager().sendMessage(sender, "reload-success");
                break;

            case "list":
                plugin.getMessageManager().sendRawMessage(sender, "<gradient:#FFAA00:#FF5555>=== Active DeathSwap Groups ===</gradient>");
                Collection<DeathSwapGroup> groups = plugin.getGroupManager().getAllGroups();
                if (groups.isEmpty()) {
                    plugin.getMessageManager().sendRawMessage(sender, "<gray>No groups exist.</gray>");
                } else {
                    for (DeathSwapGroup g : groups) {
                        plugin.getMessageManager().sendRawMessage(sender, "<yellow>- " + g.getName() + "</yellow> | Status: <green>" + g.getStatus() + "</green> | Members: <white>" + g.getMembers().size() + "</white>");
                    }
                }
                break;

            case "info":
                if (args.length < 3) {
                    plugin.getMessageManager().sendRawMessage(sender, "<red>Usage: /deathswap admin info <groupName></red>");
                    return;
                }
                // Builds a two-element argument array so that handleInfo takes its explicit-name
                // branch with args[2] as the group name.
                handleInfo(sender, new String[]{"info", args[2]});
                break;

            default:
                sendAdminHelp(sender);
                break;
        }
    }

    private void sendHelp(CommandSender sender) {
        plugin.getMessageManager().sendRawMessage(sender, "<gradient:#FF5555:#FFAA00>⚡ DeathSwap Commands ⚡</gradient>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap create <group></yellow> - Create a group");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap join <group></yellow> - Join a group");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap leave</yellow> - Leave your group");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap start</yellow> - Start your group's game");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap stop</yellow> - Stop your group's game");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap settings</yellow> - Open settings GUI");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap info [group]</yellow> - View group information");
        if (sender.hasPermission("deathswap.admin")) {
            // The admin line is shown only to senders who hold deathswap.admin.
            plugin.getMessageManager().sendRawMessage(sender, "<gold>/deathswap admin</gold> - Admin commands");
        }
    }

    private void sendAdminHelp(CommandSender sender) {
        plugin.getMessageManager().sendRawMessage(sender, "<gradient:#FFAA00:#FF5555>⚡ DeathSwap Admin Commands ⚡</gradient>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap admin join <player/bot> <group></yellow>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap admin start <group></yellow>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap admin stop <group></yellow>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap admin reload</yellow>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap admin list</yellow>");
        plugin.getMessageManager().sendRawMessage(sender, "<yellow>/deathswap admin info <group></yellow>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // args holds every word typed so far, the partial word included, so its length is the
        // position being completed.
        if (args.length == 1) {
            // A mutable copy is needed because "admin" may be appended to it.
            List<String> subcommands = new ArrayList<>(List.of("create", "join", "leave", "start", "stop", "settings", "info"));
            if (sender.hasPermission("deathswap.admin")) {
                subcommands.add("admin");
            }
            return filterCompletions(subcommands, args[0]);
        } else if (args.length == 2) {
            String subCmd = args[0].toLowerCase();
            // Suggests group names for the second word of join and info.
            if (subCmd.equals("join") || subCmd.equals("info")) {
                return filterCompletions(plugin.getGroupManager().getAllGroups().stream()
                        .map(DeathSwapGroup::getName)
                        .collect(Collectors.toList()), args[1]);
            } else if (subCmd.equals("admin") && sender.hasPermission("deathswap.admin")) {
                // The admin subcommand list here omits the "add" alias.
                return filterCompletions(List.of("join", "start", "stop", "reload", "list", "info"), args[1]);
            }
        } else if (args.length == 3) {
            // Third-word suggestions apply only under "admin" and are filtered again by the admin
            // permission.
            if (args[0].equalsIgnoreCase("admin") && sender.hasPermission("deathswap.admin")) {
                String adminSub = args[1].toLowerCase();
                // Only "join" suggests online player names; "add" gets no suggestions at this
                // position.
                if (adminSub.equals("join")) {
                    return filterCompletions(Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .collect(Collectors.toList()), args[2]);
                } else if (adminSub.equals("start") || adminSub.equals("stop") || adminSub.equals("info")) {
                    return filterCompletions(plugin.getGroupManager().getAllGroups().stream()
                            .map(DeathSwapGroup::getName)
                            .collect(Collectors.toList()), args[2]);
                }
            }
        } else if (args.length == 4) {
            // For "admin join <player>", the fourth word suggests group names.
            if (args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("join") && sender.hasPermission("deathswap.admin")) {
                return filterCompletions(plugin.getGroupManager().getAllGroups().stream()
                        .map(DeathSwapGroup::getName)
                        .collect(Collectors.toList()), args[3]);
            }
        }
        // An empty list suppresses Bukkit's default player-name completion, which would apply if
        // null were returned.
        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match. For example, input "ST" keeps "start" and "stop" but not
     * "settings", and an empty input keeps every option.
     */
    private List<String> filterCompletions(List<String> options, String input) {
        return options.stream()
                .filter(opt -> opt.toLowerCase().startsWith(input.toLowerCase()))
                .collect(Collectors.toList());
    }
}
