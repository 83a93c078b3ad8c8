package com.galvoria.brave.dispatch;

import com.galvoria.brave.LoongActivity;

import java.util.Hashtable;

/**
 * In-memory key/value store. Values can be ints, strings or arbitrary objects;
 * {@link #getInt} returns 0 and {@link #getString} returns "" when the key is missing.
 * Keys prefixed with {@code "MIDlet"} are looked up in the {@link LoongActivity#resources} table.
 */
public final class ValueStore {
   private static Hashtable values = new Hashtable();

   public static void remove(String key) {
      values.remove(key);
   }

   public static void putInt(String key, int value) {
      values.put(key, new Integer(value));
   }

   public static void putObject(String key, Object value) {
      values.put(key, value);
   }

   /** Same as putInt; a short or byte value is stored as an int. */
   public static void put(String key, int value) {
      putInt(key, value);
   }

   /** Same as putObject. */
   public static void put(String key, Object value) {
      putObject(key, value);
   }

   public static void putString(String key, String value) {
      putObject(key, value);
   }

   /**
    * A value stored under this key that is not an Integer throws ClassCastException.
    */
   public static int getInt(String key) {
      return values.containsKey(key)?((Integer)values.get(key)).intValue():0;
   }

   public static String getString(String key) {
      // The six-character prefix is stripped, so "MIDletName" is looked up as "Name".
      if(key.startsWith("MIDlet")) {
         key = key.substring(6);
         return LoongActivity.resources.getResourceString(key);
      } else {
         // A value that is not a String throws ClassCastException.
         return values.containsKey(key)?(String)values.get(key):"";
      }
   }

   public static Object getObject(String key) {
      return values.get(key);
   }
}
