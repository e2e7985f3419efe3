/*
 * A Swing wizard page that shows one radio button per selectable ClasspathKind and records which
 * kind is chosen. Clicking a button stores its kind on the panel and calls refreshState. When the
 * wizard validates the page, isValidFor writes the kind's key into the settings, fires a
 * "projecttype" event with a two-number array and marks a restore as pending. The next setData
 * call then fires "restore_panel_position" with the same array, once.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.build.graph.ClasspathKind;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A chooser panel for the project type
 */
public class ProjectTypePanel extends WizardPanel {
	
	private static final long serialVersionUID = 1L;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private ClasspathKind projectType = null;
	/**
	 * Set by isValidFor and cleared by setData, so the restore event fires at most once per
	 * validation.
	 */
	private boolean pendingRestore = false;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	public ProjectTypePanel(ClasspathKind projectType) {
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// i counts all kinds, not only selectable ones. The default handling below therefore runs
		// only when the first kind in getAll() is selectable, and it calls isSelectable on the
		// requested kind, which must be non-null. Otherwise the chosen kind stays null until a
		// click.
		for (int i = 0; i < ClasspathKind.getAll().length; i++) {
			if ( ClasspathKind.getAll()[i].isSelectable() ) {
				ProjectTypeButton cb = new ProjectTypeButton(ClasspathKind.getAll()[i]);
				
				if (i == 0) {
					
					//Try to grab a decent default if the default is not available
					if(!projectType.isSelectable()) {
						cb.setSelected(true);
						this.projectType = cb.projectType;
					} else {
						this.projectType = projectType;
					}
					
				} else {
					// Every button after the first gets a 10-pixel gap above it.
					add(Box.createVerticalStrut(10));
				}
				
				buttonGroup.add(cb);
				
				// Preselects the button for the requested kind; the ButtonGroup keeps at most one
				// button selected.
				if (cb.projectType.equals(projectType))
					cb.setSelected(true);
				
				add(cb);
			}
		}
		
		
	}
	
	public PropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}
	
   @Override
   public String getTitle() {
    	return "Project type";
   }

	
	class ProjectTypeButton extends JRadioButton implements ActionListener {
		
		private static final long serialVersionUID = 1L;
		private ClasspathKind projectType = null;
		
		public ProjectTypeButton(ClasspathKind projectType) {
			// The HTML label puts the display name and the description on separate lines.
			super("<html>" + projectType.getDisplayName() + "<br>" + projectType.getDescription());
			this.projectType = projectType;
			setVerticalTextPosition(TOP);
			addActionListener(this);
		}

		public ProjectTypeButton(ClasspathKind projectType, boolean isDefault) {
			this(projectType);
			this.setSelected(isDefault);
		}
		
	    /**
	     * Reports no focus, so look-and-feel painting never treats the button as focused.
	     */
	    @Override
	    public boolean hasFocus() {
	        return false;
	    }
	    
		public void actionPerformed(ActionEvent e) {
			ProjectTypePanel.this.projectType = this.projectType;
			ProjectTypePanel.this.refreshState();
		}

	}


	@Override
	public String getDescription() {
		return "Structural information is extracted directly from your bytecode." +
				"<br><br>First select how you would like the bytecode to be discovered.";
	}

	@Override
	public void onEnter(Object options) {
	}

	
	/**
	 * The argument is ignored. Kinds other than the three listed send no event but still clear the
	 * pending flag.
	 */
	@Override
	protected void setData(Object timeStamp) {
		if (this.projectType!=null){
			if (this.pendingRestore) {
				switch (this.projectType) {
				case ECLIPSE_WORKSPACE:
					changeSupport.firePropertyChange("restore_panel_position", null, 
							new int[]{2, 3});
					break;
				case MAVEN:
					changeSupport.firePropertyChange("restore_panel_position", null, 
							new int[]{1, 3});
					break;
				case STATIC_CLASSPATH:
					changeSupport.firePropertyChange("restore_panel_position", null, 
							new int[]{1, 2});
					break;

				}
				this.pendingRestore = false;
			}
		}
	}
	
	@Override
	public String getIncompleteReason() {
		if(this.projectType == null) {
			return "Please select a project type to proceed";
		}
		
		return null;
	}

	
	/**
	 * The chosen kind must be non-null, because a switch on a null enum throws;
	 * getIncompleteReason is what guards this. The options must be a JavaProjectSettings. The
	 * method returns true in every case.
	 */
	@Override
	public boolean isValidFor(Object options) {
		
		
		JavaProjectSettings theOptions = (JavaProjectSettings)options;
		this.pendingRestore = true;
		switch (this.projectType) {
		case ECLIPSE_WORKSPACE:
			changeSupport.firePropertyChange("projecttype", null, 
					new int[]{2, 3});
			break;
		case MAVEN:
			changeSupport.firePropertyChange("projecttype", null, 
					new int[]{1, 3});
			break;
		case STATIC_CLASSPATH:
			changeSupport.firePropertyChange("projecttype", null, 
					new int[]{1, 2});
			break;
		}
		
		theOptions.setProjectType(this.projectType.getKey());
		
		return true;
	}

}
