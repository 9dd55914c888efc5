/*
 * Checks the backups that CriticalFileOutputStream keeps for each keep count. With 0 it keeps only
 * the file, with 1 a single .bak holding the previous content, and with 3 the numbered copies .1
 * to .3, shifted on every write with the newest at .1. A zero-length write leaves the file and its
 * backups untouched. Also checks the order in which CriticalFileInputStream tries candidates: the
 * file, .bak, the numbered copies, then .laststartup.
 */
package com.dallara.situate.ha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CriticalFileStreamsTest
{
    @TempDir
    Path dir;

    private void write(String name, int nkeep, String text) throws IOException
    {
        CriticalFileOutputStream out = new CriticalFileOutputStream(dir + "/" + name, nkeep);
        out.write(text.getBytes());
        out.close();
    }

    private String read(String name) throws IOException
    {
        return Files.readString(dir.resolve(name));
    }

    @Test
    void keepsNoBackupWithNkeepZeroAndOneBakWithNkeepOne() throws IOException
    {
        write("z.xml", 0, "one");
        write("z.xml", 0, "two");
        assertEquals("two", read("z.xml"));
        // A single entry in the folder shows that neither a backup nor a temp file was left.
        assertEquals(1, dir.toFile().list().length);

        write("a.xml", 1, "one");
        write("a.xml", 1, "two");
        write("a.xml", 1, "three");

        assertEquals("three", read("a.xml"));
        assertEquals("two", read("a.xml.bak"));
        // No hidden temp copy remains after the stream is closed.
        assertFalse(Files.exists(dir.resolve(".a.xml.tmp")));
    }

    @Test
    void rotatesNumberedCopiesWithNkeepThree() throws IOException
    {
        for (String text : new String[] { "1", "2", "3", "4", "5" })
        {
            write("b.xml", 3, text);
        }

        assertEquals("5", read("b.xml"));
        assertEquals("4", read("b.xml.1"));
        assertEquals("3", read("b.xml.2"));
        assertEquals("2", read("b.xml.3"));
        // Copies beyond the keep count are dropped: after five writes, "1" has been shifted out
        // past .3.
        assertFalse(Files.exists(dir.resolve("b.xml.4")));
    }

    @Test
    void refusesAZeroLengthWrite() throws IOException
    {
        write("c.xml", 1, "kept");
        write("c.xml", 1, "");

        assertEquals("kept", read("c.xml"));
        assertFalse(Files.exists(dir.resolve("c.xml.bak")));
        assertFalse(Files.exists(dir.resolve(".c.xml.tmp")));
    }

    private String next(CriticalFileInputStream in) throws IOException
    {
        // canRetry advances to the next existing candidate, skipping a missing file. It returns
        // false once none remain, and this helper then returns null.
        return in.canRetry() ? new String(in.readAllBytes()) : null;
    }

    @Test
    void inputFallsBackToBakNumberedCopiesAndLastStartup() throws IOException
    {
        String name = dir + "/d.xml";
        Files.writeString(dir.resolve("d.xml.bak"), "bak");
        CriticalFileInputStream in = new CriticalFileInputStream(name);
        assertEquals("bak", next(in));
        // With only .bak present, no candidate follows it.
        assertEquals(null, next(in));

        Files.delete(dir.resolve("d.xml.bak"));
        Files.writeString(dir.resolve("d.xml"), "current");
        Files.writeString(dir.resolve("d.xml.1"), "first");
        Files.writeString(dir.resolve("d.xml.2"), "second");
        Files.writeString(dir.resolve("d.xml.laststartup"), "startup");
        in = new CriticalFileInputStream(name);
        assertEquals("current", next(in));
        assertEquals("first", next(in));
        assertEquals("second", next(in));
        assertEquals("startup", next(in));
        assertEquals(null, next(in));
        in.close();
    }
}
