package com.miretra.seaview.browser;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Connects the application to the macOS application menu through java.awt.Desktop.
 */
public final class OSXAdapter {

    private OSXAdapter() {
    }

    /**
     * Makes the platform's Quit call the given no-argument method on the target, which is to end
     * the application itself.
     *
     * @throws UnsupportedOperationException when the platform has no quit handler
     */
    public static void setQuitHandler(final Object target, final Method quitMethod) {
        // Both the desktop and its quit action are checked, so platforms lacking either fail here
        // instead of silently registering nothing.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            throw new UnsupportedOperationException("No application quit handler on this platform");
        }
        // The desktop holds a single quit handler, so this replaces any earlier one.
        Desktop.getDesktop().setQuitHandler((event, response) -> {
            try {
                // The method is invoked with no arguments, so it must take none.
                quitMethod.invoke(target);
            } catch (Exception e) {
                // fall through: the application keeps running
            }
            // The handler ends the application itself; if it returns, the quit did not happen.
            response.cancelQuit();
        });
    }
}
