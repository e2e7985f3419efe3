package com.miretra.widgets.filechooser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.dialogs.FileChooserOptions;

/**
 * Makes the application's file choosers. Named choosers keep their own remembered folder, filter
 * and file in the preference store given to configure; all choosers share the last folder used.
 */
public class FileChooserFactory {

    /**
     * getInstance, getDefault and getFactory all return this one shared factory.
     */
    private static final FileChooserFactory INSTANCE = new FileChooserFactory();

    /**
     * Guarded by this object's lock. A chooser put here is kept for the life of the factory.
     */
    private final Map<String, FileChooser> named = new HashMap<String, FileChooser>();
    private DialogContext store;
    private File lastDirectory;

    public static FileChooserFactory getInstance() {
        return INSTANCE;
    }

    public static FileChooserFactory getDefault() {
        return INSTANCE;
    }

    public static FileChooserFactory getFactory() {
        return INSTANCE;
    }

    /** Sets where named choosers keep their state (one child section per name). */
    public synchronized void configure(DialogContext preferences) {
        this.store = preferences;
        // Choosers already made by getChooser move to the new store too, each under its own name.
        for (Map.Entry<String, FileChooser> e : named.entrySet()) {
            e.getValue().setPreferenceStore(preferences.getChild(e.getKey()));
        }
    }

    /** A Swing chooser opening in the last folder used. */
    public JFileChooser newChooser() {
        JFileChooser chooser = new JFileChooser();
        // A remembered folder that no longer exists is skipped, and the chooser opens in Swing's
        // default folder.
        if (lastDirectory != null && lastDirectory.isDirectory()) {
            chooser.setCurrentDirectory(lastDirectory);
        }
        return chooser;
    }

    public void setLastDirectory(File directory) {
        this.lastDirectory = directory;
    }

    /**
     * An unnamed chooser gets no preference store.
     */
    public FileChooser createChooser() {
        return new FileChooser(this);
    }

    /** A chooser whose state is kept under the given name in the preference store. */
    public synchronized FileChooser createChooser(String name) {
        FileChooser chooser = new FileChooser(this);
        // Before configure, or with a null name, the chooser gets no store. A later configure
        // reaches it only if it came from getChooser.
        if (store != null && name != null) {
            chooser.setPreferenceStore(store.getChild(name));
        }
        return chooser;
    }

    public FileChooser create() {
        return createChooser();
    }

    public FileChooser create(String name) {
        return createChooser(name);
    }

    public FileChooser createDefaultChooser() {
        return createChooser();
    }

    /** The one chooser of that name, made on first use. */
    public synchronized FileChooser getChooser(String name) {
        // A null name is a valid key here, and its chooser has no store.
        FileChooser chooser = named.get(name);
        if (chooser == null) {
            chooser = createChooser(name);
            named.put(name, chooser);
        }
        return chooser;
    }

    public FileChooser getDefaultChooser() {
        return createFileChooser();
    }

    public FileChooser createFileChooser() {
        return createChooser();
    }

    public FileChooserOptions createOptions() {
        return new FileChooserOptions(this);
    }
}
