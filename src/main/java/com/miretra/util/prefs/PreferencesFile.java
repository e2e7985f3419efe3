/*
 * Turns the settings file into a DialogContext tree and back. load() walks the lines in order,
 * keeping one open section that each header replaces and each key line writes into. save()
 * flattens the tree depth-first through write(), so the output can be read back by load(). The
 * root records the file, which DialogContext.save() uses to write back.
 */
package com.miretra.util.prefs;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Reads and writes user preferences as an ini-style file: "[a/b]" lines open the section a/b, "key=value"
 * lines set a value in the open section, and lines starting with '#' or ';' are comments.
 */
public class PreferencesFile {
    private final File file;

    public PreferencesFile(File file) {
        this.file = file;
    }

    /** Reads the file; a missing or unreadable file gives empty preferences. */
    public DialogContext load() {
        DialogContext root = new DialogContext();
        // Set before the existence check, so settings for a file that does not exist yet can still
        // be saved to it.
        root.file = this.file;
        if (this.file == null || !this.file.isFile()) {
            return root;
        }
        try (BufferedReader in = Files.newBufferedReader(this.file.toPath(), StandardCharsets.UTF_8)) {
            DialogContext section = root;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    // Each header is resolved from the root. Empty parts are skipped, so "[/a//b]"
                    // opens a/b and "[]" returns to the root.
                    section = root;
                    for (String name : line.substring(1, line.length() - 1).split("/")) {
                        if (!name.trim().isEmpty()) {
                            section = section.getChild(name.trim());
                        }
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                // Skips lines with no '=' or an empty key. The value runs from the first '=', so
                // "x=a=b" stores "a=b". A repeated key keeps its last value.
                if (eq > 0) {
                    section.putString(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            // Values read before the error are kept.
            HeadwayLogger.warning("Could not read preferences from " + this.file + ": " + e.getMessage());
        }
        return root;
    }

    /** Writes the settings: the root's values first, then each section under its path. */
    public void save(DialogContext root) throws IOException {
        StringBuilder out = new StringBuilder();
        write(root, "", out);
        File dir = this.file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Files.write(this.file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void write(DialogContext section, String path, StringBuilder out) {
        // Holds the same lock as getChild and putString, so the maps cannot change while they are
        // iterated.
        synchronized (section) {
            // A section without values gets no header. Its children still carry the full path, so
            // load() recreates it.
            if (!section.values.isEmpty() || path.isEmpty()) {
                if (!path.isEmpty()) {
                    out.append('[').append(path).append("]\n");
                }
                for (Map.Entry<String, String> e : section.values.entrySet()) {
                    // Newlines become spaces so that each value stays on one line.
                    out.append(e.getKey()).append('=').append(e.getValue().replace('\n', ' ')).append('\n');
                }
            }
            for (Map.Entry<String, DialogContext> c : section.children.entrySet()) {
                write(c.getValue(), path.isEmpty() ? c.getKey() : path + "/" + c.getKey(), out);
            }
        }
    }
}
