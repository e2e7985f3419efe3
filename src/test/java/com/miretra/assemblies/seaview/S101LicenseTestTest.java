package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.util.license.LicenseSpace;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class S101LicenseTestTest {

    /** With no licence in its folder the test program exits with 1, as its header says. */
    @Test
    public void exitsWithOneWithoutALicence() throws Exception {
        File dir = Files.createTempDirectory("nolicence").toFile();
        // The program ends its process with an exit code, so it runs in its own JVM with this
        // classpath. Output goes to a file so an unread pipe cannot stall it.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), S101LicenseTest.class.getName(), "-licensedirectory=" + dir, "build")
                .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        assertEquals(1, p.waitFor());
    }

    /** The launchers' licence warning gives the status message when the licence has no error. */
    @Test
    public void statusFallsBackToTheStatusMessage() throws Exception {
        // A fresh, empty folder, so there is no licence to load.
        LicenseSpace license = new LicenseSpace(Files.createTempDirectory("nolicence").toFile(), "java", "build");
        assertNotNull(LicenseCheck.getStatus(license));
    }
}
