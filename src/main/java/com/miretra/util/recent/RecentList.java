/*
 * Keeps a most-recent-first list of items with a display limit, notifies listeners whenever its
 * order or contents change, and persists the list to a DialogContext section named by key. add
 * moves an item to the front or inserts it there; the stored list is not trimmed, but size and
 * save stop at capacity. restore reads numbered entries back, drops duplicates by their text,
 * appends pinned items not already present, and replaces the list through setAll. toKey and
 * fromKey convert between items and stored strings and are meant to be overridden as a pair.
 */
package com.miretra.util.recent;

import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentList implements Observable {
    private final int capacity;
    private final List items;
    private final List pinned;
    private final List listeners;
    private final String key;

    public RecentList(int capacity) {
        this(capacity, "recents");
    }

    public RecentList(int capacity, String key) {
        this.items = new ArrayList();
        this.pinned = new ArrayList();
        this.listeners = new ArrayList();
        this.capacity = capacity;
        this.key = key;
    }

    public boolean add(Object item) {
        // Matching uses equals through indexOf. For example, [b, a, c] plus a becomes [a, b, c]
        // and returns true, while adding b when b is already first changes nothing, returns false
        // and sends no notification; null is ignored.
        if (item == null) {
            return false;
        }
        boolean changed = true;
        int indexOf = this.items.indexOf(item);
        if (indexOf == 0) {
            changed = false;
        } else if (indexOf == -1) {
            this.items.add(0, item);
        } else {
            this.items.remove(indexOf);
            this.items.add(0, item);
        }
        if (changed) {
            notifyListeners();
        }
        return changed;
    }

    public boolean canRemove(Object item) {
        return false;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public int size() {
        // Capped at capacity although more items may be stored: capacity 5 with 7 stored items
        // reports 5, and get can still reach the extra two.
        return this.items.size() > this.capacity ? this.capacity : this.items.size();
    }

    public Object get(int index) {
        return this.items.get(index);
    }

    public Object first() {
        if (this.items.size() == 0) {
            return null;
        }
        return this.items.get(0);
    }

    public void setAll(List list) {
        // Notification is skipped only when both lists are empty; otherwise the contents are
        // replaced and listeners are told even if nothing differs.
        if (this.items.size() == 0 && list.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(list);
        notifyListeners();
    }

    public void pin(Object item) {
        this.pinned.add(item);
    }

    public void unpin(Object item) {
        this.pinned.remove(item);
    }

    public void addListener(RecentListener recentListener) {
        this.listeners.add(recentListener);
        // A new listener is called at once if items already exist, so it can show them without
        // waiting for a change.
        if (this.items.size() > 0) {
            recentListener.onChanged(this);
        }
    }

    public void removeListener(RecentListener recentListener) {
        this.listeners.remove(recentListener);
    }

    private void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((RecentListener) this.listeners.get(i)).onChanged(this);
        }
    }

    public void save(DialogContext dialogContext) {
        DialogContext section = dialogContext.section(this.key);
        Iterator it = this.items.iterator();
        int i = 0;
        // Keys are numbered 1, 2 and so on over items with a non-null key, so skipped items leave
        // no gaps and at most capacity entries are written.
        while (it.hasNext() && i < this.capacity) {
            String value = toKey(it.next());
            if (value != null) {
                i++;
                section.put(String.valueOf(i), value);
            }
        }
    }

    public void restore(DialogContext dialogContext) {
        Map seen = new HashMap();
        DialogContext section = dialogContext.section(this.key);
        List restored = new ArrayList();
        int i = 1;
        // Reads keys 1, 2 and so on until the first missing one, so any gap ends the restore.
        while (true) {
            String value = section.get(String.valueOf(i));
            if (value == null) {
                break;
            }
            Object item = fromKey(value);
            // Duplicates are judged by toString, so stored "x", "y", "x" restores as [x, y].
            if (item != null && seen.get(item.toString()) == null) {
                restored.add(item);
                seen.put(item.toString(), item.toString());
            }
            i++;
        }
        // Pinned items go after the restored ones unless equals finds them already present, and
        // they are written out by the next save like any other item.
        for (Object pinnedItem : this.pinned) {
            if (!restored.contains(pinnedItem)) {
                restored.add(pinnedItem);
            }
        }
        setAll(restored);
    }

    protected String toKey(Object item) {
        return item == null ? null : item.toString();
    }

    protected Object fromKey(String value) {
        return value;
    }
}
