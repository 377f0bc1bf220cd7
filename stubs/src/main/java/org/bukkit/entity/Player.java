package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: an online player with a
 * location, the item in hand, an op flag and granted permission nodes. It keeps and prints every
 * message it receives, colour codes left out from the print.
 */
public class Player implements CommandSender {
	private final String name;
	private Location location;
	private ItemStack itemInHand = new ItemStack(Material.AIR);
	private boolean op;
	public final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();
	
	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}
	
	public String getName() { return name; }
	public ItemStack getItemInHand() { return itemInHand; }
	public void setItemInHand(ItemStack item) { this.itemInHand = item; }
	public void setOp(boolean op) { this.op = op; }
	
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}
	
	public Location getLocation() {
		return copy(location);
	}
	
	/** Where the player walks to by themselves. */
	public void setLocation(Location location) {
		this.location = copy(location);
	}
	
	/**
	 * Always succeeds and fires no PlayerTeleportEvent, unlike Bukkit, where a cancelled teleport
	 * returns false.
	 */
	public boolean teleport(Location location) {
		setLocation(location);
		System.out.println(name + " -> " + location.getX() + ", " + location.getY() + ", " + location.getZ());
		return true;
	}
	
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}
	
	private static Location copy(Location l) {
		return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
	}
}
