package com.miretra.seaview.wizard;

import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.recent.RecentList;

import java.net.MalformedURLException;
import java.net.URL;

/** The repositories last used by a wizard, most recent first, kept by URL. */
public class RepositoryLocation extends RecentList {

    public RepositoryLocation(int capacity) {
        super(capacity, "recent-repositories");
    }

    /** Makes the repository the most recent one. */
    public void setRepository(RepositoryProxy repository) {
        add(repository);
    }

    /** The most recent repository, or null. */
    public RepositoryProxy getRepository() {
        // Index 0 is the most recent repository.
        return size() == 0 ? null : (RepositoryProxy) get(0);
    }

    @Override
    protected String toKey(Object item) {
        // Stored by URL string; fromKey rebuilds the proxy from it.
        return ((RepositoryProxy) item).getUrlString();
    }

    @Override
    protected Object fromKey(String key) {
        try {
            return new RepositoryProxy(new URL(key));
        } catch (MalformedURLException e) {
            // A stored key that is no longer a valid URL gives null instead of an exception.
            return null;
        }
    }
}
