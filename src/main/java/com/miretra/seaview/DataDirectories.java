package com.miretra.seaview;

import java.io.File;

/**
 * Where the application keeps its data: per-user directories under the home directory, one per
 * product data name and environment, with the licence folder beneath.
 */
public final class DataDirectories {

    private DataDirectories() {
    }

    private static File home() {
        return new File(System.getProperty("user.home"));
    }

    /** The folder under root; with create set it is made when missing. */
    public static File resolve(File root, boolean create, String folder) {
        // A null folder means root itself.
        File dir = folder == null ? root : new File(root, folder);
        // An existing directory is left as it is.
        if (create && !dir.isDirectory())
            dir.mkdirs();
        return dir;
    }

    /** ~/.dataName/environment, created when strict is set. */
    public static File getDataDirectory(String dataName, boolean strict, String environment) {
        // dataName "app" with environment "dev" gives ~/.app/dev; a null environment gives ~/.app.
        return resolve(new File(home(), "." + dataName), strict, environment);
    }

    /** The licence folder of the data directory, made when missing: licences are listed and installed there. */
    public static File getLicenseDirectory(String dataName, boolean strict, String environment) {
        // Always created, even when strict is false; mkdirs then also makes the data directory
        // above it.
        return resolve(getDataDirectory(dataName, strict, environment), true, "license");
    }

    /** Where the log files go: the "logs" folder of the data directory. */
    public static File getLogDirectory(String dataName, boolean strict, String environment) {
        // Created only when strict is set.
        return resolve(getDataDirectory(dataName, strict, environment), strict, "logs");
    }

    /** Where licences were kept before environments existed. */
    public static File getLegacyLicenseDirectory(String dataName) {
        // ~/.dataName/license with no environment level; nothing is created here.
        return new File(new File(home(), "." + dataName), "license");
    }

    /** The working directory for preferences and logs (made when missing): the data location, or a folder under the home directory. */
    public static File getWorkingDirectory(File installDir, boolean strict, String dataLocation) {
        // An absolute dataLocation is used as is. A relative one, or installDir's name when it is
        // null, becomes a dot folder under home, e.g. /opt/tool gives ~/.tool.
        File root = dataLocation != null && new File(dataLocation).isAbsolute() ? new File(dataLocation)
                : new File(home(), "." + (dataLocation != null ? dataLocation : installDir.getName()));
        return resolve(root, true, null);
    }

    /** Where preferences were kept by older versions: the install directory itself. */
    public static File getLegacyDirectory(File installDir) {
        return installDir;
    }
}
