/*
 * Tests ModuleManager on a copy of the fixture project, to which each test adds a module "other"
 * with its own configurations and dependencies. Each test writes that ivy.xml, builds a manager
 * over the copy, resolves "other" and checks scopes, dependency types or Ivy's failure.
 */
package net.sf.selvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of resolving a module: scopes, own modules and unresolved dependencies.
 */
public class ModuleManagerTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Kept from resolveOther so a test can ask the manager that resolved the module for its
     * dependency types.
     */
    private ModuleManager m_moduleManager;

    /**
     * Adds module "other" to a copy of the fixture and resolves it.
     */
    private ResolvedModule resolveOther(String configurations, String dependencies) throws Exception {
        // The factory scans the whole copied folder, so other/ivy.xml is found alongside the
        // fixture's own modules.
        File dir = Fixture.copy(m_folder);
        new File(dir, "other").mkdir();
        Files.write(new File(dir, "other/ivy.xml").toPath(), ("<ivy-module version=\"2.0\"><info organisation=\"fixture\" module=\"other\"/>"
                + "<configurations>" + configurations + "</configurations><dependencies>" + dependencies + "</dependencies></ivy-module>").getBytes());
        m_moduleManager = new ModuleManagerFactory(dir).createModuleManager();
        return m_moduleManager.resolve(new ModuleId("fixture", "other"));
    }

    @Test
    public void scopeComesFromTheFirstConfigurationInTheIvyFileThatHoldsTheDependency() throws Exception {
        // Configurations run runtime, test, compile, docs: checker is first met in runtime, util
        // in test and app only in docs, which getScope maps to COMPILE. The list keeps that
        // first-met order.
        ResolvedModule module = resolveOther("<conf name=\"runtime\"/><conf name=\"test\"/><conf name=\"compile\"/><conf name=\"docs\"/>",
                "<dependency org=\"fixture\" name=\"util\" rev=\"1.0\" conf=\"compile,test->default\"/>"
                + "<dependency org=\"fixture\" name=\"checker\" rev=\"1.0\" conf=\"compile,runtime->default\"/>"
                + "<dependency org=\"fixture\" name=\"app\" rev=\"0.9\" conf=\"docs->default\"/>");
        assertEquals("[fixture#checker;1.0 RUNTIME, fixture#util;1.0 TEST, fixture#app;0.9 COMPILE]", module.getDependencies().toString());
    }

    @Test
    public void ownModuleIsModuleAtARevisionItHasAndLibraryAtAnother() throws Exception {
        // lib must resolve to the revision in its own ivy.xml, which 1.+ accepts, so it is a
        // MODULE; app at 0.9 differs from its own revision, so it is a LIBRARY.
        ResolvedModule module = resolveOther("<conf name=\"compile\"/>",
                "<dependency org=\"fixture\" name=\"lib\" rev=\"1.+\"/><dependency org=\"fixture\" name=\"app\" rev=\"0.9\"/>");
        assertEquals(DependencyType.MODULE, m_moduleManager.getDependantModules(module).get(new ModuleId("fixture", "lib")));
        assertEquals(DependencyType.LIBRARY, m_moduleManager.getDependantModules(module).get(new ModuleId("fixture", "app")));
    }

    @Test
    public void unresolvedDependencyFailsWithIvysProblems() throws Exception {
        try {
            resolveOther("<conf name=\"compile\"/>", "<dependency org=\"fixture\" name=\"missing\" rev=\"1.0\"/>");
            // fail throws an AssertionError, which this catch does not take, so a resolve that
            // succeeds fails the test.
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("fixture#missing;1.0: not found"));
        }
    }
}
