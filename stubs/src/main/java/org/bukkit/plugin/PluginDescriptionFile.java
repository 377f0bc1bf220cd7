package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a plug-in's name, version,
 * main class and commands, read from its plugin.yml.
 */
public class PluginDescriptionFile {
	private final Map<String, Object> map;
	
	public PluginDescriptionFile(InputStream stream) {
		this.map = new Yaml().load(stream);
	}
	
	/**
	 * Missing keys give "null" text; Bukkit rejects such files.
	 */
	public String getName() { return String.valueOf(map.get("name")); }
	public String getVersion() { return String.valueOf(map.get("version")); }
	public String getMain() { return String.valueOf(map.get("main")); }
	
	/** Each command's name, mapped to its entries: description, aliases and usage. */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) map.get("commands");
		return commands == null ? new LinkedHashMap<String, Map<String, Object>>() : commands;
	}
}
