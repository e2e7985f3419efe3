/*
 * Runs the view build end to end. It finds the JDOM library through Element's code source, builds
 * a module from that path with ModuleBuilder, loads the module as an XbSet, and checks that
 * MetaPackageView.createView, with null for its last two arguments, gives a root that has
 * children.
 */
package com.miretra.view.java;

import static org.junit.Assert.assertFalse;

import com.miretra.build.graph.ModuleBuilder;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.xbase.XbSet;

import java.io.File;

import org.junit.Test;

public class ViewBuilderCreateViewTest {

    /** The view benchmark builds its view without a progress. */
    @Test
    public void createViewBuildsThePackageViewWithoutAProgress() throws Exception {
        // The code-source URI is converted to a File, so a location with escaped characters still
        // becomes a usable path.
        File jar = new File(org.jdom.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        XbSet xbase = XbSet.loadBase(new ModuleBuilder(jar.getPath()).build());
        ModelGraph view = new MetaPackageView().createView(xbase, null, null);
        assertFalse(view.root.getChildList().isEmpty());
    }
}
