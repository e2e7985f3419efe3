package com.miretra.seaview;

import com.miretra.util.cli.CommandLineArgs;

/** Describes how a project is given on a command line, and tells whether arguments describe one. */
public interface ProjectSpecification {

    /**
     * True when args describe a project this specification can load.
     */
    boolean accepts(int projectId, CommandLineArgs args);

    String[] getUsageLines();

    String[] getExampleLines();
}
