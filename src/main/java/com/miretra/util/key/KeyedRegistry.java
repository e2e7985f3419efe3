/*
 * Keeps Keyed objects in a hash map indexed by their getKey value, and rejects a second object
 * whose key is already present. add and addNode forward to register, and remove and removeNode
 * forward to unregister. contains and getByKey look up by the argument's key, so any object with
 * an equal key matches.
 */
package com.miretra.util.key;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KeyedRegistry {
    private final Map entries = new HashMap();

    public void register(Keyed keyed) {
        if (this.entries.containsKey(keyed.getKey())) {
            throw new DuplicateKeyException(keyed.getKey());
        }
        this.entries.put(keyed.getKey(), keyed);
    }

    public boolean unregister(Keyed keyed) {
        // Removes by key, so a different object that has the same key is removed as well; the
        // result is true only if a mapping existed.
        return this.entries.remove(keyed.getKey()) != null;
    }

    /** Same as {@link #register(Keyed)}: a taken key throws DuplicateKeyException. */
    public void add(Keyed keyed) {
        register(keyed);
    }

    /** Same as {@link #register(Keyed)}. */
    public void addNode(Keyed keyed) {
        register(keyed);
    }

    /** Same as {@link #unregister(Keyed)}. */
    public boolean remove(Keyed keyed) {
        return unregister(keyed);
    }

    /** Same as {@link #unregister(Keyed)}. */
    public boolean removeNode(Keyed keyed) {
        return unregister(keyed);
    }

    public boolean contains(Keyed keyed) {
        return lookup(keyed.getKey()) != null;
    }

    public Keyed getByKey(Keyed keyed) {
        return lookup(keyed.getKey());
    }

    public Keyed lookup(Object key) {
        return (Keyed) this.entries.get(key);
    }

    public int size() {
        return this.entries.size();
    }

    public Collection values() {
        // Returns the HashMap's values view, so later register or unregister calls show through
        // it.
        return this.entries.values();
    }

    public void clear() {
        this.entries.clear();
    }
}
