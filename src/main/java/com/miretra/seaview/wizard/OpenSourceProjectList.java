/*
 * Builds a capped list of links by opening the configured repository and keeping each project that
 * has at least one snapshot. Any failure is logged as a warning, and the list keeps its earlier
 * contents because setAll is never reached.
 */
package com.miretra.seaview.wizard;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.RepositoryProxy;

import java.util.ArrayList;
import java.util.List;

/** Links to the projects of a public repository of open source projects. */
public class OpenSourceProjectList extends ItemList {

    private RepositoryProxy repository;

    public OpenSourceProjectList(int maxSize) {
        super(maxSize, "open-source-projects");
    }

    public void setRepository(RepositoryProxy repository) {
        this.repository = repository;
    }

    public RepositoryProxy getRepository() {
        return repository;
    }

    /** Lists a link for every project of the repository that has snapshots. */
    public void load(LanguagePack languagePack) {
        // With no repository set, the list is left as it was.
        if (repository == null)
            return;
        try {
            Repository r = repository.open(languagePack);
            List links = new ArrayList();
            // The loop stops at capacity as well as at the last depot; a capacity of 5 over 20
            // projects with snapshots keeps the first 5 in repository order.
            for (int i = 0; i < r.getNumDepots() && links.size() < getCapacity(); i++)
                if (r.getDepotAt(i).getNumSnapshots() > 0)
                    links.add(new RepositoryLink(repository, r.getDepotAt(i).getName(), null, true));
            setAll(links);
        } catch (Exception e) {
            HeadwayLogger.warning("Open source projects not available from " + repository + ": " + e.getMessage());
        }
    }
}
