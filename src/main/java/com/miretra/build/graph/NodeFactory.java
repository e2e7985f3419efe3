/*
 * Converts dependency graph nodes to and from attribute maps for XB persistence. The writer sets a
 * "type" attribute from the node's class: jar, pom, method for PomArtifactNode, field for
 * PomModuleNode, and class for any other node. It then writes per-type counters and flags. The
 * reader maps the same type back to a node class in newElement, then fills in those counters in
 * createElement. createReader clears ArtifactRef's shared cache before reading, while createLoader
 * does not.
 */
package com.miretra.build.graph;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.build.model.MavenModule;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.foundation.xbase.XBFactory;
import com.miretra.foundation.xbase.XBReader;
import com.miretra.foundation.xbase.XBWriter;
import com.miretra.util.path.Path;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.xml.XmlWriter;

public class NodeFactory implements XBFactory {

	public XBWriter createWriter() {
		return new NodeWriter();
	}

	/**
	 * Clears the reference cache before handing out a reader.
	 */
	public XBReader createReader() {
		// Clearing here means that references parsed during this read do not find entries left
		// over from an earlier read.
		ArtifactRef.cache.clear();
		return new NodeReader();
	}

	public XBReader createLoader() {
		return new NodeReader();
	}

	public static void main(String[] args) throws Exception {
	}

	private class NodeReader extends XBReader {

		@Override
		public AbstractElement newElement(PropertyMap p) throws Exception {
			// type must be one of the five known values, otherwise a RuntimeException is thrown;
			// version is optional, while the other attributes use getString.
			String type = p.getString("type");

			if ("jar".equals(type)) {
				String location = p.getString("location");
				String version = p.getOptionalString("version");
				// The location is read back from the JarNode's toString output, which the writer
				// stores.
				return new JarNode(Path.of(location), version);
			}
			if ("pom".equals(type)) {
				String name = p.getString("name");
				String version = p.getOptionalString("version");
				return new UnresolvedPomNode(name, version);
			}
			if ("method".equals(type)) {
				String name = p.getString("name");
				MavenArtifact d = MavenArtifact.fromDescriptor(p.getString("descriptor"));
				ArtifactRef txt = ArtifactRef.parse(p.getString("classname"));
				return new PomArtifactNode(txt, name, d);
			}
			if ("field".equals(type)) {
				String name = p.getString("name");
				MavenModule d = MavenModule.fromDescriptor(p.getString("descriptor"));
				ArtifactRef txt = ArtifactRef.parse(p.getString("classname"));
				return new PomModuleNode(txt, name, d);
			}
			if ("class".equals(type)) {
				ArtifactRef txt = ArtifactRef.parse(p.getString("classname"));
				return new ResolvedNode(txt);
			}
			throw new RuntimeException("Unknown node type " + type);
		}

		@Override
		protected AbstractElement createElement(PropertyMap p, AbstractElement e)
				throws Exception {
			// e is the element newElement built for the same map, so each cast here matches the
			// class created there.
			String type = p.getString("type");
			if ("jar".equals(type)) {
				return (JarNode) e;
			}
			if ("pom".equals(type)) {
				return (UnresolvedPomNode) e;
			}
			if ("method".equals(type)) {
				PomArtifactNode pomn = (PomArtifactNode) e;
				// These attribute names mirror writeNodeDetails: ccx goes to testCount, cc to
				// mainCount and ni to otherCount, while annotations defaults to 0 when it is
				// absent.
				pomn.testCount = p.getInt("ccx");
				pomn.mainCount = p.getInt("cc");
				pomn.otherCount = p.getInt("ni");
				pomn.flags = p.getIntOrDefault("annotations", 0);
				return pomn;
			}
			if ("field".equals(type)) {
				PomModuleNode pomn = (PomModuleNode) e;
				pomn.flags = p.getIntOrDefault("annotations", 0);
				return pomn;
			}
			if ("class".equals(type)) {
				ResolvedNode rn = (ResolvedNode) e;
				rn.instructionCount = p.getInt("ni");
				rn.memberCount = p.getInt("members");
				rn.annFlags = p.getIntOrDefault("annotations", 0);
				// token is the classpath index that the writer stores, or -1 when there is none.
				// Only indexes from 0 to size - 1 resolve; for example, token 3 with a classpath
				// of size 3 leaves the node unresolved. Any exception, such as a builder that is
				// not a ModuleDescriptor, is swallowed and the node stays unresolved.
				int token = p.getIntOrDefault("token", -1);
				if (token >= 0) {
					try {
						ClassPath cp = ((ModuleDescriptor) this
								.getBuilder()).getClasspath();
						if (token < cp.size()) {
							rn.setResolved(cp.entryAt(token));
						}
					} catch (Exception ex) {
					}
				}
				return rn;
			}
			throw new RuntimeException("Unknown node type " + type);
		}

	}

