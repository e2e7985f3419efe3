/*
 * Checks that the line number finder takes class and member lines from a Java source file when no
 * class files exist.
 */
package com.miretra.lang.java.source;

import static org.junit.Assert.assertEquals;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.classpath.ClassPath;
import com.miretra.util.source.SourceFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LineNumberFinderSourceTest {

    /** The violation export has a source file but no class files: the lines come from the source. */
    @Test
    public void findsTheClassAndMemberLinesInTheSourceFile() throws Exception {
        File src = File.createTempFile("Store", ".java");
        src.deleteOnExit();
        // Lines of the written source: package on 1, blank on 2, doc comment on 3, class
        // declaration on 4, field count on 5, blank on 6, method load on 7.
        Files.write(src.toPath(), ("package data;\n\n/** A store. */\npublic class Store {\n  int count;\n\n"
            + "  public int load() {\n    return count;\n  }\n}\n").getBytes("UTF-8"));
        ArtifactRef ref = ArtifactRef.of("data/Store");
        // The class path is rooted at the temp file's folder. The finder gets a source file finder
        // for data/Store and the source file itself.
        LineNumberFinder finder = new LineNumberFinder(new SourceFileFinder(ref, new ClassPath(new String[] { " " }, src.getParentFile(), true)), new SourceFile(src));
        assertEquals(4, finder.getLineNumberFor(ref, null));
        assertEquals(7, finder.getLineNumberFor(ref, new ArtifactGraphNode(ref, "load", MavenArtifact.fromDescriptor("()I"))));
        assertEquals(5, finder.getLineNumberFor(ref, new ArtifactGraphNode(ref, "count", "I")));
    }
}
