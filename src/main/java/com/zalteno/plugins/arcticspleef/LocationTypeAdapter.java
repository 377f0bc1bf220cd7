package com.zalteno.plugins.arcticspleef;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.bukkit.Location;

/**
 * Writes a Location as its world's name with x, y, z, yaw and pitch, and reads it back in the
 * world of that name on the running server.
 */
public class LocationTypeAdapter implements JsonSerializer<Location>, JsonDeserializer<Location> {
	public JsonElement serialize(Location location, Type type, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		// A location without a world throws here, and the whole save ends in its catch.
		object.addProperty("world", location.getWorld().getName());
		object.addProperty("x", location.getX());
		object.addProperty("y", location.getY());
		object.addProperty("z", location.getZ());
		object.addProperty("yaw", location.getYaw());
		object.addProperty("pitch", location.getPitch());
		return object;
	}
	
	/**
	 * All six keys are required; a missing one makes get return null, and the call on it throws.
	 */
	public Location deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		JsonObject object = json.getAsJsonObject();
		// If no world of that name is loaded, the location is built with a null world.
		return new Location(ArcticSpleef.instance.getServer().getWorld(object.get("world").getAsString()),
				object.get("x").getAsDouble(), object.get("y").getAsDouble(), object.get("z").getAsDouble(),
				object.get("yaw").getAsFloat(), object.get("pitch").getAsFloat());
	}
}
