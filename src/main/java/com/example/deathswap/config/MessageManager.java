/*
 * Turns message keys or raw MiniMessage strings into Adventure components and delivers them as
 * chat, action bars, titles and sounds. Text comes from ConfigManager.getMessageRaw, and
 * placeholders are substituted as plain text before MiniMessage parsing. Only chat sent by key
 * gets the configured prefix. Each delivery method returns silently on a null recipient, and the
 * player variants also return on an offline player.
 */
package com.example.deathswap.config;

import com.example.deathswap.DeathSwapPlugin;

import java.time.Duration;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageManager {

    private final DeathSwapPlugin plugin;
    private final MiniMessage miniMessage;

    public MessageManager(DeathSwapPlugin plugin) {
        this.plugin = plugin;
        this.miniMessage = MiniMessage.miniMessage();
    }

    /**
     * Replaces each literal "<name>" with its value, then parses prefix plus message as one
     * string; e.g. {"time":"10"} turns "<time>s left" into "10s left". Because substitution comes
     * first, a value containing MiniMessage tags is parsed as markup too.
     */
    public Component parse(String key, Map<String, String> placeholders) {
        String prefixRaw = plugin.getConfigManager().getMessageRaw("prefix");
        String msgRaw = plugin.getConfigManager().getMessageRaw(key);

        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                msgRaw = msgRaw.replace("<" + entry.getKey() + ">", entry.getValue());
            }
        }
        return miniMessage.deserialize(prefixRaw + msgRaw);
    }

    /**
     * Performs the same substitution as parse, but on text the caller supplies, with no prefix and
     * no key lookup.
     */
    public Component parseWithoutPrefix(String msgRaw, Map<String, String> placeholders) {
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                msgRaw = msgRaw.replace("<" + entry.getKey() + ">", entry.getValue());
            }
        }
        return miniMessage.deserialize(msgRaw);
    }

    public void sendMessage(CommandSender sender, String key, Map<String, String> placeholders) {
        if (sender == null) return;
        sender.sendMessage(parse(key, placeholders));
    }

    public void sendMessage(CommandSender sender, String key) {
        sendMessage(sender, key, null);
    }

    public void sendRawMessage(CommandSender sender, String rawMiniMessage) {
        if (sender == null) return;
        sender.sendMessage(miniMessage.deserialize(rawMiniMessage));
    }

    public void sendActionBar(Player player, String msgRaw, Map<String, String> placeholders) {
        if (player == null || !player.isOnline()) return;
        Component text = parseWithoutPrefix(msgRaw, placeholders);
        player.sendActionBar(text);
    }

    public void sendTitle(Player player, String titleKeyOrRaw, String subtitleKeyOrRaw, Map<String, String> placeholders, int fadeIn, int stay, int fadeOut) {
        if (player == null || !player.isOnline()) return;

        Component titleComp;
        // A string containing "<" is treated as inline MiniMessage and anything else as a
        // messages.yml key, so inline text without tags would be looked up as a key.
        if (titleKeyOrRaw.contains("<")) {
            titleComp = parseWithoutPrefix(titleKeyOrRaw, placeholders);
        } else {
            String raw = plugin.getConfigManager().getMessageRaw(titleKeyOrRaw);
            titleComp = parseWithoutPrefix(raw, placeholders);
        }

        Component subtitleComp;
        if (subtitleKeyOrRaw != null) {
            if (subtitleKeyOrRaw.contains("<")) {
                subtitleComp = parseWithoutPrefix(subtitleKeyOrRaw, placeholders);
            } else {
                String raw = plugin.getConfigManager().getMessageRaw(subtitleKeyOrRaw);
                subtitleComp = parseWithoutPrefix(raw, placeholders);
            }
        } else {
            // A null subtitle yields an empty component rather than skipping the title.
            subtitleComp = Component.empty();
        }

        // Durations are given in server ticks of 50 ms each, so fadeIn 10 becomes 500 ms; the long
        // multiplier keeps large tick counts from overflowing int.
        Title.Times times = Title.Times.times(
                Duration.ofMillis(fadeIn * 50L),
                Duration.ofMillis(stay * 50L),
                Duration.ofMillis(fadeOut * 50L)
        );

        Title title = Title.title(titleComp, subtitleComp, times);
        player.showTitle(title);
    }

    public void playSound(Player player, Sound sound, float volume, float pitch) {
        if (player == null || !player.isOnline() || sound == null) return;
        // The sounds.enabled switch is read on every call, so a change takes effect on the next
        // call after loadConfigs.
        if (plugin.getConfigManager().isSoundEnabled()) {
            player.playSound(player.getLocation(), sound, volume, pitch);
        }
    }
}
