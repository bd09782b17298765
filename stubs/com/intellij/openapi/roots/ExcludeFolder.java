// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * An excluded folder; the stand-in makes no synthetic ones.
 */
public class ExcludeFolder extends ContentFolder {

    ExcludeFolder(VirtualFile file, ContentEntry contentEntry) {
        super(file, contentEntry);
    }

    public boolean isSynthetic() {
        return false;
    }
}
