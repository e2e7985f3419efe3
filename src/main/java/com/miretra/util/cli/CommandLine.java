package com.miretra.util.cli;

/** Options given on a command line, looked up by name. */
public interface CommandLine {

    /** The option's value, or null when it was not given a value. */
    String getOption(String name);
}
