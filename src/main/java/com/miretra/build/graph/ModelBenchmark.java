/*
 * Times a model build by loading a base from the location given as the first argument, or from a
 * default location. Each loaded base is kept in a list. The stats printer, started before the
 * loop, reports after every iteration. One iteration runs; each report includes the graph's node
 * and edge counts and the ArtifactRef hit/miss counters.
 */
package com.miretra.build.graph;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.build.model.ArtifactRef;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StatsPrinter;

import java.util.ArrayList;

/**
 * This class exists to allow us to benchmark model build times.
 *
 */
public class ModelBenchmark {

    /**
     * Fixed-location module builders; defaultBuilder() uses the first of them when no argument is
     * given.
     */
    public static ModuleBuilder projectBinFolderA() { return new ModuleBuilder("C:\\vss\\dev\\s101\\s1014java\\bin"); }
    public static ModuleBuilder projectBinFolderB() { return new ModuleBuilder("C:\\source\\dev\\stable-builds\\reView34b19\\bin"); }
    public static ModuleBuilder projectBinFolderC() { return new ModuleBuilder("C:\\src\\dev\\seaview\\bin"); }
    public static ModuleBuilder jreRuntimeJar() { return new ModuleBuilder("C:\\j2sdk1.4.1_04\\jre\\lib\\rt.jar"); }

    public static ModuleDescriptor defaultBuilder() { return projectBinFolderA().build(); }

    public static void main(String args[]) throws Exception {
        // Bases are kept reachable so they cannot be collected, which keeps the memory they use in
        // every later report.
        ArrayList retainedBases = new ArrayList();   // array of currently retained bases
        int maxLoops = 1;                           // number of times to run the benchmark

        // prepare stats printer
        StatsPrinter p = new StatsPrinter(System.out, true);
        p.start();

        // run benchmark
        for (int i=0; i<maxLoops; i++) {
            // args[0] is passed as the path to a ModuleBuilder; any further arguments are ignored.
            XbSet base = XbSet.loadBase(args.length > 0 ? new ModuleBuilder(args[0]).build() : defaultBuilder());
            retainedBases.add(base);

            reportStats(p, "Loop " + (i+1) + " (Graph size:" + base.graph.getNodes().size() + " / "+base.graph.getEdges().size()+")");
        }
    }

    private static void reportStats(StatsPrinter p, String title) {
        // gc
        System.gc();
        System.gc();

        p.print(title);
        // Prints the ArtifactRef.stats counters as "hits / misses".
        HeadwayLogger.info("IPStats: "+ArtifactRef.stats.getHits() + " / " + ArtifactRef.stats.getMisses());
    }


}
