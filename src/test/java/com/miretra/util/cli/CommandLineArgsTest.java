package com.miretra.util.cli;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommandLineArgsTest {

    /** S101Headless -licensedirectory=DIR config.xml: the config is the one positional value. */
    @Test
    public void positionalLookupsSkipOptionsWhileTheSpecsWalkEveryArgument() {
        CommandLineArgs cl = new CommandLineArgs(new String[] {"-licensedirectory=lic", "config.xml", "-noicon"});
        assertEquals(1, cl.getPositionalCount());
        // Positional indexes count only values that are not options.
        assertEquals("config.xml", cl.getArgument(0).value);
        // An index past the last positional gives an argument with a null value, not an exception.
        assertNull(cl.getArgument(1).value);
        assertEquals("lic", cl.getOption("licensedirectory"));
        // DirectProcessor hands every argument, options included, to its operation
        assertEquals(3, cl.getArgumentCount());
        // Argument specs are indexed over all three arguments. The key drops the leading '-' and
        // any "=value".
        assertEquals("licensedirectory", cl.getArgumentSpec(0).key);
        assertEquals("noicon", cl.getArgumentSpec(2).key);
    }
}
