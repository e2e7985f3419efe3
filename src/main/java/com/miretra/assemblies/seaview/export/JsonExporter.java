/*
 * Writes two kinds of JSON output. writeViolations turns each layering dependency that has a
 * source annotation into a violation record with a forward and a backward detail, collects them in
 * a JsonBuilder and then writes the builder's text to the chosen file. writeTree walks the model
 * hierarchy depth-first from the root node, writing each node as an indented object with its
 * fields, its children and the edges of its view as links. The static nodeIds map and nodeCounter
 * are shared by writeNode across the whole walk, and only writeTree resets them, so it must be the
 * entry point for each tree.
 */
package com.miretra.assemblies.seaview.export;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.LayeringDependency;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JsonExporter: a helper class to output JSON file formats. 
 */

public class JsonExporter {
	public static boolean writeViolations(List<LayeringDependency> inputList, File selectedJsonFile, String SCHEMA_VERSION,
			String baseFileName) {
		JsonBuilder jsonLocationsBuilder = new JsonBuilder();
		jsonLocationsBuilder.setFormatter(new JsonFormatter());
		int number = 0;
		String descr = "More Architecture details here.";
		try {
			for (Iterator iterator = inputList.iterator(); iterator
					.hasNext();) {
				LayeringDependency dependency = (LayeringDependency) iterator.next();				
				String offender = dependency.getSourceLabel();
				
				String sourceAnnotation = dependency.getSourceAnnotation();
				String targetAnnotation = dependency.getTargetAnnotation();
				
				if (null != sourceAnnotation) {
					
					// Both endpoint annotations are added as text tagged with the JVM's
					// file.encoding property, before the record that refers to them.
					jsonLocationsBuilder.addText(new EncodedText(sourceAnnotation, System.getProperty("file.encoding")));
					jsonLocationsBuilder.addText(new EncodedText(targetAnnotation, System.getProperty("file.encoding")));
					
					// The record id joins the schema version and the dependency comment, so
					// version "1.0" with comment "Cycle" gives "1.0-Cycle".
					ViolationRecord jsonViolation = new ViolationRecord(
							SCHEMA_VERSION + "-" + dependency.getComment(),
							"Extra-" + number, sourceAnnotation, offender,
							"Architecture Violation");

					// The forward detail points at the source annotation with the forward count;
					// the backward detail below mirrors it for the target annotation with the
					// backward count, and both share the "AA." rule id and the weight.
					ViolationDetail detailsForward = new ViolationDetail(
							"AA."
									+ dependency.getComment(), "An "
									+ "architecture rule has been violated: the type of violation is [ "
									+ dependency.getComment() + " ]"
									+ ", the violation is at "
									+ sourceAnnotation, baseFileName, descr,
							sourceAnnotation, dependency.getForwardCount(),
							false, dependency.getWeight());
					jsonViolation.addDetail(detailsForward);
					
					// Add the inverse violator.
					ViolationDetail detailsBack = new ViolationDetail(
							"AA."
									+ dependency.getComment(), "An "
									+ "architecture rule has been violated: the type of violation is [ "
									+ dependency.getComment() + " ]"
									+ ", the violation endpoint is "
									+ targetAnnotation, baseFileName, descr,
							targetAnnotation, dependency.getBackwardCount(),
							false, dependency.getWeight());
					jsonViolation.addDetail(detailsBack);

					jsonLocationsBuilder.addRecord(jsonViolation);
				}
			}
		} catch (Throwable e) {
			// Anything thrown while building is only logged, and the records added before the
			// failure are still written out below.
			HeadwayLogger.info(" JSON creation exception: "
					+ e.getMessage() + e.toString());
		}
		String temp = null;
		FileWriter loc = null;
		try {
			// FileWriter creates or truncates the file and uses the platform default charset.
			loc = new FileWriter(selectedJsonFile);
			temp = jsonLocationsBuilder.toString();
			loc.write(temp);
		} catch (final IOException e) {
			return true;
		} finally {
			try {
				// The writer is closed whether or not the write succeeded; an error while closing
				// is ignored.
				if (loc != null) {
					loc.close();
				}
				jsonLocationsBuilder = null;
				temp = null;
			} catch (final IOException e) {
			}
		}
		return true;
	}

	/**
	 * Maps each HiNode already written to its numeric id, so that links can refer to nodes by id.
	 */
	private static HashMap nodeIds;
	/**
	 * Ids are given in preorder starting at 1: the root is 1 and its first child is 2.
	 */
	private static int nodeCounter = 0;
	private static String indent = "    "; 

