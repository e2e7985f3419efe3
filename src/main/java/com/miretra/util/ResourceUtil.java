package com.miretra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A place resources are looked up in: a folder on the class path, or a directory on disk. Names
 * are resolved relative to it.
 */
public final class ResourceUtil {
    private final String classpathPath;
    private final File directory;

    private ResourceUtil(String classpathPath, File directory) {
        this.classpathPath = classpathPath;
        this.directory = directory;
    }

    /** The class path folder of that path, such as "/images/". */
    public static ResourceUtil classpathRoot(String path) {
        // Class path roots always start and end with "/", so "images" becomes "/images/".
        String p = path.startsWith("/") ? path : "/" + path;
        return new ResourceUtil(p.endsWith("/") ? p : p + "/", null);
    }

    public static ResourceUtil getResource(String path) {
        // Same as classpathRoot.
        return classpathRoot(path);
    }

    public static ResourceUtil getResourcePath(String path) {
        return classpathRoot(path);
    }

    public static ResourceUtil resolveResource(String path) {
        return classpathRoot(path);
    }

    /** The root of the class path. */
    public static ResourceUtil getDefault() {
        return classpathRoot("/");
    }

    public static ResourceUtil getInstance() {
        // Same as getDefault.
        return getDefault();
    }

    /** The directory on disk. */
    public static ResourceUtil of(File directory) {
        return new ResourceUtil(null, directory);
    }

    /** The place of that path below this one. */
    public ResourceUtil forPath(String path) {
        // A leading "/" is dropped so the path stays below this place. Example: "/images/" with
        // "icons" gives "/images/icons/".
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (this.directory != null) {
            return new ResourceUtil(null, new File(this.directory, p));
        }
        return classpathRoot(this.classpathPath + p);
    }

    public ResourceUtil subPath(String path) {
        // Same as forPath.
        return forPath(path);
    }

    /** Where names are looked up, for messages. */
    public String getSearchRoot() {
        return this.directory != null ? this.directory.getAbsolutePath() : "classpath:" + this.classpathPath;
    }

    /** The URL of the named resource; FileNotFoundException when there is none. */
    public URL findUrl(String name) throws FileNotFoundException, MalformedURLException {
        // A leading "/" is dropped here too, so names are always relative to this place.
        String n = name.startsWith("/") ? name.substring(1) : name;
        if (this.directory != null) {
            File f = new File(this.directory, n);
            // A missing file and a directory both count as not found.
            if (!f.isFile()) {
                throw new FileNotFoundException(f.getAbsolutePath());
            }
            return f.toURI().toURL();
        }
        // The name is absolute, starting with "/", so it is looked up from the class path root,
        // not from this class's package.
        URL url = ResourceUtil.class.getResource(this.classpathPath + n);
        if (url == null) {
            throw new FileNotFoundException(this.classpathPath + n + " on the class path");
        }
        return url;
    }

    public InputStream openStream(String name) throws IOException {
        // Not found is reported as FileNotFoundException.
        return findUrl(name).openStream();
    }

    public String toString() {
        return getSearchRoot();
    }
}
