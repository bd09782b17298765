// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * The local file system: it finds existing files only.
 */
public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public VirtualFile findFileByIoFile(File file) {
        return file.exists() ? new VirtualFile(VirtualFileManager.constructUrl("file", file.getAbsolutePath().replace(File.separatorChar, '/'))) : null;
    }
}
