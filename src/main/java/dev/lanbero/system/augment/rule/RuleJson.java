/*
 * Static helpers that read and check rule JSON. Any bad input throws IllegalArgumentException
 * naming the key, so a malformed rule fails while it is being parsed.
 */
package dev.lanbero.system.augment.rule;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Rejects any key not listed; listed keys may still be absent.
 */
public final class RuleJson{private RuleJson(){} public static void fields(JsonObject o,String...allowed){var set=Set.of(allowed);for(String k:o.keySet())if(!set.contains(k))throw new IllegalArgumentException("Unknown field "+k);}
 public static String string(JsonObject o,String key,String fallback){return o.has(key)?o.get(key).getAsString():fallback;} public static String required(JsonObject o,String key){if(!o.has(key))throw new IllegalArgumentException("Missing "+key);return o.get(key).getAsString();}
 /**
  * The fallback is range-checked too, and NaN or infinite values are rejected.
  */
 public static double number(JsonObject o,String key,double fallback,double min,double max){double n=o.has(key)?o.get(key).getAsDouble():fallback;if(!Double.isFinite(n)||n<min||n>max)throw new IllegalArgumentException("Invalid "+key);return n;}
 /**
  * The range is checked before the cast, and fractions fail, e.g. 2.5 throws while 20.0 gives 20.
  */
 public static int integer(JsonObject o,String key,int fallback,int min,int max){double n=number(o,key,fallback,min,max);if(n!=Math.rint(n))throw new IllegalArgumentException("Expected integer "+key);return(int)n;}
 /**
  * The fallback must itself be one of values.
  */
 public static String choice(JsonObject o,String key,String fallback,String...values){String v=string(o,key,fallback);if(!Arrays.asList(values).contains(v))throw new IllegalArgumentException("Invalid "+key+": "+v);return v;} public static String target(JsonObject o){return choice(o,"target","self","self","victim","attacker");}
 /**
  * Keys must be 1–64 characters of lowercase letters, digits or underscores, because they become
  * parts of timer and state ids.
  */
 public static ResourceLocation id(JsonObject o,String key){return new ResourceLocation(required(o,key));} public static String key(JsonObject o,String key){String v=required(o,key);if(!v.matches("[a-z0-9_]{1,64}"))throw new IllegalArgumentException("Invalid key "+v);return v;}
 /**
  * A missing key yields an empty array, so optional lists default to none.
  */
 public static JsonArray array(JsonObject o,String key,int max){JsonArray a=o.has(key)?o.getAsJsonArray(key):new JsonArray();if(a.size()>max)throw new IllegalArgumentException("Too many "+key);return a;}}
