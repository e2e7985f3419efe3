package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;

/** Wizard step in which the user picks a repository and one of its projects. */
public abstract class RepositorySelectionStep extends DepotChooserPanel {

    protected RepositorySelectionStep(RepositoryWizardContext context) {
        super(context);
    }

    /** The repository chosen, or null before one is connected. */
    public RepositoryProxy getSelectedRepository() {
        Repository r = getRepository();
        // A new proxy is built from the connected repository's location on every call.
        return r == null ? null : new RepositoryProxy(r.getLocation());
    }

    /** The project (depot) chosen, or null. */
    public Depot getSelectedProject() {
        // The same as getSelectedDepot.
        return getSelectedDepot();
    }
}
