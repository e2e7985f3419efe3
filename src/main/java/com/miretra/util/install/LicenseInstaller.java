package com.miretra.util.install;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

/**
 * First-start installation: copies the default settings files into the working directory, and
 * copies a licence file the user has provided into the licence directory. It creates no licence.
 */
public final class LicenseInstaller {

    private LicenseInstaller() {
    }

    /** Copies each named file from the install directory into the working directory if missing. */
    public static void installDefaults(File workingDirectory, String iniFile, String logFile, File installDirectory) {
        for (String name : new String[] { iniFile, logFile }) {
            // A missing name or install directory skips that file instead of failing.
            if (name == null || installDirectory == null) {
                continue;
            }
            File source = new File(installDirectory, name);
            File target = new File(workingDirectory, name);
            // Existing files are never overwritten, so the user's changes survive another start.
            if (source.isFile() && !target.exists()) {
                try {
                    // Files.copy does not create parent folders, so the working directory is made
                    // first.
                    workingDirectory.mkdirs();
                    // Without REPLACE_EXISTING, a target that appeared in the meantime makes the
                    // copy fail, and that is only logged.
                    Files.copy(source.toPath(), target.toPath());
                } catch (IOException e) {
                    HeadwayLogger.warning("Could not install " + name + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Installs the licence file the user has provided for the feature: a file named
     * "&lt;language&gt;-&lt;feature&gt;.lic" in the current directory is copied to target. Returns false,
     * installing nothing, when the user has provided none. The licence is checked when it is read.
     */
    public static boolean installLicense(String target, String feature, String language) {
        // Looked up only in the working directory.
        File source = new File(System.getProperty("user.dir"), language + "-" + feature + ".lic");
        if (!source.isFile()) {
            HeadwayLogger.info("No licence file provided at " + source.getAbsolutePath());
            return false;
        }
        try {
            File t = new File(target);
            t.getParentFile().mkdirs();
            // Unlike the default files, an existing licence is replaced.
            Files.copy(source.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            HeadwayLogger.warning("Could not install licence " + source + ": " + e.getMessage());
            return false;
        }
    }

    /** Whole days from the first date to the second (negative if the second is earlier). */
    public static int daysBetween(Calendar from, Calendar to) {
        long millis = to.getTimeInMillis() - from.getTimeInMillis();
        // Elapsed time truncated toward zero, unlike DateUtil.daysBetween: 36 hours gives 1 and
        // -36 hours gives -1.
        return (int) (millis / (24L * 60 * 60 * 1000));
    }
}
