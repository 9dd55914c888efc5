package com.dallara.situate.stubs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallara.situate.agent.AgentHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * domain-dommgr as the build makes it, started through the host stand-in.
 */
class DommgrStartTest
{
    @TempDir
    Path install;

    @BeforeAll
    static void loadHost()
    {
        System.loadLibrary("situatehost");
    }

    private String start(Path bootstrapConfig) throws Exception
    {
        Files.createDirectories(install.resolve("modules"));
        Files.createDirectories(install.resolve("lib/extensions"));
        Files.copy(Paths.get("../dommgr/target/domain-dommgr.jar"), install.resolve("modules/domain-dommgr.jar"));
        Files.copy(bootstrapConfig, install.resolve("bootstrapconfig.xml"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            AgentHelper.startModule("domain-dommgr", install.toString(), new Properties());
        }
        finally
        {
            System.setOut(console);
        }
        return out.toString();
    }

    @Test
    void startsFromTheShippedBootstrapConfigAndReportsRunning() throws Exception
    {
        String told = start(Paths.get("../dommgr/bootstrapconfig.xml"));

        assertTrue(told.contains("host: reportStatus [1, domain-dommgr]"), told);
        assertTrue(told.contains("host: setReady [true]"), told);
    }

    @Test
    void reportsAFailedRegistration(@TempDir Path dir) throws Exception
    {
        Path config = Files.writeString(dir.resolve("bootstrapconfig.xml"),
                                        "<bootstrapconfig><component class=\"java.io.File\"/></bootstrapconfig>");

        String told = start(config);

        assertTrue(told.contains("host: reportStatus [2, domain-dommgr]"), told);
        assertTrue(!told.contains("setReady"), told);
    }
}
