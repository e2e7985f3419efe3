/*
 * Gives a command-line and programmatic way to open a repository by URL, choose one of its
 * projects and a snapshot, and build a benchmark from that snapshot's graph. The selection state
 * lives in three fields that must be filled in order: openRepository sets the repository,
 * setProject sets the project and also picks its snapshot at index 0, and setSnapshot can replace
 * that choice. Each later step checks that the earlier field is set and throws
 * IllegalStateException otherwise. main runs the same sequence and also reads the project's
 * diagram definition.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.benchmark.Benchmark;
import com.miretra.foundation.xb.GraphModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * <p>This class provides console utilities for working with a gateway repository.</p>
 */
public class GatewayConsole {

	private final LanguagePack languagePack = SeaviewDefaults.loadLanguagePack();

	/**
	 * Taken from the first entry of the language pack's dicer array; setDicer can swap it for
	 * another entry of the same array.
	 */
	private Dicer dicer = languagePack.getDicers()[0];

	private Repository repository;
	private Depot project;
	private Snapshot snapshot;

	public GatewayConsole() {
		// A null first dicer makes the console unusable, so construction fails here rather than at
		// the first graph load.
		if (dicer==null)
			throw new IllegalArgumentException("The language pack for '" + languagePack.getDisplayName() + "' does not support dicing!");
	}
	
	public Repository getRepository() {
		return repository;
	}

	public Depot getProject() {
		return project;
	}

	public Snapshot getSnapshot() {
		return snapshot;
	}

	
	/**
	 * Set the dicer from its symbolic name
	 */
	public void setDicer(String dicerName) {
		if (languagePack==null)
			throw new IllegalStateException("Must set language pack before you can set dicer!");
		
		Dicer[] dicers = languagePack.getDicers();
		
		for (int i=0; i<dicers.length; i++) {
			// Linear scan in which the first matching symbolic name wins. A null or unknown name
			// matches nothing, so the method throws and the current dicer stays unchanged.
			if (dicers[i].getSymbolicName().equals(dicerName)) {
				dicer = dicers[i];
				return;
			}
		}
		
		throw new IllegalArgumentException("Couldn't find a dicer with symbolic name '" + dicerName + "'");
	}
	
	
	public void openRepository(URL repositoryURL) throws Exception {
		if (languagePack==null)
			throw new IllegalStateException("Must set language pack before you can open a repository!");
		
		// Replaces any repository opened before, but leaves the project and snapshot fields as
		// they were.
		repository = new RepositoryProxy(repositoryURL).open(languagePack);
	}
	
	public String[] getProjectNames() {
		if (repository==null)
			throw new IllegalStateException("Must open repository before you can check for projects!");

		// find all projects that do actually have snapshots
		List l = new ArrayList();
		
		// Only depots with at least one snapshot are listed, so these names pass setProject's
		// snapshot-count check. Example: depots with 2, 0 and 5 snapshots give two names.
		for (int i=0; i<repository.getNumDepots(); i++) {
			if (repository.getDepotAt(i).getNumSnapshots()>0)
				l.add(repository.getDepotAt(i).getName());
		}
		
		// dump out array
		String[] names = new String[l.size()];
		l.toArray(names);
		return names;
	}
	
	
	public void setProject(String projectName) {
		if (repository==null)
			throw new IllegalStateException("Must open repository before you can set a project!");
		
		// A missing name becomes a NoSuchElementException carrying just that name, not an
		// IllegalArgumentException like the other lookups.
		project = repository.findDepotByName(projectName);
		
		if (project==null)
			throw new NoSuchElementException(projectName);
		
		if (project.getNumSnapshots()==0)
			throw new IllegalArgumentException("Repository project '" + projectName + "' has no snapshots");

		// set snapshot as latest
		snapshot = project.getSnapshotAt(0);
	}
	
	public String[] getSnapshotLabels() {
		if (project==null)
			throw new IllegalStateException("Must set a repository project before you can check for snapshots!");
		
		String[] labels = new String[project.getNumSnapshots()];
		
		// Labels come out in index order, so labels[0] names the same snapshot that setProject
		// selects by default.
		for (int i=0; i<labels.length; i++)
			labels[i] = project.getSnapshotAt(i).getLabel();
		
		return labels;
	}

	
	public void setSnapshot(String snapshotLabel) {
		if (project==null)
			throw new IllegalStateException("Must set a repository project before you can set a snapshot!");
		
		Snapshot ss = project.findSnapshotByLabel(snapshotLabel);
		
		// On a missing label the previously selected snapshot is kept.
		if (ss==null)
			throw new IllegalArgumentException("Repository project '" + project.getName() + "' does not contain a snapshot called " + snapshotLabel);
		
		snapshot = ss;
	}
	
