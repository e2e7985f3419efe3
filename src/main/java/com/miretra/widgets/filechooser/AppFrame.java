package com.miretra.widgets.filechooser;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The application's main frame together with the application's name, title and version; the
 * frame is made on first use, with the icon found on the class path under the given name.
 */
public class AppFrame implements AppInfo {

    private final String title;
    private final String name;
    private final Version version;
    private final String iconName;
    private JFrame frame;

    public AppFrame(String title, String name, Version version, String iconName) {
        this.title = title;
        this.name = name;
        this.version = version;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    /** The product's name; the same as getName. */
    public String getProductName() {
        return getName();
    }

    public String getTitle() {
        return title;
    }

    public Version getVersion() {
        return version;
    }

    /** The name of the application's icon, or null. */
    public String getIconPath() {
        return iconName;
    }

    /**
     * Made once under the lock, so every caller gets the same frame. Closing the window does
     * nothing by itself; only window listeners can react to the close button.
     */
    public synchronized JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame(title);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            if (iconName != null) {
                // A name starting with "/" is read from the class path root; any other name is
                // read under /images, so "app.png" becomes "/images/app.png".
                URL url = AppFrame.class.getResource(iconName.startsWith("/") ? iconName : "/images/" + iconName);
                // A missing icon leaves the default window icon, and no error is raised.
                if (url != null) {
                    frame.setIconImage(new ImageIcon(url).getImage());
                }
            }
        }
        return frame;
    }
}
