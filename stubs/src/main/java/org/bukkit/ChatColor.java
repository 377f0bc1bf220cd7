package org.bukkit;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: the chat colours the plug-in
 * names, each printed as the section sign and its colour code.
 */
public enum ChatColor {
	/**
	 * Only three colours here, unlike Bukkit's full set.
	 */
	GREEN('a'), RED('c'), YELLOW('e');
	
	private final char code;
	
	ChatColor(char code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
