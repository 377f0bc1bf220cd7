package org.bukkit.command;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: whoever types a command.
 */
public interface CommandSender {
	String getName();
	
	void sendMessage(String message);
}
