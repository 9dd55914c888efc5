/*
 * Wraps a RandomAccessFile so that, when a PrimaryHaServer exists and the file is opened for
 * writing, each write is also announced to the HA notifier together with its file position. The
 * constructor opens the file and registers it to get an id. write forwards the bytes and the
 * tracked position, and seek and readFully keep that position in step. close releases the file and
 * announces the close once.
 */
package com.dallara.situate.ha;

import com.dallara.situate.agent.AgentHelper;
import com.dallara.situate.log.LogFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.logging.Log;

public class CriticalRandomAccessFile
{
    private static final Log log = LogFactory.getLog(CriticalRandomAccessFile.class);
    private RandomAccessFile raf;
    /**
     * Stays 0 for opens without w or when no notifier exists; write and close then skip the
     * notifier.
     */
    private long id;
    private int loc = 0;
    private boolean closed = false;

    public CriticalRandomAccessFile (String name, String mode, int permissions) throws FileNotFoundException
    {
        raf = new RandomAccessFile (name, mode);

        // Any mode containing w, such as rw, rws or rwd, counts as writing.
        if (mode.contains ("w"))
        {
            HaNotifier notifier = PrimaryHaServer.getNotifier ();
            if (notifier != null)
            {
                String installPath = AgentHelper.getInstallPath ();
                if (!name.startsWith (installPath))
                {
                    // The RandomAccessFile was already opened above, so it is closed before this
                    // throws.
                    try
                    {
                        raf.close ();
                    }
                    catch (IOException e)
                    {
                    }
                    log.fatal ("Cannot use CriticalFileOutputStream to save a file in a location not under installPath", new Exception ());
                    throw new RuntimeException ("Cannot use CriticalFileOutputStream to save a file in a location not under installPath");
                }
                // Strips the install path and the separator after it. For example, install path
                // /opt/s with name /opt/s/data/x.db gives data/x.db.
                id = notifier.openFile (name.substring (installPath.length () + 1), permissions, true, true);
            }
        }
    }

    public void close () throws IOException
    {
        // A second close returns at once, so peers see only one close for each open.
        if (closed)
            return;

        closed = true;

        raf.close ();

        // Id 0 is never handed out: the file was not announced, so there is nothing to close.
        HaNotifier notifier = PrimaryHaServer.getNotifier ();
        if (notifier != null && id != 0)        
            notifier.closeFile (id);
    }

    public void write (byte[] buffer) throws IOException
    {
        write (buffer, 0, buffer.length);
    }

    /**
     * loc tracks the file position sent to peers. It advances through write, seek and readFully,
     * as the file pointer does.
     */
    public void write (byte[] buffer, int offset, int len) throws IOException
    {
        raf.write (buffer, offset, len);

        HaNotifier notifier = PrimaryHaServer.getNotifier ();
        // The position is sent before loc advances, so it marks where these bytes start: with loc
        // 100 and len 20, 100 is sent and loc then becomes 120.
        if (notifier != null && id != 0)
            notifier.writeFile (id, loc, offset, buffer, len);
        
        loc += len;
    }

    public void seek (long ofs) throws IOException
    {
        raf.seek (ofs);
        loc = (int)ofs;
    }

    public void readFully (byte bytes[]) throws IOException
    {
        raf.readFully (bytes);
        loc += bytes.length;
    }

}
