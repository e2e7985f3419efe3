package com.miretra.widgets.wizard;

/**
 * A wizard panel that takes the whole page: the wizard shows it without its title and description header.
 */
public abstract class FullPageWizardPanel extends WizardPanel {
}
