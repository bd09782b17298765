// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

/**
 * A module's compiler output; the stand-in compiles nothing, so it only keeps the paths.
 */
public class CompilerModuleExtension {
    private String m_outputUrl;
    private String m_testOutputUrl;

    public void inheritCompilerOutputPath(boolean inherit) {
    }

    public void setExcludeOutput(boolean exclude) {
    }

    public void setCompilerOutputPath(String url) {
        m_outputUrl = url;
    }

    public void setCompilerOutputPathForTests(String url) {
        m_testOutputUrl = url;
    }

    public String getCompilerOutputUrl() {
        return m_outputUrl;
    }

    public String getCompilerOutputUrlForTests() {
        return m_testOutputUrl;
    }
}
