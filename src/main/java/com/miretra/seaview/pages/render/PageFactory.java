package com.miretra.seaview.pages.render;

import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.engine.PageEngine;
import com.miretra.util.path.DirectoryLoader;
import com.miretra.util.xml.XmlPage;

/** The page engine of the web server, with pages loaded from the web application's pages directory. */
public class PageFactory extends PageEngine {

    /**
     * Pages are read from the loader's directory.
     */
    public PageFactory(LanguagePack languagePack, DirectoryLoader pages) {
        super(pages.getDirectory(), languagePack);
    }

    /** The page the request names, ready to be given its settings. */
    public XmlPage createPage(PageRequest request) throws Exception {
        // Every call builds a new XmlPage from the definition the engine finds for the request.
        return new XmlPage(getDefinition(request));
    }
}
