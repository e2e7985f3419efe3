/*
 * Checks the texts and addresses that the brand supplies for the machine id, licence error, update
 * check and purchase screens, and one welcome-page icon path.
 */
package com.miretra.brands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miretra.util.license.MachineId;

import org.junit.Test;

public class HeadwayBrandTest {

    private final HeadwayBrand brand = new HeadwayBrand();

    @Test
    public void machineIdTextFillsInTheIdAndTheLink() {
        // The array fills in the id, shown in bold, and the link word.
        String text = brand.getMachineIDText(false, new Object[] {"12345670", "here"});
        assertTrue(text, text.contains("<b>12345670</b> (click here to copy"));
        assertTrue(text.startsWith("<p>"));
    }

    @Test
    public void licenceErrorMessageNamesTheProblemAndEndsWithThisMachinesId() {
        String text = brand.getLicenseErrorMessage("/lic/dir", "Licence expired", "client");
        assertTrue(text.contains("\n\nclient\n\n"));
        assertTrue(text.contains("The license directory is /lic/dir"));
        assertTrue(text.contains("Licence expired"));
        // MachineId.detect is called here as well, so the message must end with the id of the
        // machine running the test.
        assertTrue(text.endsWith("The id on this machine is " + MachineId.detect()));
    }

    @Test
    public void releaseNotesFollowTheUpdateUrlWhichTheEnvironmentMayOverride() {
        // When this environment variable is set it replaces the built-in address, so the expected
        // value follows the environment.
        String local = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
        String expected = local != null ? local : "http://www.acme.example/releases/app";
        assertEquals(expected, brand.getCheckForUpdatesURL());
        assertEquals(expected, brand.getReleaseNotesURL());
        assertTrue(brand.canCheckForUpdates());
    }

    @Test
    public void buyTextIsPlainOrLinked() {
        assertFalse(brand.getBuyText(false).contains("<a"));
        // With links on, the buy text carries a mail link; with links off it has no anchor tag at
        // all.
        assertTrue(brand.getBuyText(true).contains("<a href=mailto:sales@acme.example>"));
        assertEquals("headway/doc_linux_80.png", brand.getWelcomePageIconPath("linux")[1]);
    }
}
