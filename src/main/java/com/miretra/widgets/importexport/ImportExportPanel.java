package com.miretra.widgets.importexport;

import com.miretra.widgets.wizard.WizardPanel;

/**
 * A project settings page that is also offered on its own for importing and exporting those settings.
 */
public abstract class ImportExportPanel extends WizardPanel {
}
