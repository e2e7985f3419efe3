package com.miretra.assemblies.seaview;

import com.miretra.seaview.metrics.config.ConfigFrame;
import com.miretra.util.cli.CommandLineArgs;

import javax.swing.SwingUtilities;

/**
 * The start of the XS Configurator: opens a {@link ConfigFrame} on the XS configurations as the
 * desktop program loads them (conf/xs.xml, saved in the user's data folder).
 */
public class XsConfigurator extends SeaviewDefaults {

    private XsConfigurator(CommandLineArgs cmd) {
        super(cmd);
    }

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ConfigFrame(new XsConfigurator(new CommandLineArgs(args)).getMetricsConfig());
            }
        });
    }
}
