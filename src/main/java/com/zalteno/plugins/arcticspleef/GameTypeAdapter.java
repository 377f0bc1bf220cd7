package com.zalteno.plugins.arcticspleef;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zalteno.plugins.arcticspleef.models.Game;

import java.lang.reflect.Type;

/**
 * A Game is never saved: it is written as null, so the field is left out, and read back as null.
 * The grounds manager calls setupGame() on each loaded ground, and the game's reference back to
 * its BattleGround would otherwise loop.
 */
public class GameTypeAdapter implements JsonSerializer<Game>, JsonDeserializer<Game> {
	/**
	 * Nothing about a running game, its players or scores ever reaches grounds.json.
	 */
	public JsonElement serialize(Game game, Type type, JsonSerializationContext context) {
		return JsonNull.INSTANCE;
	}
	
	public Game deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// Any JSON found for the field is ignored, so a file that holds a game entry still loads.
		return null;
	}
}
