package com.miretra.seaview;

import java.net.URL;

/** A repository reached over HTTP; it can be read and published to, but not written directly. */
public abstract class RemoteRepository extends Repository {

    private final URL url;

    protected RemoteRepository(LanguagePack languagePack, URL url) {
        super(languagePack);
        String s = url.toString();
        try {
            this.url = s.endsWith("/") ? url : new URL(s + "/");
        } catch (java.net.MalformedURLException e) {
            // A MalformedURLException is rethrown as an unchecked exception.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public URL getUrl() {
        return url;
    }

    @Override
    public URL getLocation() {
        return url;
    }

    /** Re-reads the index after a publish changed the repository. */
    public void refresh() throws Exception {
        readIndex();
    }
}
