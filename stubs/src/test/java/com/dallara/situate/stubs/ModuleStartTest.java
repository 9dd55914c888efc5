package com.dallara.situate.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallara.situate.agent.AgentHelper;
import com.dallara.situate.agent.DomainHelper;
import com.dallara.situate.agent.DomainOperationException;
import com.dallara.situate.agent.LogHelper;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.agent.ModuleClassLoaderException;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleStartTest
{
    @TempDir
    Path install;

    @BeforeAll
    static void loadHost()
    {
        System.loadLibrary("situatehost");
    }

    private ModuleClassLoader start(String module) throws Exception
    {
        Files.createDirectories(install.resolve("lib/extensions"));
        TestModule.loader = null;
        AgentHelper.startModule(module, install.toString(), new Properties());
        return TestModule.loader;
    }

    @Test
    void startsTheModuleWithItsExtensionsAndDepends() throws Exception
    {
        URL module = TestModule.jar(install.resolve("modules/mod.jar"), TestModule.class.getName(), "dep1").toUri().toURL();
        URL depends = TestModule.jar(install.resolve("modules/dep1.jar"), null, null).toUri().toURL();
        URL extension = TestModule.jar(install.resolve("lib/extensions/ext.jar"), null, null).toUri().toURL();
        Files.writeString(install.resolve("lib/extensions/notes.txt"), "not a jar");

        ModuleClassLoader loader = start("mod");

        assertNotNull(loader);
        assertEquals(List.of(extension, module, depends), Arrays.asList(((URLClassLoader) loader).getURLs()));
        assertEquals(install.toString(), loader.getInstallPath());
    }

    @Test
    void doesNotStartAJarWithoutModuleMain() throws Exception
    {
        TestModule.jar(install.resolve("modules/plain.jar"), null, null);

        assertThrows(ModuleClassLoaderException.class, () -> start("plain"));
        assertNull(TestModule.loader);
    }

    @Test
    void startsAModuleWithoutAnExtensionsFolder() throws Exception
    {
        TestModule.jar(install.resolve("modules/mod.jar"), TestModule.class.getName(), null);
        TestModule.loader = null;
        AgentHelper.startModule("mod", install.toString(), new Properties());

        assertNotNull(TestModule.loader);
    }

    @Test
    void loadsAndSavesTheExtendedConfigOfDomainDommgr() throws Exception
    {
        TestModule.jar(install.resolve("modules/domain-dommgr.jar"), TestModule.class.getName(), null);
        Files.writeString(install.resolve("bootstrapconfig.xml"), "<bootstrapconfig/>");
        Files.createDirectories(install.resolve("data"));
        Files.writeString(install.resolve("data/extended-config.properties"), "retries=3\n");

        ModuleClassLoader loader = start("domain-dommgr");
        assertEquals("3", loader.getExtendedConfig().getProperty("retries"));

        loader.setExtendedConfigProperty("timeout", "30");
        Properties saved = new Properties();
        saved.load(Files.newBufferedReader(install.resolve("data/extended-config.properties")));
        assertEquals("3", saved.getProperty("retries"));
        assertEquals("30", saved.getProperty("timeout"));
    }

    @Test
    void debugAndTraceFollowTheHostSetting() throws Exception
    {
        TestModule.jar(install.resolve("modules/mod.jar"), TestModule.class.getName(), null);
        ModuleClassLoader loader = start("mod");

        System.setProperty("cat.debug", "DEBUG");
        System.setProperty("cat.trace", "trace");
        assertTrue(loader.isDebugEnabled("cat.debug"));
        assertFalse(loader.isTraceEnabled("cat.debug"));
        assertTrue(loader.isDebugEnabled("cat.trace"));
        assertTrue(loader.isTraceEnabled("cat.trace"));
        assertFalse(loader.isDebugEnabled("cat.absent"));
        assertFalse(loader.isTraceEnabled("cat.absent"));
    }

    @Test
    void loginServiceUserAsksTheHostOncePerKey() throws Exception
    {
        TestModule.jar(install.resolve("modules/mod.jar"), TestModule.class.getName(), null);
        ModuleClassLoader loader = start("mod");

        loader.setPassword("alice", "pw1");
        assertEquals("alice", loader.loginServiceUser("alice,pw1,local,here").getName());

        loader.setPassword("alice", "pw2");
        assertNotNull(loader.loginServiceUser("alice,pw1,local,here"));
        assertNull(loader.loginServiceUser("alice,pw1,local,there"));
        assertEquals(List.of("TRUE"), List.of(loader.validateLogin("alice", "pw2")));
    }

    @Test
    void staticHelpersAndLicenceCallsReachTheHost() throws Exception
    {
        TestModule.jar(install.resolve("modules/mod.jar"), TestModule.class.getName(), null);
        ModuleClassLoader loader = start("mod");

        String smtp = DomainHelper.add("SMTP", "mail1", null, "event");
        DomainHelper.add("ODBC", "db1", "scott", "tiger");
        DomainHelper.remove("SMTP", "*", "*", smtp);
        assertThrows(DomainOperationException.class, () -> DomainHelper.remove("SMTP", "*", "*", "*"));
        DomainHelper.remove("*", "db1", "scott", "*");

        LogHelper.addLog("job 7 done");
        assertEquals("job 7 done\n", Files.readString(install.resolve("execution.log")));

        assertTrue(loader.isLicenseExpired());
        assertFalse(loader.setLicense("license.dat"));
        assertNull(loader.getLicense());
        assertNull(loader.getLicenseValue("days_left"));
    }
}
