package com.miretra.lang.java.source;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.util.source.SourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Finds the line of a class or member in its source file: the line that declares it there, else
 * the line numbers compiled into the class file (the first line of a method, or of any method).
 */
public class LineNumberFinder {

	private final SourceFileFinder finder;
	private final SourceFile file;

	public LineNumberFinder(SourceFileFinder finder, SourceFile file) {
		this.finder = finder;
		this.file = file;
	}

	/**
	 * The line of the member (or of the class when member is null), or 0 when neither the source
	 * file nor the class file gives one.
	 */
	public int getLineNumberFor(ArtifactRef classRef, ArtifactGraphNode member) throws IOException {
		int line = findInSource(classRef, member);
		// A line found in the source text wins; the class file is read only when the source gives
		// 0.
		return line > 0 ? line : findInClass(classRef, member);
	}

	/** The line declaring the class (e.g. "class B"), then the member below it (e.g. "void foo("). */
	private int findInSource(ArtifactRef classRef, ArtifactGraphNode member) throws IOException {
		if (file == null) return 0;
		// Names starting with "<", such as "<init>" or "<clinit>", have no declaration to match,
		// so only the class line is sought.
		String name = member == null || member.getName().startsWith("<") ? null : Pattern.quote(member.getName());
		Pattern type = Pattern.compile("\\b(class|interface|enum|record)\\s+" + Pattern.quote(classRef.getShortName()) + "\\b");
		// A declaration is a word character, '>' or ']', then space, the name, then '(', '=', ';'
		// or ','. "void foo(" and "List<String> foo;" match, "x.foo(" does not.
		Pattern decl = name == null ? null : Pattern.compile("[\\w>\\]]\\s+" + name + "\\s*[(=;,]");
		int classLine = 0;
		BufferedReader in = new BufferedReader(file.getReader());
		try {
			String text;
			for (int n = 1; (text = in.readLine()) != null; n++) {
				// Only the first matching class declaration counts; members are sought only on
				// lines after it.
				if (classLine == 0 && type.matcher(text).find()) {
					classLine = n;
					if (decl == null) return n;
				} else if (classLine > 0 && decl.matcher(text).find() && !text.trim().startsWith("return")) {
					return n;
				}
			}
		} finally {
			in.close();
		}
		// When the member is not found, this gives the class line, or 0 if the class was not found
		// either.
		return classLine;
	}

	private int findInClass(ArtifactRef classRef, ArtifactGraphNode member) throws IOException {
		byte[] bytes = finder.readClass(classRef);
		if (bytes == null) return 0;
		// Only a member whose data is a MavenArtifact is looked up by name, with that data's
		// toString as the method descriptor.
		final String name = member != null && member.getData() instanceof MavenArtifact ? member.getName() : null;
		final String desc = name != null ? member.getData().toString() : null;
		// best[0] is the lowest line of any method and best[1] of the wanted method; MAX_VALUE
		// means no line was seen.
		final int[] best = { Integer.MAX_VALUE, Integer.MAX_VALUE };
		new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
			public MethodVisitor visitMethod(int access, String mname, String mdesc, String signature, String[] exceptions) {
				final boolean wanted = mname.equals(name) && mdesc.equals(desc);
				return new MethodVisitor(Opcodes.ASM9) {
					public void visitLineNumber(int line, Label start) {
						best[0] = Math.min(best[0], line);
						if (wanted) best[1] = Math.min(best[1], line);
					}
				};
			}
		}, ClassReader.SKIP_FRAMES);
		// Prefers the wanted method's first line, then the lowest line in any method, else 0.
		int line = best[1] != Integer.MAX_VALUE ? best[1] : best[0];
		return line == Integer.MAX_VALUE ? 0 : line;
	}
}
