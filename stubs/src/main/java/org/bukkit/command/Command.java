package org.bukkit.command;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a command from plugin.yml.
 */
public class Command {
	private final String name;
	
	public Command(String name) {
		this.name = name;
	}
	
	public String getName() { return name; }
}
