package com.dallara.situate.stubs;

import com.dallara.situate.agent.ModuleClassLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * A module for the tests: its moduleMain keeps the loader it is started with and tells the host
 * it is ready.
 */
public class TestModule
{
    static ModuleClassLoader loader;

    public static void moduleMain(ModuleClassLoader l)
    {
        loader = l;
        l.setReady(true);
    }

    /**
     * Writes a module jar whose manifest has the given Module-Main and Depends, where not null.
     */
    static Path jar(Path file, String moduleMain, String depends) throws IOException
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (moduleMain != null)
        {
            manifest.getMainAttributes().putValue("Module-Main", moduleMain);
        }
        if (depends != null)
        {
            manifest.getMainAttributes().putValue("Depends", depends);
        }
        Files.createDirectories(file.getParent());
        new JarOutputStream(Files.newOutputStream(file), manifest).close();
        return file;
    }
}
