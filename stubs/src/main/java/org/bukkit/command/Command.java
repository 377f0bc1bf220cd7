package org.bukkit.command;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a command from plugin.yml,
 * with its usage.
 */
public class Command {
	private final String name;
	private final String usage;
	
	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}
	
	public String getName() { return name; }
	public String getUsage() { return usage; }
}
