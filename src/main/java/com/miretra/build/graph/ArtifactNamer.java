/*
 * Supplies one shared naming scheme, separated by '.', whose {jar} segment turns an artifact's
 * source file into a name. createSegment makes a JarSegment for each segment spec. The segment's
 * renderName strips a .jar suffix, or for folders climbs past build folders via getModuleName,
 * then swaps dots for underscores.
 */
package com.miretra.build.graph;

import com.miretra.util.naming.NameSegment;
import com.miretra.util.naming.NamingScheme;
import com.miretra.util.naming.SchemeException;
import com.miretra.util.naming.SegmentSpec;
import com.miretra.util.naming.VariableSegment;
import com.miretra.util.path.Path;

public class ArtifactNamer extends NamingScheme {
    public static final String UNKNOWN_JAR = "(unknown)";
    private static final ArtifactNamer INSTANCE = new ArtifactNamer();

	public static ArtifactNamer getInstance() {
		return INSTANCE;
	}
	
	private ArtifactNamer() {
		super('.');
		addDescription("{jar} = name of jar file");
	}
	
	private class JarSegment extends VariableSegment {

		JarSegment(String string, String string2, char c) throws SchemeException {
			super(string, string2, c);
		}
		
        @Override
        protected boolean matchesKind(String kind) {
            return "jar".equalsIgnoreCase(kind);
        }
		
		@Override
		protected String renderName(String string, Object artifact) {
			try {
				Path file = ((HasSourceFile) artifact).getSourceFile();
				String name = file.getName();
				if (name.toLowerCase().endsWith(".jar")) {
					name = name.substring(0, name.length() - 4);
				} else {
					name = getModuleName(file);
				}
                return name.replace('.', '_');
            } catch (Exception e) {
                return UNKNOWN_JAR;
            }
		}
		
	}

	@Override
	protected NameSegment createSegment(SegmentSpec sm) throws SchemeException {
		return new JarSegment(sm.getToken(), sm.getRemainder(), getSeparator());
	}
	
	/**
	 * Folders named bin, classes, web-inf, src or target are skipped by recursing to the parent,
	 * so core/target/classes gives core. If the parent lookup throws, the exception is swallowed
	 * and the folder's own name is kept.
	 */
	public static String getModuleName(Path modpath) {
		String name = modpath.getName();
		
		try {
			if ("bin".equalsIgnoreCase(name) || "classes".equalsIgnoreCase(name)
					|| "web-inf".equalsIgnoreCase(name) || "src".equalsIgnoreCase(name) || "target".equalsIgnoreCase(name)) {
				name = getModuleName(modpath.getParent());
			} else if (name != null && name.endsWith(".jar")) {
				name = name.substring(0, name.length() - 4);
				name = name.replace('.', '_');
			}
		}
		catch(Exception e) {
			
		}
		
		return name;
	}

}
