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
     * Quits after the unsaved-work prompt. The platform's quit cannot be cancelled, so when the
     * user declines the prompt the settings are still saved and the application ends.
     */
    public void quitWithoutCancel() {
        if (!context.saveSettings(true)) {
            context.exitApplication();
        }
    }
}
