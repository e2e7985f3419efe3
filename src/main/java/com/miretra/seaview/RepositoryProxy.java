/*
 * Holds a repository's address and turns it into a live Repository only when open or connect is
 * called. A URL counts as local only when its protocol is "file"; that choice drives both the
 * display name and which repository is built. Instances are compared and hashed by URL text, so
 * they can serve as keys for links.
 */
package com.miretra.seaview;

import java.io.File;
import java.net.URL;

/**
 * The address of a repository, local (file: URL) or remote; opens the matching repository on
 * demand.
 */
public class RepositoryProxy {

    private final URL url;

    public RepositoryProxy(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public URL getLocation() {
        return url;
    }

    public String getUrlString() {
        return url.toString();
    }

    public boolean isLocal() {
        return "file".equals(url.getProtocol());
    }

    public String getDisplayName() {
        return isLocal() ? toFile().getPath() : url.toString();
    }

    /**
     * new File(URI) can fail for URLs that are not valid URIs, such as ones with unescaped spaces,
     * so the raw URL path is used instead.
     */
    private File toFile() {
        try {
            return new File(url.toURI());
        } catch (Exception e) {
            return new File(url.getPath());
        }
    }

    /** Opens the repository: a directory for file URLs, a web repository otherwise. */
    public Repository open(LanguagePack languagePack) throws Exception {
        // A WebRepository reads its index in its constructor, so opening a remote repository
        // fetches its index file at once.
        if (isLocal())
            return new LocalRepository(languagePack, toFile());
        return new WebRepository(languagePack, url);
    }

    public Repository connect(LanguagePack languagePack) throws Exception {
        return open(languagePack);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepositoryProxy && getUrlString().equals(((RepositoryProxy) o).getUrlString());
    }

    @Override
    public int hashCode() {
        return getUrlString().hashCode();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
