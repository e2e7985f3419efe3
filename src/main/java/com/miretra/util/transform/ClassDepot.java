package com.miretra.util.transform;

import com.miretra.classpath.ClassPath;
import com.miretra.util.scan.EntryScanner;
import com.miretra.util.scan.EntryVisitor;
import com.miretra.util.scan.ScannerFactory;

import java.io.File;
import java.io.IOException;

/** The class files of a class path, scanned folder by folder and archive by archive. */
public class ClassDepot implements EntryScanner {
    private final ClassPath classPath;

    public ClassDepot(ClassPath classPath) {
        this.classPath = classPath;
    }

    /** Scans every existing entry of the class path in order. */
    public void scan(EntryVisitor visitor, boolean recurse) throws IOException {
        // Entries are scanned in class-path order, so the visitor sees earlier entries first.
        for (int i = 0; i < this.classPath.size(); i++) {
            File f = this.classPath.entryAt(i).getFile();
            // Entries with no file, or whose file does not exist, are skipped without notice.
            if (f != null && f.exists()) {
                ScannerFactory.forFile(f).scan(visitor, recurse);
            }
        }
    }

    public String toString() {
        // String.valueOf turns a null class path into the text "null" instead of throwing.
        return String.valueOf(this.classPath);
    }
}
