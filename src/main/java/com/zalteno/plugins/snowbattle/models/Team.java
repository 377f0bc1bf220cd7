/*
 * Declares an empty team type with no fields or methods.
 */
package com.zalteno.plugins.snowbattle.models;

public class Team {

}
