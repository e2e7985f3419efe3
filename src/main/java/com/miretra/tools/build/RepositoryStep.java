/*
 * Wizard step reusing the repository selection step with the shared wizard context. Validation
 * needs both a repository and a project selected; it then writes the repository location and the
 * project name into the BuildConfig as the "repository" and "project" parameters.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.wizard.RepositorySelectionStep;
import com.miretra.seaview.wizard.RepositoryWizardContext;

import java.text.MessageFormat;

/**
 * The wizard step that selects the existing project repository the build operates upon.
 *
 */
public class RepositoryStep extends RepositorySelectionStep {

	private static final MessageFormat TITLE_FORMAT = 
		new MessageFormat("<html><body>" +
				"<font face='Arial' weight=100>{0}");


	public RepositoryStep(RepositoryWizardContext context) {
		super(context);
	}

	@Override
	public String getTitle() {
		return " Select a project repository";
	}

	@Override
	public String getDescription() {
		return "Please point at the location of your existing "+
		Branding.getBrand().getAppName()+" project repository."+
		" This is the repository that the Build operations will operate upon.";
	}
	
	@Override
	public void onEnter(Object input) {
		
		if (((BuildConfig) input).getParameters().get("repository") != null) {
		}
	}
	
	@Override
	public boolean isValidFor(Object input) {

		BuildConfig config = (BuildConfig) input;
		
		// Save the selected repository and project
		if (super.getSelectedRepository() != null && super.getSelectedProject() != null) {
			// The stored value is the location of a RepositoryProxy made from the selected
			// repository's URL, not the URL itself.
			config.setParameter("repository", 
					new RepositoryProxy(super.getSelectedRepository().getUrl()).getLocation());
			// The project is stored by name only.
			config.setParameter("project", super.getSelectedProject().getName());
			return true;
		} else {

			return false;
			
		}
	}
	


	
}
