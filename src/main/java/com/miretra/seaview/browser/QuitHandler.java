package com.miretra.seaview.browser;

/**
 * Quits the application when the platform asks it to (for example from the macOS application
 * menu), giving the user the chance to save unsaved work first.
 */
public class QuitHandler {

    private final ApplicationContext context;

    public QuitHandler(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Asks whether to save unsaved work (save or discard, without a cancel choice) and ends the
     * application; it returns only when saving failed, leaving the application running.
     */
    public void quitWithoutCancel() {
        // Passing false leaves out the cancel choice, so the user can only save or discard; the
        // call returns only when saving failed.
        context.saveSettings(false);
    }
}
