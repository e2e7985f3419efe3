package com.miretra.foundation.xbase;

import com.miretra.util.key.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * Slices model items into named groups and hands out one key per group name.
 */
public abstract class KeyLookup {

   /**
    * Entries are never removed, so keys live as long as the lookup.
    */
   private final Map<String, Keyed> keys = new HashMap<String, Keyed>();

   /** The kind of group, e.g. "package" or "jar"; part of every group key. */
   public abstract String getTypeKey();

   /** The separator of the group names' segments, e.g. "." or "/". */
   public abstract String getSeparator();

   /** The name shown for the kind of group, e.g. "Package". */
   public abstract String getDisplayName();

   /** Same as {@link #getSeparator}. */
   public String getTokenSeparator() {
      return getSeparator();
   }

   /** Same as {@link #getDisplayName}. */
   public String getNodeTypeName() {
      return getDisplayName();
   }

   /** The name of the group the item falls in, or null if it falls in none. */
   protected abstract String getGroupName(Keyed item);

   /** The key of the group with the given name, the same instance for the same name. */
   protected Keyed lookupKey(String groupName) {
      // Cached per name, so repeated lookups return the identical instance. The anonymous Keyed
      // below compares by identity.
      Keyed k = keys.get(groupName);
      if (k == null) {
         // e.g. type "jar" and group "lib/x" give the key "jar:lib/x".
         final String key = getTypeKey() + ":" + groupName;
         k = new Keyed() {
            public Object getKey() {
               return key;
            }

            /** The group name, which a written slice names the group by. */
            public String toString() {
               return groupName;
            }
         };
         keys.put(groupName, k);
      }
      return k;
   }
}
