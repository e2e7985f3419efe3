package com.miretra.build.graph;

import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.Location;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.foundation.xbase.NamedElement;
import com.miretra.util.path.Path;

/**
 * Class node keyed by its ArtifactRef. The reader in NodeFactory fills instructionCount, memberCount and
 * annFlags from stored attributes.
 */
public class ResolvedNode extends NamedElement implements DependencyNode,
		HasSourceFile {

	private final ArtifactRef ref;
	private Location resolved;

	int instructionCount = 0;
	int memberCount = 0;
	int annFlags = 0;
	/** Weight and number of the nested classes a flat graph folded into this one. */
	int weight = 0, count = 0;

	public ResolvedNode(ArtifactRef ref) {
		this.ref = ref;
	}

	/**
	 * True if any bit of flag is also set in annFlags.
	 */
	public final boolean hasFlag(int flag) {
		return (annFlags & flag) != 0;
	}

	/** True if the class access flags (e.g. ACC_INTERFACE 512) include flag. */
	public final boolean hasAccessFlag(int flag) {
		return hasModifier(flag);
	}

	public ArtifactRef getNode() {
		return ref;
	}

	public Object getKey() {
		return ref;
	}

	@Override
	public String toString() {
		return ref.getDisplayName();
	}

	@Override
	public String getDefaultName() {
		return this.ref.getDisplayName();
	}

	/**
	 * Inner classes cannot be renamed.
	 */
	@Override
	public boolean isRenamable() {
		return !ref.isInner();
	}

	public AbstractElement getXbNode() {
		return this;
	}

	public void setResolved(Location resolved) {
		this.resolved = resolved;
	}

	public Location getResolved() {
		return resolved;
	}

	/**
	 * Requires a non-null resolved location. The reader leaves it unset when no usable token was
	 * stored.
	 */
	public Path getSourceFile() {
		return getResolved().getPath();
	}

	public int getInstructionCount() {
		return instructionCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

}
