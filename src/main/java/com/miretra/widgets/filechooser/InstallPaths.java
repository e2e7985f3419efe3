package com.miretra.widgets.filechooser;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Where the application is installed: the "app.home" system property, else the folder holding
 * the application's jar (its parent when that is a lib folder), else the working directory.
 */
public final class InstallPaths {

    private InstallPaths() {
    }

    public static File getInstallDirectory() {
        // This property wins even when its folder does not exist; nothing is checked.
        String home = System.getProperty("app.home");
        if (home != null) {
            return new File(home);
        }
        try {
            // Any null along this chain lands in the catch and falls back to the working
            // directory.
            File code = new File(InstallPaths.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // From a jar this is the jar's folder; from a classes folder it is that folder itself.
            File dir = code.isFile() ? code.getParentFile() : code;
            // For example, /opt/app/lib/app.jar gives /opt/app.
            if (dir != null && "lib".equals(dir.getName()) && dir.getParentFile() != null) {
                dir = dir.getParentFile();
            }
            if (dir != null) {
                return dir;
            }
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            // fall through to the working directory
        }
        return new File(System.getProperty("user.dir"));
    }
}
