// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keys and values in file order; a value may be a nested section, reached by a path split on the configuration's path separator. */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    /** The options of the whole configuration, shared by its sections. */
    protected final ConfigurationOptions options;

    public ConfigurationSection() {
        this(new ConfigurationOptions());
    }

    private ConfigurationSection(ConfigurationOptions options) {
        this.options = options;
    }

    /** The keys of this section itself; the plug-in lists no deeper keys. */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public Object get(String path) {
        int dot = path.indexOf(options.pathSeparator());
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf(options.pathSeparator());
        if (dot < 0) {
            values.put(path, value);
        } else {
            ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
            (section != null ? section : createSection(path.substring(0, dot))).set(path.substring(dot + 1), value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection(options);
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        // Lists and sections give def here; Bukkit returns toString of any non-null value.
        return value instanceof String || value instanceof Number || value instanceof Boolean ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every element is kept, null as "null"; Bukkit skips elements that are not strings or
            // primitive wrappers.
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }
}
