package com.dallara.situate.stubs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a standby agent: applies what PrimaryHaConnection sends to the folder named by the
 * host setting "standby", which stands for the standby's install folder. Failures are printed and
 * the sync goes on.
 */
class Standby
{
    private record Open(File file, RandomAccessFile data, int permissions) {}

    private static final Map<Long, Open> files = new HashMap<Long, Open>();

    private static File file(String relativePath)
    {
        return new File(System.getProperty("standby"), relativePath);
    }

    /**
     * Sets the permissions from their octal form, e.g. 0640 gives rw-r-----.
     */
    private static void permit(File f, int permissions) throws IOException
    {
        Set<PosixFilePermission> set = EnumSet.noneOf(PosixFilePermission.class);
        PosixFilePermission[] all = PosixFilePermission.values();

        for (int i = 0; i < all.length; i++)
        {
            if ((permissions & (0400 >> i)) != 0)
            {
                set.add(all[i]);
            }
        }
        Files.setPosixFilePermissions(f.toPath(), set);
    }

    private static void failed(String what, Object path, IOException e)
    {
        System.out.println("standby: cannot " + what + " " + path + ": " + e);
    }

    static void createPeer()
    {
        Host.note("StandbyHaClient.createPeer");
    }

    static void sendMkdir(String relativePath, int permissions)
    {
        File dir = file(relativePath);

        try
        {
            dir.mkdirs();
            permit(dir, permissions);
        }
        catch (IOException e)
        {
            failed("make", dir, e);
        }
    }

    /**
     * Creates the file, and its parent folders when buildPath; empties it unless rand.
     */
    static void sendOpenFile(String relativePath, long index, boolean rand, int permissions, boolean buildPath)
    {
        File f = file(relativePath);

        try
        {
            if (buildPath)
            {
                f.getParentFile().mkdirs();
            }
            RandomAccessFile data = new RandomAccessFile(f, "rw");
            if (!rand)
            {
                data.setLength(0);
            }
            files.put(index, new Open(f, data, permissions));
        }
        catch (IOException e)
        {
            failed("open", f, e);
        }
    }

    static void sendWriteFile(long index, int offset, byte[] data)
    {
        Open open = files.get(index);

        try
        {
            if (open != null)
            {
                open.data().seek(offset);
                open.data().write(data);
            }
        }
        catch (IOException e)
        {
            failed("write", open.file(), e);
        }
    }

    static void sendCloseFile(long index)
    {
        Open open = files.remove(index);

        try
        {
            if (open != null)
            {
                open.data().close();
                permit(open.file(), open.permissions());
            }
        }
        catch (IOException e)
        {
            failed("close", open.file(), e);
        }
    }

    /**
     * Deletes the files of the folder with the suffix that the list doesn't name.
     */
    static void sendDirectory(String relativePath, long index, String[] names, String suffix)
    {
        File[] present = file(relativePath).listFiles();

        for (int i = 0; present != null && i < present.length; i++)
        {
            if (present[i].getName().endsWith(suffix) && !Arrays.asList(names).contains(present[i].getName()))
            {
                present[i].delete();
            }
        }
    }

    static void sendRemove(String relativePath)
    {
        file(relativePath).delete();
    }
}
