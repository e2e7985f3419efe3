/*
 * Tests MachineId text: the id digits followed by one type digit. The text round-trips through
 * toString, and equality and hash code follow the full text. null, text too short to have an id
 * part, and non-numeric parts are refused. Unknown types and foreign dotted patterns never match
 * this machine. detect returns a cached instance.
 */
package com.miretra.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MachineIdTest {

    @Test
    public void textFormIsIdDigitsThenTypeDigit() {
        MachineId id = new MachineId("12345670");
        assertEquals("12345670", id.toString());
        assertEquals(new MachineId("12345670"), id);
        assertEquals(new MachineId("12345670").hashCode(), id.hashCode());
        assertNotEquals(new MachineId("12345671"), id);
        // Dropping one id digit gives an unequal id, even though the type digit stays 0.
        assertNotEquals(new MachineId("1234560"), id);
    }

    @Test
    public void refusesMalformedText() {
        // The three cases: no text, a single digit with no id before the type digit, and a segment
        // that is not a number.
        String[] bad = {null, "7", "1.x.3"};
        for (String text : bad) {
            try {
                new MachineId(text);
                fail("accepted " + text);
            } catch (IllegalArgumentException expected) {
                // NumberFormatException is an IllegalArgumentException too
            }
        }
    }

    @Test
    public void unknownTypesAndForeignPatternsNeverMatchThisMachine() {
        assertFalse(new MachineId("12349").matchesLicense());
        assertFalse(new MachineId("999.999.999.999").matchesLicense());
    }

    @Test
    public void detectedIdIsCachedAndSurvivesItsTextForm() {
        MachineId detected = MachineId.detect();
        // A second detect returns the same object, so the first result is cached.
        assertSame(detected, MachineId.detect());
        assertEquals(detected, new MachineId(detected.toString()));
    }
}
