package com.miretra.seaview;

import java.net.URL;

/** A repository served by a web server, read through its index file. */
public class WebRepository extends RemoteRepository {

    public WebRepository(LanguagePack languagePack, URL url) throws Exception {
        super(languagePack, url);
        // The index is read during construction, so a failure to read it fails the constructor.
        readIndex();
    }
}
