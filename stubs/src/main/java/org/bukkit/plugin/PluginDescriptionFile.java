// Stand-in for the Spigot 1.9.4 API: the contents of plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final Map<?, ?> map;
    private final List<String> authors = new ArrayList<>();

    /**
     * Checks nothing: where Spigot throws InvalidDescriptionException for a missing name, version
     * or main, these getters here return null.
     */
    public PluginDescriptionFile(InputStream stream) {
        map = (Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        if (map.get("author") != null) authors.add(map.get("author").toString());
        if (map.get("authors") instanceof List) for (Object a : (List<?>) map.get("authors")) authors.add(String.valueOf(a));
    }

    private String string(String key) { return map.get(key) == null ? null : map.get(key).toString(); }

    public String getName() { return string("name"); }
    public String getVersion() { return string("version"); }
    public String getMain() { return string("main"); }
    public String getWebsite() { return string("website"); }
    public List<String> getAuthors() { return authors; }
    public String getFullName() { return getName() + " v" + getVersion(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map)
            ((Map<?, ?>) map.get("commands")).forEach((k, v) -> commands.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        return commands;
    }
}
