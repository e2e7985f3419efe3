package com.miretra.util.path;

import java.io.File;
import java.io.IOException;

/** Names a new file that does not clash with any existing one: prefix, a number, suffix. */
public class UniqueFile {
    private final String prefix;
    private final String suffix;

    public UniqueFile(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /** Creates the file, empty, in the folder and returns it. */
    public File createIn(File dir) throws IOException {
        // Tries prefix1suffix, prefix2suffix and on; createNewFile checks and creates in one step,
        // so a name already taken is never reused.
        for (int i = 1;; i++) {
            File f = new File(dir, this.prefix + i + this.suffix);
            if (f.createNewFile()) {
                return f;
            }
        }
    }
}
