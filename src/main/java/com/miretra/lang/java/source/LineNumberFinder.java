package com.miretra.lang.java.source;

import com.miretra.build.model.ArtifactGraphNode;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.util.source.SourceFile;

import java.io.IOException;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Finds the line of a class or member in its source file from the line numbers compiled into
 * the class file: the first line of a method, or the first line of any method of a class.
 */
public class LineNumberFinder {

	private final SourceFileFinder finder;
	private final SourceFile file;

	public LineNumberFinder(SourceFileFinder finder, SourceFile file) {
		this.finder = finder;
		this.file = file;
	}

	/**
	 * The line of the member (or of the class when member is null, or the member is a field), or
	 * 0 when the class file has no line numbers.
	 */
	public int getLineNumberFor(ArtifactRef classRef, ArtifactGraphNode member) throws IOException {
		byte[] bytes = finder.readClass(classRef);
		if (bytes == null) return 0;
		final String name = member != null && member.getData() instanceof MavenArtifact ? member.getName() : null;
		final String desc = name != null ? member.getData().toString() : null;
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
		int line = best[1] != Integer.MAX_VALUE ? best[1] : best[0];
		return line == Integer.MAX_VALUE ? 0 : line;
	}
}