	private class NodeWriter extends XBWriter {

		@Override
		public PropertyMap collectAttributes(PropertyMap props, AbstractElement e)
				throws Exception {

			DependencyNode n = (DependencyNode) e;
			if (n instanceof JarNode) {
				JarNode jn = (JarNode) n;
				props.put("type", "jar");
				props.put("location", jn.toString());
				if (jn.getVersion() != null) {
					props.put("version", jn.getVersion());
				}
				return props;
			}
			if (n instanceof UnresolvedPomNode) {
				UnresolvedPomNode pn = (UnresolvedPomNode) n;
				props.put("type", "pom");
				props.put("name", pn.toString());
				// The artifact id is stored under "version", which the reader passes as the second
				// UnresolvedPomNode constructor argument.
				if (pn.getArtifactId() != null) {
					props.put("version", pn.getArtifactId());
				}
				return props;
			}
			if (n instanceof PomArtifactNode) {
				PomArtifactNode pn = (PomArtifactNode) n;
				props.put("classname", n.getNode());
				props.put("type", "method");
				props.put("descriptor", pn.getArtifact());
				props.put("name", pn.getGraphNode().getName());
				return props;
			}
			if (n instanceof PomModuleNode) {
				PomModuleNode pn = (PomModuleNode) n;
				props.put("classname", n.getNode());
				props.put("type", "field");
				props.put("descriptor", pn.getModule());
				props.put("name", pn.getGraphNode().getName());
				return props;
			}
			// Any DependencyNode that matches none of the checks above is written as a class;
			// writeNodeDetails then casts it to ResolvedNode.
			props.put("classname", n.getNode());
			props.put("type", "class");
			return props;
		}

		@Override
		protected void writeNodeDetails(XmlWriter writer, Node node,
				AbstractElement element) throws Exception {
			DependencyNode n = (DependencyNode) element;
			// Jar and pom nodes carry no detail attributes beyond those collected above.
			if (n instanceof JarNode) {
				return;
			}
			if (n instanceof UnresolvedPomNode) {
				return;
			}
			if (n instanceof PomArtifactNode) {
				PomArtifactNode pn = (PomArtifactNode) n;
				writer.writeAttribute("annotations", pn.flags);
				writer.writeAttribute("ccx", pn.testCount);
				writer.writeAttribute("cc", pn.mainCount);
				writer.writeAttribute("ni", pn.otherCount);
				return;
			}
			if (n instanceof PomModuleNode) {
				PomModuleNode pn = (PomModuleNode) n;
				writer.writeAttribute("annotations", pn.flags);
				return;
			}

			ResolvedNode rn = (ResolvedNode) n;
			writer.writeAttribute("annotations", rn.annFlags);
			// Stores the resolved location's index, which createElement uses to look up the
			// classpath entry, or -1 when the node is unresolved.
			writer.writeAttribute("token", rn.getResolved() != null ? rn.getResolved()
					.indexOf() : -1);
			writer.writeAttribute("ni", rn.instructionCount);
			writer.writeAttribute("members", rn.memberCount);

		}

	}

}
