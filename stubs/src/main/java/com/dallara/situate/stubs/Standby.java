package com.dallara.situate.stubs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
    /**
     * A file the primary has opened. Writes go to temp, which is the file itself for random
     * access and a hidden .<name>.tmp beside it otherwise; the close puts temp in place.
     */
    private static class Open
    {
        Open(File f, File t, RandomAccessFile d, int p)
        {
            file = f;
            temp = t;
            data = d;
            permissions = p;
        }

        File file;
        File temp;
        RandomAccessFile data;
        int permissions;
    }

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
     * Opens the file for random access in place, else an empty temp copy beside it; makes the
     * parent folders when buildPath. A file never closed leaves the standby's copy as it was.
     */
    static void sendOpenFile(String relativePath, long index, boolean rand, int permissions, boolean buildPath)
    {
        File f = file(relativePath);
        File temp = rand ? f : new File(f.getParentFile(), "." + f.getName() + ".tmp");

        try
        {
            if (buildPath)
            {
                f.getParentFile().mkdirs();
            }
            RandomAccessFile data = new RandomAccessFile(temp, "rw");
            if (!rand)
            {
                data.setLength(0);
            }
            files.put(index, new Open(f, temp, data, permissions));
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
                open.data.seek(offset);
                open.data.write(data);
            }
        }
        catch (IOException e)
        {
            failed("write", open.temp, e);
        }
    }

    static void sendCloseFile(long index)
    {
        Open open = files.remove(index);

        try
        {
            if (open != null)
            {
                open.data.close();
                Files.move(open.temp.toPath(), open.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                permit(open.file, open.permissions);
            }
        }
        catch (IOException e)
        {
            failed("close", open.file, e);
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
