package com.miretra.util.path;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file to a new place, making the folders it needs. The source is left in place; callers
 * delete it once the copy is safe.
 */
public class FileMigrator {

    /** Logs how long each archiving step of a publish takes. */
    public static final Monitor monitor = new Monitor();

    public FileMigrator(File from, File to) throws IOException {
        // Made absolute so that a bare file name still has a parent folder, the working one.
        File dir = to.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // An existing target is replaced, and the source's attributes such as modification time
        // are copied.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    /** Copies the file's bytes into the stream (for example a temporary upload part), then closes it. */
    public FileMigrator(File from, OutputStream to) throws IOException {
        try {
            Files.copy(from.toPath(), to);
        } finally {
            // The stream is closed even when the copy fails, so the caller must not reuse it.
            to.close();
        }
    }

    /** Times named steps; steps may nest. */
    public static final class Monitor {
        /**
         * The last step begun ends first, so nested steps report inner before outer.
         */
        private final java.util.ArrayDeque<Object[]> steps = new java.util.ArrayDeque<Object[]>();

        public synchronized void begin(String step) {
            this.steps.push(new Object[] { step, Long.valueOf(System.currentTimeMillis()) });
        }

        public synchronized void end() {
            // An end() without a matching begin() does nothing.
            Object[] step = this.steps.poll();
            if (step != null) {
                HeadwayLogger.info(step[0] + " took " + (System.currentTimeMillis() - ((Long) step[1]).longValue()) + " ms");
            }
        }
    }
}
