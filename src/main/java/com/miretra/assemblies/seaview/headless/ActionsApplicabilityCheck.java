package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;

/** Checks that the repository project holds restructuring actions that can be applied. */
public class ActionsApplicabilityCheck extends HeadlessTaskBase {

    public ActionsApplicabilityCheck(String name) {
        super(name);
    }

    @Override
    public void configure(OperationContext context) throws Exception {
        super.configure(context);
        Repository repository = getRepository(context);
        String project = resolveOption("project", context, true);
        Depot depot = repository.findDepot(project);
        if (depot == null)
            throw new S101HeadlessRuntimeException("Project '" + project + "' not found in repository " + repository.getName());
        if (depot.getActionsAsElement() == null)
            throw new S101HeadlessRuntimeException("Project '" + project + "' holds no actions.");
        System.out.println("Actions of '" + project + "' are present.");
    }
}