	/**
	 * An IOException ends the walk quietly, and the partly written file is still closed.
	 */
	public static void writeTree(ModelGraph mg, File outputTree) {		    	
		FileWriter locw = null;

		try {
			locw = new FileWriter(outputTree);
			nodeIds = new HashMap(); 
			nodeCounter = 0;
			JsonExporter.writeNode(mg, mg.getRootNode(), locw, 1);
		} catch (final IOException e) {
			return;
		} finally {
			try {
				if (locw != null) {
					locw.close();
				}
			} catch (final IOException e) {
			}
			locw = null;
		}
	}	

	/**
	 * Braces are indented depth-1 times and fields depth times, so the root at depth 1 puts its
	 * brace at column 0 and its fields one indent in, while a child at depth 2 has its brace one
	 * indent in.
	 */
	private static void writeNode(ModelGraph mg, HiNode node, FileWriter locw, int depth) throws IOException {
		
		nodeCounter++;
		nodeIds.put(node, new Integer(nodeCounter));
		List children = node.getChildList();
		for (int i = 0; i < depth -1; i++) {
			locw.write(indent);				
		}
		locw.write("{\n");

		JsonExporter.writeField(locw, depth, "id", nodeCounter+"", true); 
		JsonExporter.writeField(locw, depth, "name", node.getName(false), true); 
		JsonExporter.writeField(locw, depth, "signature", node.getName(true), true); 
		JsonExporter.writeField(locw, depth, "fullname", node.getPathName(true), true); 

		JsonExporter.writeField(locw, depth, "type", node.getTypeName(), true); 
		JsonExporter.writeField(locw, depth, "size", node.countNodes()+"", true); 
		// localsize takes a trailing comma only when a children array follows it, which keeps the
		// last field of a leaf free of a comma.
		JsonExporter.writeField(locw, depth, "localsize", node.getOwnWeight()+"", (children.size() > 0)); 
		
		if (children.size() > 0) {
			for (int i = 0; i < depth; i++) {
				locw.write(indent);				
			}
			locw.write("\"children\": [\n");
			for (int i = 0; i < children.size(); i++) {
				
				JsonExporter.writeNode(mg, (HiNode) children.get(i), locw, depth+1);
				// Siblings are separated by commas, and the last child is followed only by a
				// newline.
				if ( (i+1) == children.size() ) {
					locw.write("\n");
				} else {
					locw.write(",\n");					
				}
			}
			
			for (int i = 0; i < depth; i++) {
				locw.write(indent);				
			}
			locw.write("]");

			// Links are written only for nodes that have children; they come from this node's
			// view, and the closing "]" of children takes a comma only when links follow.
			Collection visualEdges = node.getView(false).getEdges();

			if (visualEdges.size() > 0) {
				locw.write(",\n");
				for (int i = 0; i < depth; i++) {
					locw.write(indent);
				}
				locw.write("\"links\": [\n");
				for (Iterator iterator = visualEdges.iterator(); iterator
				.hasNext();) {
					Edge edge = (Edge) iterator.next();
					// Endpoints are resolved through ModelGraph by key, and their ids come from
					// nodeIds, which by now holds this node and its whole subtree.
					HiNode source = mg.getNode(edge.source.getKey(), true);
					HiNode target = mg.getNode(edge.target.getKey(), true);
					
					for (int i = 0; i < depth+1; i++) {
						locw.write(indent);
					}
					locw.write("{\"source\": " + nodeIds.get(source) + ", ");
					locw.write("\"target\": " + nodeIds.get(target) + ", ");
					locw.write("\"value\": " + edge.getWeight());
					// Every link but the last takes a trailing comma.
					if (iterator.hasNext()){
						locw.write("},\n");
					} else {
						locw.write("}\n");
					}
				}
				for (int i = 0; i < depth; i++) {
					locw.write(indent);
				}
				locw.write("]\n");
			} else {
				locw.write("\n");
			}
		}	
		
		for (int i = 0; i < depth-1; i++) {
			locw.write(indent);				
		}
		locw.write("}");
	}

	/**
	 * The value is written between quotes exactly as given, so counts such as size and id also
	 * appear as JSON strings.
	 */
	private static void writeField(FileWriter locw, int depth, String label, String value, boolean withComma) throws IOException {		
		for (int i = 0; i < depth; i++) {
			locw.write(indent);
		}
		locw.write("\"" + label + "\": \"");
		locw.write(value);
		locw.write("\"");
		if (withComma) {
			locw.write(",");
		}
		locw.write("\n");	
	}
}
