package com.miretra.util.prefs;

import com.miretra.util.dialog.DialogEntry;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named section of user settings: string values by key, and child sections by name. Children
 * are created on first use, so callers can always read and write a section by its path.
 */
public class DialogContext {
    /**
     * Insertion order, so saving writes keys in the order they were first stored.
     */
    final Map<String, String> values = new LinkedHashMap<String, String>();
    /**
     * Insertion order, so child sections are saved in the order they were first used.
     */
    final Map<String, DialogContext> children = new LinkedHashMap<String, DialogContext>();
    /** The preferences file this section was read from; set on the root section only. */
    File file = null;
    /** Objects whose state is kept in this section: restored when added, saved on save(). */
    private final java.util.List<com.miretra.util.state.Observable> observables = new java.util.ArrayList<com.miretra.util.state.Observable>();

    /** The preferences file this section was read from, or null. */
    public File getFile() {
        return this.file;
    }

    /** The path of the preferences file, or null when the settings were not read from a file. */
    public String getFilePath() {
        return this.file == null ? null : this.file.getAbsolutePath();
    }

    /** Writes the settings back to the file they were read from. */
    public void save() throws IOException {
        // Only a root read by PreferencesFile.load has a file; a child section never does, so
        // saving a child always throws.
        if (this.file == null) {
            throw new IOException("These preferences were not read from a file");
        }
        // Observables write their current state into the section first, so the file gets it too.
        for (com.miretra.util.state.Observable o : observables) {
            o.save(this);
        }
        new PreferencesFile(this.file).save(this);
    }

    /** Returns the child section of that name, creating an empty one if there is none. */
    public synchronized DialogContext getChild(String name) {
        // Synchronized, so two threads asking for the same new name get one shared child, not two.
        DialogContext child = this.children.get(name);
        if (child == null) {
            child = new DialogContext();
            this.children.put(name, child);
        }
        return child;
    }

    public DialogContext getNode(String name) {
        return getChild(name);
    }

    public DialogContext node(String name) {
        return getChild(name);
    }

    public DialogContext child(String name) {
        return getChild(name);
    }

    public DialogContext section(String name) {
        return getChild(name);
    }

    public DialogContext getSection(String name) {
        return getChild(name);
    }

    /** The value stored under key, or null. */
    public synchronized String getString(String key) {
        return this.values.get(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getProperty(String key) {
        return getString(key);
    }

    public String getAttribute(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String v = getString(key);
        // Any text other than "true" in any case gives false, not the default; only a missing key
        // gives the default.
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public int getInt(String key, int defaultValue) {
        String v = getString(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            // Malformed text gives the default rather than an error: " 42 " gives 42, "4x" gives
            // the default.
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String v = getString(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Stores a value; a null value removes the key. */
    public synchronized void putString(String key, String value) {
        // Removing on null means getString returning null always means the key is unset.
        if (value == null) {
            this.values.remove(key);
        } else {
            this.values.put(key, value);
        }
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setAttribute(String key, String value) {
        putString(key, value);
    }

    public void setProperty(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /** The analysis settings kept in this section's "analysis" child. */
    public AnalysisOptions getAnalysisOptions() {
        // A new wrapper on each call, but it always reads and writes the same "analysis" child.
        return new AnalysisOptions(getChild("analysis"));
    }

    /** The analysis settings: the metric thresholds in use. */
    public static final class AnalysisOptions {
        public final DialogContext thresholds;

        AnalysisOptions(DialogContext section) {
            // The child is created if missing, so thresholds is never null.
            this.thresholds = section.getChild("thresholds");
        }
    }

    /** Restores the object's state from this section now, and saves it with the settings. */
    public void addObservable(com.miretra.util.state.Observable observable) {
        // Restored at once, so the object takes the stored values before any save; adding one
        // twice saves it twice.
        observables.add(observable);
        observable.restore(this);
    }

    /** Restores the entry's settings from this section. */
    public void register(DialogEntry entry) {
        // The entry is not kept, so save() does not save its state.
        entry.restore(this);
    }
}
