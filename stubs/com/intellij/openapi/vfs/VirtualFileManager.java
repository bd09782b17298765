// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * Finds virtual files by url: file://PATH where PATH exists, jar://PATH!/ where PATH is a file.
 */
public class VirtualFileManager {
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();

    public static VirtualFileManager getInstance() {
        return INSTANCE;
    }

    public static String constructUrl(String protocol, String path) {
        return protocol + "://" + path;
    }

    public VirtualFile findFileByUrl(String url) {
        int archiveEnd = url.indexOf("!/");
        // Protocol ignored, unlike IntelliJ's per-protocol file systems.
        File file = new File(url.substring(url.indexOf("://") + 3, archiveEnd < 0 ? url.length() : archiveEnd));
        return (archiveEnd < 0 ? file.exists() : file.isFile()) ? new VirtualFile(url) : null;
    }
}
