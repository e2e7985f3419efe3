package com.miretra.seaview.pages.export;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.LocalRepository;
import com.miretra.util.xml.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Runs a publish script: each snapshot not yet in the repository is published by the batch
 * publisher in a separate Java process, so every snapshot starts with a fresh heap.
 */
public class ScriptRunner implements Runnable {

    private final Object owner;
    private final Class publisher;
    private final Repository repository;
    private final PublishScript script;
    private final int initialMb, maxMb;
    private final String key;
    private final boolean simulate;
    private int published = 0;

    /**
     * @param owner the program or window running the script (for messages)
     * @param publisher the batch publisher class whose main publishes one snapshot
     * @param initialMb initial heap of each process, in MB
     * @param maxMb maximum heap of each process, in MB (at least the initial heap)
     * @param key remote publish key, or null
     * @param simulate logs each publisher command without running it
     */
    public ScriptRunner(Object owner, Class publisher, Repository repository, PublishScript script,
            int initialMb, int maxMb, String key, boolean simulate) {
        this.owner = owner;
        this.publisher = publisher;
        this.repository = repository;
        this.script = script;
        this.initialMb = initialMb;
        this.maxMb = maxMb;
        this.key = key;
        this.simulate = simulate;
    }

    /** Number of snapshots published by the last run. */
    public int getPublished() {
        return published;
    }

    public void run() {
        published = 0;
        // depot is null for a project not yet in the repository; every entry is published then.
        Depot depot = repository.findDepot(script.getProjectName());
        List entries = script.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            PublishScript.Entry e = (PublishScript.Entry) entries.get(i);
            // Snapshots are matched by label only, so a rerun after a failure resumes with the
            // first unpublished snapshot.
            if (depot != null && depot.findSnapshotByLabel(e.label) != null) {
                HeadwayLogger.info("Skipping '" + e.label + "': already in the repository");
                continue;
            }
            try {
                publish(e);
                if (!simulate)
                    published++;
            } catch (Exception x) {
                // The first failure ends the run; later snapshots stay unpublished.
                throw new RuntimeException("Publishing '" + e.label + "' failed: " + x.getMessage(), x);
            }
        }
        // owner is only used for its class name in this line.
        HeadwayLogger.info(owner.getClass().getSimpleName() + ": " + published + " of " + entries.size() + " snapshots published");
    }

    private void publish(PublishScript.Entry e) throws Exception {
        File settings = File.createTempFile("snapshot", ".xml");
        try {
            // The element is cloned so the script's own element keeps its name; the publisher
            // reads the copy as a project file.
            Element project = (Element) e.settings.clone();
            project.setName("project");
            XmlUtil.write(new Document(project), settings);
            // Local repositories are passed by directory path, others by their location.
            String location = repository instanceof LocalRepository ? ((LocalRepository) repository).getRoot().getPath()
                    : repository.getLocation().toString();
            List cmd = new ArrayList();
            // The child uses the same Java installation and class path as this process.
            cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
            cmd.add("-Xms" + initialMb + "m");
            // The maximum is raised to the initial heap when smaller, because the JVM will not
            // start with -Xmx below -Xms. For example, 512 and 256 give -Xmx512m.
            cmd.add("-Xmx" + Math.max(initialMb, maxMb) + "m");
            cmd.add("-cp");
            cmd.add(System.getProperty("java.class.path"));
            cmd.add(publisher.getName());
            cmd.add(location);
            cmd.add(script.getProjectName());
            cmd.add("-project=" + settings.getPath());
            cmd.add("-label=" + e.label);
            // Only the date is passed, in the default locale's date style; the time of day is
            // dropped.
            cmd.add("-date=" + DateFormat.getDateInstance().format(e.date));
            if (key != null)
                cmd.add("-rpkey=" + key);
            // A simulation logs the command and starts nothing.
            if (simulate) {
                HeadwayLogger.info(String.join(" ", cmd));
                return;
            }
            HeadwayLogger.info("Publishing '" + e.label + "'");
            // Output is merged and read to the end before waitFor, so a full pipe cannot stall the
            // child.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = out.readLine()) != null;)
                HeadwayLogger.info("  " + line);
            int exit = p.waitFor();
            if (exit != 0)
                throw new IllegalStateException("publisher exited with status " + exit);
        } finally {
            // The file is deleted on every path, the simulation included.
            settings.delete();
        }
    }
}
