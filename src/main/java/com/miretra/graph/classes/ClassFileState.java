package com.miretra.graph.classes;

import com.miretra.build.model.ArtifactRef;
import com.miretra.dependency.bytecode.BytecodeClass;
import com.miretra.dependency.model.classfile.ClassInfo;
import com.miretra.dependency.model.classfile.ReferenceSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.scan.ScanEntry;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What one scan found for a class: the time stamp of its class file and the classes it refers to.
 */
class ClassFileState {

    private long stamp;
    /**
     * Null until a scan adds a file; a state restored from a stamp has no targets yet.
     */
    private Set targets;

    ClassFileState() {
    }

    /** A state restored from a saved stamp; its targets are read again on the next scan. */
    ClassFileState(long stamp) {
        this.stamp = stamp;
    }

    long getStamp() {
        return stamp;
    }

    /** Records a class file found by the scan and reads the classes it refers to. */
    void add(ScanEntry entry) {
        // When a class has several entries, the newest time stamp wins.
        stamp = Math.max(stamp, entry.getLastModified());
        // Created before reading, so a file that fails to read still leaves an empty set.
        if (targets == null) targets = new HashSet();
        try {
            InputStream in = entry.openStream();
            try {
                collect(BytecodeClass.read(in));
            } finally {
                // Closed even when the read throws.
                in.close();
            }
        } catch (Exception e) {
            // Read failures are logged, not thrown; the stamp has already been updated.
            HeadwayLogger.warning("Could not read class file " + entry.getPath() + " (" + e.getMessage() + ")");
        }
    }

    private void collect(ClassInfo info) {
        if (info.getSuperName() != null) targets.add(info.getSuperName());
        ArtifactRef[] interfaces = info.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) targets.add(interfaces[i]);
        addAll(info.getRefs());
        for (int i = 0; i < info.getFieldCount(); i++) {
            ArtifactRef type = info.getField(i).getType().getRef();
            if (type != null) targets.add(type);
            addAll(info.getField(i).getRefs());
        }
        for (int i = 0; i < info.getMethodCount(); i++) {
            ArtifactRef ret = info.getMethod(i).getDeclaringModule().getRef();
            if (ret != null) targets.add(ret);
            for (int p = 0; p < info.getMethod(i).getModuleRefs().length; p++) {
                ArtifactRef param = info.getMethod(i).getModuleRefs()[p].getRef();
                if (param != null) targets.add(param);
            }
            ArtifactRef[] thrown = info.getMethod(i).getThrownRefs();
            for (int t = 0; t < thrown.length; t++) targets.add(thrown[t]);
            addAll(info.getMethod(i).getRefs());
            // Stack map types are collected only for methods that have a stack map.
            if (info.getMethod(i).getStackMap() != null) addAll(info.getMethod(i).getStackMap().getTypes());
        }
    }

    private void addAll(ReferenceSet refs) {
        ArtifactRef[] r = refs.getRefs(true);
        for (int i = 0; i < r.length; i++) targets.add(r[i]);
    }

    /** The classes referred to, without the class itself. */
    Set getTargetKeys(ArtifactRef self) {
        if (targets == null) return Collections.EMPTY_SET;
        // Works on a copy, so removing self leaves the stored targets intact.
        Set result = new HashSet(targets);
        result.remove(self);
        return result;
    }
}