	public Benchmark createBenchmark() throws Exception {
    if(snapshot==null)
      throw new IllegalStateException("Must set a project/snapshot before before you can create a benchmark!");

    // The graph is built with whichever dicer is current, so setDicer must be called before this
    // to take effect.
    Graph p = snapshot.getGraph(dicer);

    return new Benchmark(p);
  }

  public Benchmark createLiteBenchmark() throws Exception {
    if (snapshot==null)
			throw new IllegalStateException("Must set a project/snapshot before before you can create a benchmark!");

    // The lite-view flag is set on the shared snapshot object and is not reset here, so it stays
    // on for anything that later uses the same snapshot.
    snapshot.setLiteView(true);
    // Loader is an inner class bound to this snapshot; its result is cast to GraphModel so its
    // graph field can be read.
    GraphModel g = (GraphModel) snapshot.new Loader().load();
    Graph p = g.graph;

    // Returns null, not a benchmark, when the loaded model has no graph.
    return (p != null ? new Benchmark(p) : null);
  }

  public final URL getDiagramsURL() {
    if (project==null)
			throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    return project.getDiagramsURL();
  }

  public final InputStream getDiagramsStream() throws IOException {
    if (project==null)
			throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    return project.getDiagramsReadStream();
  }

  private static SAXBuilder createBuilder() {
    SAXBuilder builder = new SAXBuilder();
    // Configures the parser so that external general and parameter entities are not resolved and
    // no external DTD is loaded while the diagram XML is read.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return builder;
  }

/**
	 * Main entry point for stand-alone console			
	 */
	public static void main(String[] args) throws Exception {
		HeadwayLogger.info(Branding.getBrand().getAppName() + " Gateway Console (build " + SeaviewDefaults.version.getBuildId() + ")");
		HeadwayLogger.info("Usage: <repository-url> [<project-name>]");
		
		GatewayConsole console = new GatewayConsole();
		
		// connect to repository and, optionally, a project
		if (args.length>0) {
			// Arguments are optional: args[0] is the repository URL and args[1] the project name.
			// With no arguments only the banner is printed.
			HeadwayLogger.info();
			HeadwayLogger.info("Connecting to repository at " + args[0]);
			console.openRepository(new URL(args[0]));
			HeadwayLogger.info("  Succesfuly connected. The following projects are available:");
			String[] names = console.getProjectNames();
			for (int i=0; i<names.length; i++)
				HeadwayLogger.info("    " + names[i]);

			// connect to project
			if (args.length>1) {
				HeadwayLogger.info();
				HeadwayLogger.info("Selecting project " + args[1]);
				console.setProject(args[1]);
				HeadwayLogger.info("  Project selected. The following snapshots are available:");
				names = console.getSnapshotLabels();
				for (int i=0; i<names.length; i++)
					HeadwayLogger.info("    " + names[i]);
				
				// check for layering
				HeadwayLogger.info();
				URL layeringURL = console.getDiagramsURL();
				HeadwayLogger.info("Checking for diagrams at " + layeringURL);
				// Caching is turned off so the last-modified header comes from the server.
				// getHeaderField returns null when the header is absent, and that is printed as
				// is.
				URLConnection uc = layeringURL.openConnection();
				uc.setUseCaches(false);
				HeadwayLogger.info("  Last modified: " + uc.getHeaderField("last-modified"));

				// read layering
				HeadwayLogger.info();
				HeadwayLogger.info("Reading layering stream...");
				com.miretra.foundation.layering.LayeringModel lm = null;
				try {
					InputStream ins = console.getDiagramsStream();
					Document xbDoc = createBuilder().build(ins);
					// The second constructor argument is passed through unchanged.
					lm = new com.miretra.foundation.layering.LayeringModel(xbDoc.getRootElement(), true);
					ins.close();
				} catch (FileNotFoundException ffe) {
					// A missing diagram resource is an expected case. It leaves lm null, so the
					// success line below is skipped.
					HeadwayLogger.info("  This project does not define any diagrams");
				}
				if (lm!=null) {
					HeadwayLogger.info("  Success. The layering definition for this project contains " + lm.getGridCount() + " diagrams");
				}
			
				// connect to a snapshot?
				HeadwayLogger.info();
				HeadwayLogger.info("Selecting latest snapshot");
				// Index 0 is the snapshot setProject already selected, so this call keeps the same
				// selection and shows setSnapshot in use.
				console.setSnapshot(console.getSnapshotLabels()[0]);
				HeadwayLogger.info("  Snapshot selected. Loading primitive graph...");
				Benchmark benchmark = console.createBenchmark();
				HeadwayLogger.info("    Primitive graph successfully loaded (#nodes= " + benchmark.getNodeNames().length + ")");
			}
		}
	}
}
