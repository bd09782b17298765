// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.module;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A module, named after its module file, with the options stored in that file.
 */
public class Module {
    private final String m_filePath;
    private final Map<String, String> m_options = new HashMap<String, String>();

    Module(String filePath) {
        m_filePath = filePath;
    }

    public String getName() {
        return new File(m_filePath).getName().replaceFirst("\\.iml$", "");
    }

    public String getModuleFilePath() {
        return m_filePath;
    }

    /**
     * Held in memory only; IntelliJ saves options to the .iml file.
     */
    public void setOption(String key, String value) {
        m_options.put(key, value);
    }

    public String getOptionValue(String key) {
        return m_options.get(key);
    }
}
