/*
 * Checks that a folder structure built over one class named com.a.X leaves the top folder visible.
 * As a result, the package path name starts at com.
 */
package com.miretra.foundation.structure;

import static org.junit.Assert.*;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Metadata;
import com.miretra.foundation.model.ModelGraph;
import org.junit.Test;

public class FolderStructureTest {

    @Test
    public void topFoldersShowSoPathsStartAtTheTopPackage() {
        ModelGraph m = new ModelGraph(null, new Metadata() {
            public String getName() { return "test"; }
            public char getSeparator() { return '.'; }
        });
        // The entity comes from PackageStructureBuilderTest; a new graph node keyed com.a.X gives
        // it its name.
        m.root.addChild(new PackageStructureBuilderTest.Entity(new Graph(), "com.a.X"));

        new FolderStructure(new DefaultStructureContext()).build(m);

        HiNode a = m.getNode("com.a.X", true).getParent();
        assertTrue(a.getParent().isVisible());
        // Because com is visible, X's parent reads "com.a" rather than just "a".
        assertEquals("com.a", a.getPathName(false));
    }
}
