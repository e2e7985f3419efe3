package com.miretra.tools.build;

import com.miretra.seaview.wizard.RepositoryWizardContext;
import com.miretra.util.ResourceUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.recent.RecentList;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.wizard.SequencePanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * An action that opens the build configuration wizard on a new {@link BuildConfig}.
 *
 */
public class NewBuildAction implements Action {
	
	/**
	 * A single config is shared by every time this action is invoked, so values entered in one run
	 * show up in the next.
	 */
	private BuildConfig config = new BuildConfig();
	private final JLabel label;
	
	public NewBuildAction(JLabel label) {
		this.label = label;
	}
	
	/**
	 * Builds a fresh context and step list on each call; the steps run in the order they are added
	 * here.
	 */
	public void actionPerformed(ActionEvent e) {
		// get a list of steps
		List steps = new ArrayList();
		
		IconLoader loader = new IconLoader(
                        ResourceUtil.getResource("/images/"));
		BuildProxyFactory proxyFactory = 
            new BuildProxyFactory();
		RepositoryWizardContext context = new RepositoryWizardContext(proxyFactory, loader);
		
		DialogContext di = new DialogContext();
        context.setDialogContext(di);
        // The recent list holds one entry.
        context.setRecentList(new RecentList(1));
        
        steps.add(new RepositoryStep(context));
		steps.add(new OutputDirStep());
		steps.add(new GeneralStep());
		
		steps.add(new ConfigFileStep());
		steps.add(new OperationsStep());
		
		// create a dialog for these steps
		SequencePanel wd = new BuildWizardDialog(null,steps, label);
		wd.growBy(200, 4);
		wd.setDefaultCloseOperation(SequencePanel.DISPOSE_ON_CLOSE);
		
		// now run the new dialog
		wd.open(config);
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#getValue(java.lang.String)
	 */
	public Object getValue(String arg0) {
		// The key comparison ignores case; every other key returns null.
		if (arg0.equalsIgnoreCase(Action.NAME)) return "New";
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#putValue(java.lang.String, java.lang.Object)
	 */
	public void putValue(String arg0, Object arg1) {
		// no op
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#setEnabled(boolean)
	 */
	public void setEnabled(boolean arg0) {
		// no op
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener arg0) {
		// no op
	}

	/* (non-Javadoc)
	 * @see javax.swing.Action#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener arg0) {
		// no op
	}
}
