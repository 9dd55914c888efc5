package com.dallara.situate.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallara.situate.agent.AgentHelper;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.ha.CriticalFiles;
import com.dallara.situate.ha.CriticalRandomAccessFile;
import com.dallara.situate.ha.PrimaryHaConnection;
import com.dallara.situate.ha.PrimaryHaServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host stand-in as HA primary, as its main sets it up, with one standby.
 */
class HaMirrorTest
{
    @TempDir
    Path install;

    @TempDir
    Path standby;

    private static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean mirrored(String relativePath)
    {
        try
        {
            return Files.exists(standby.resolve(relativePath))
                && new String(Files.readAllBytes(install.resolve(relativePath)))
                   .equals(new String(Files.readAllBytes(standby.resolve(relativePath))));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Test
    void mirrorsTheCriticalFilesToTheStandby() throws Exception
    {
        System.loadLibrary("situatehost");
        System.setProperty("standby", standby.toString());
        Files.createDirectories(standby.resolve("data/scripts"));
        Files.writeString(standby.resolve("data/scripts/gone.txt"), "removed on the primary");
        Files.createDirectories(install.resolve("data/scripts"));
        Files.writeString(install.resolve("data/dommgr.xml"), "<dommgr/>");
        Files.write(install.resolve("data/scripts/a.txt"), new byte[] { 0, 1, 2, (byte) 255 });
        Files.writeString(install.resolve("data/scripts/b.txt"), "echo b");
        TestModule.jar(install.resolve("modules/ready.jar"), TestModule.class.getName(), null);
        Files.createDirectories(install.resolve("lib/extensions"));

        PrimaryHaServer server = new PrimaryHaServer();
        server.setInstallPath(install.toString());
        CriticalFiles.setHaServer(server);
        AgentHelper.startModule("ready", install.toString(), new Properties());
        PrimaryHaConnection connection = new PrimaryHaConnection(server);
        connection.startSync(-1);

        await(() -> mirrored("data/dommgr.xml") && mirrored("data/scripts/a.txt") && mirrored("data/scripts/b.txt")
              && !Files.exists(standby.resolve("data/scripts/gone.txt")));
        assertArrayEquals(Files.readAllBytes(install.resolve("data/scripts/a.txt")),
                          Files.readAllBytes(standby.resolve("data/scripts/a.txt")));
        assertEquals("rw-rw-r--", PosixFilePermissions.toString(
                         Files.getPosixFilePermissions(standby.resolve("data/dommgr.xml"))));

        // Written afterwards, through the streams
        for (String text : new String[] { "<calendars v=\"1\"/>", "<calendars v=\"2\"/>" })
        {
            CriticalFileOutputStream out = new CriticalFileOutputStream(CriticalFiles.CALENDARS);
            out.write(text.getBytes());
            out.write('\n');
            out.close();
        }
        // Refused as empty by the primary, so never closed; the standby's copy stays as it was
        new CriticalFileOutputStream(CriticalFiles.CALENDARS).close();
        CriticalRandomAccessFile raf = new CriticalRandomAccessFile(install + "/data/rules.xml", "rw", 0664);
        raf.write("<rules>....</rules>".getBytes());
        raf.seek(0);
        raf.readFully(new byte[7]);
        raf.write("rule".getBytes());
        raf.close();
        await(() -> mirrored("data/rules.xml"));
        assertEquals("<calendars v=\"2\"/>\n", Files.readString(standby.resolve("data/calendars.xml")));

        // Removed with its backups, here and on the standby
        assertTrue(Files.exists(install.resolve("data/calendars.xml.1")));
        CriticalFiles.CALENDARS.remove();
        assertFalse(Files.exists(install.resolve("data/calendars.xml")));
        assertFalse(Files.exists(install.resolve("data/calendars.xml.1")));
        await(() -> !Files.exists(standby.resolve("data/calendars.xml")));

        // The module's ready made the .laststartup copies that reading falls back to
        Files.delete(install.resolve("data/dommgr.xml"));
        CriticalFileInputStream in = new CriticalFileInputStream(install + "/data/dommgr.xml");
        assertTrue(in.canRetry());
        assertEquals("<dommgr/>", new String(in.readAllBytes()));
        in.close();

        // Closing the connection ends its drain thread
        connection.close();
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HA Connection")));
    }
}
