// Stands in for the Quaqua look and feel (a Mac OS X look and feel no registry serves): the Metal look under its name.
package ch.randelshofer.quaqua;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Metal look and feel under the Quaqua name, so code that installs it by class name runs.
 */
public class QuaquaLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getName() {
        return "Quaqua";
    }

    @Override
    public String getID() {
        return "Quaqua";
    }
}
