/*
 * Streams critical files and live file changes from the primary to one peer through native send
 * methods. Live changes arrive from PrimaryHaServer as open, write, close and remove calls, which
 * only append items to dQueue. startSync starts one thread that feeds critical files into cfQueue,
 * filtered by modification time against the sync timestamp, and one thread running drainQueue.
 * drainQueue turns each critical file into queued items and then sends items one at a time in
 * queue order. close stops the loop and detaches the connection from the server.
 */
package com.dallara.situate.ha;

import com.dallara.situate.agent.AgentHelper;
import com.dallara.situate.log.LogFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;

public class PrimaryHaConnection
{
    private static final Log log = LogFactory.getLog(PrimaryHaConnection.class);
    public long nativePtr = 0;

    private PrimaryHaServer server;
    private boolean closed = false;
    private long ts;

    /**
     * One pending send. type selects which fields matter; index carries the file id and mode
     * carries permissions.
     */
    public static class DataQueueItem
    {
        public DataQueueItem (String relativePath, long id, boolean randomAccess, int permissions, boolean buildPath)
        {
            type = DQ_OPEN;
            this.relativePath = relativePath;
            index = id;
            mode = permissions;
            rand = randomAccess;
            this.buildPath = buildPath;
        }

        public DataQueueItem (String relativePath, long id, int permissions, boolean isDirectory)
        {
            type = DQ_MKDIR;
            this.relativePath = relativePath;
            index = id;
            isdir = isDirectory;
            mode = permissions;
        }

        /**
         * Keeps only the file names of the children; their contents follow as separate items.
         */
        public DataQueueItem (String relativePath, String suffix, ArrayList<CriticalFile> list, long id)
        {
            type = DQ_LIST;
            this.relativePath = relativePath;
            this.suffix = suffix;
            index = id;
            files = new String[list.size ()];

            int x = 0;
            for (CriticalFile f : list)
            {
                files[x++] = f.getFileName ();
            }
        }

        public DataQueueItem (long id, byte[] data, int offset, int length)
        {
            type = DQ_WRITE;
            index = id;
            bytes = data;
            ofs = offset;
            len = length;
        }

        public DataQueueItem (long id)
        {
            type = DQ_CLOSE;
            index = id;
        }

        public DataQueueItem (String relativePath)
        {
            type = DQ_REMOVE;
            this.relativePath = relativePath;
        }

        /**
         * Starts at 0, which matches no DQ_ constant, but every constructor sets its own type.
         */
        int type = 0;
        String relativePath = null;
        byte[] bytes = null;
        int ofs = 0;
        int len = 0;
        String suffix;
        boolean isdir = false;
        long index;
        String[] files;
        int mode;
        boolean rand;
        boolean buildPath;
    }

    static final int DQ_OPEN = 1;
    static final int DQ_WRITE = 2;
    static final int DQ_CLOSE = 3;
    static final int DQ_LIST = 4;
    static final int DQ_REMOVE = 5;
    static final int DQ_MKDIR = 6;

    /**
     * Producers add items under this list's lock and then call notifyAll to wake drainQueue.
     */
    LinkedList<DataQueueItem> dQueue = new LinkedList<DataQueueItem> ();
    /**
     * Critical files waiting to be expanded into dQueue items; queueCriticalFile is the only code
     * that adds to it.
     */
    LinkedList<CriticalFile> cfQueue = new LinkedList<CriticalFile> ();

    /**
     * Registering here means server broadcasts reach this connection before startSync; they wait
     * in dQueue until drainQueue starts.
     */
    public PrimaryHaConnection (PrimaryHaServer server)
    {
        if (log.isDebugEnabled())
            log.debug("NEW HA connection - java");
        this.server = server;

        server.add (this);
    }

    public void close ()
    {
        closed = true;
        
        if (log.isDebugEnabled())
            log.debug("HA connection closed - java");
        // Removes the connection from the server, so the server stops delivering new broadcasts to
        // it.
        server.remove (this);

        // Wakes drainQueue, so it sees the close.
        synchronized (dQueue)
        {
            dQueue.notifyAll ();
        }
    }

    /**
     * ts must be set before the threads start, because both queueCriticalFile and drainQueue
     * filter against it.
     */
    public void startSync (long time)
    {
        ts = time;

        log.info ("Start sync from " + ts);

        Thread t1 = new Thread ("HA SYNC")
        {
            public void run ()
            {
                for (CriticalFile file : CriticalFiles.getFiles ())
                {
                    // Light back-pressure: when more than 100 files are waiting, the thread sleeps
                    // 5 seconds once and then queues the file anyway.
                    if (cfQueue.size () > 100)
                    {
                        try
                        {
                            sleep (5000);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                    }
                    
                    queueCriticalFile (file);
                }

                log.info ("HA: All Critical files queued");
            }
        };
        t1.start ();

        Thread t2 = new Thread ("HA Connection")
        {
            public void run ()
            {
                drainQueue ();
            }
        };
        t2.start ();
    }

    /**
     * Each pass expands at most one critical file, and only while fewer than 100 items are
     * waiting. It then sends at most one item. The loop ends once close has set closed.
     */
    public void drainQueue ()
    {
        DataQueueItem item;

        while (!closed)
        {            
            if (dQueue.size () < 100)
            {
                CriticalFile file = null;

                synchronized (cfQueue)
                {
                    try
                    {
                        file = cfQueue.removeFirst ();
                    }
                    catch (NoSuchElementException e)
                    {
                        file = null;
                    }
                }

                if (file != null)
                {
                    if (log.isDebugEnabled ())
                        log.debug("Dequeued: " + file.getRelativePath ());

                    // A directory with a suffix becomes a list item plus its children. A plain
                    // directory becomes a mkdir item. Anything else is read whole and queued as
                    // open, write and close.
                    if (file.isIsDirectory () && file.hasSuffix ())
                    {
                        ArrayList<CriticalFile> flist = file.getChildren ();

                        // The id comes from the server's shared counter, so it never equals a file
                        // id handed out by openFile.
                        long id = server.getNextIndex ();

                        item = new DataQueueItem (file.getRelativePath (), file.getSuffix (), flist, id);

                        synchronized (dQueue)
                        {
                            dQueue.add (item);
                        }

                        String installPath = AgentHelper.getInstallPath ();

                        for (CriticalFile cf : flist)
                        {
                            // For ts of 0 or 1 every child is queued. Otherwise only children
                            // modified within 20 s before ts or later are queued, the slack that
                            // queueCriticalFile applies.
                            if (ts > 1)
                            {
                                File f = new File (installPath + "/" + cf.getRelativePath ());

                                if (f.lastModified () > ts - 20000)
                                    queueCriticalFile (cf);
                            }
                            else
                            {
                                queueCriticalFile (cf);
                            }
                        }
                    }
                    else if (file.isIsDirectory ())
                    {
                        
                        // Calls the two-argument Java overload, which queues a DQ_MKDIR item; it
                        // does not call the native four-argument sendDirectory.
                        log.debug("Caling senddir mode = " + file.getMode ());
                        sendDirectory (file.getRelativePath (), file.getMode ());
                    }
                    else
                        sendFile (file.getRelativePath (), file.getMode ());
                }
            }
            
            item = null;

            // The native send below runs while the dQueue lock is held, so producers block until
            // it returns.
            synchronized (dQueue)
            {
                while (true)
                {
                    try
                    {
                        item = dQueue.removeFirst ();
                    }
                    catch (NoSuchElementException e)
                    {
                        item = null;
                    }

                    // Waits up to 10 s when both queues are empty and the connection is open.
                    // Writers and close call notifyAll on dQueue to wake it early.
                    if (item == null && cfQueue.size () == 0 && !closed)
                    {
                        try
                        {
                            dQueue.wait (10 * 1000);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                    }

                    // Leaves the wait loop as soon as there is an item to send or a critical file
                    // to expand, or the connection is closed. Native sends happen while the dQueue
                    // lock is held.
                    if (item != null || cfQueue.size () != 0 || closed)
                        break;
                }

                if (item != null)
                {
                    switch (item.type)
                    {
                        case DQ_OPEN:
                            if (log.isDebugEnabled ())
                                log.debug("DQ_OPEN: path = " + item.relativePath + ", index = " + item.index);

                            sendOpenFile (item.relativePath, item.index, item.rand, item.mode, item.buildPath);
                            break;

                        case DQ_WRITE:
                            if (log.isDebugEnabled ())
                                log.debug("DQ_WRITE: index = " + item.index + ", len = " + item.len);

                            // len is not passed; the byte array is always allocated at exactly
                            // that length by writeFile or sendFile.
                            sendWriteFile (item.index, item.ofs, item.bytes);
                            break;

                        case DQ_CLOSE:
                            if (log.isDebugEnabled ())
                                log.debug("DQ_CLOSE: index = " + item.index);

                            sendCloseFile (item.index);
                            break;

                        case DQ_LIST:
                            if (log.isDebugEnabled ())
                                log.debug("DQ_LIST: path = " + item.relativePath + ", index = " + item.index + ", suffix = " + item.suffix);

                            sendDirectory (item.relativePath, item.index, item.files, item.suffix);
                            break;

                        case DQ_REMOVE:
                            if (log.isDebugEnabled ())
                                log.debug("DQ_REMOVE: path = " + item.relativePath);

                            sendRemove (item.relativePath);
                            break;

                        case DQ_MKDIR:
                            if (log.isDebugEnabled ())
                                log.debug("DQ_MKDIR: path = " + item.relativePath + ", index = " + item.index);
                            sendMkdir (item.relativePath, item.mode);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The id is drawn from the server's counter, but a DQ_MKDIR item is sent with only its path
     * and mode.
     */
    public void sendDirectory (String relativePath, int permissions)
    {
        long id = server.getNextIndex ();

        DataQueueItem item = null;

        try
        {
            item = new DataQueueItem (relativePath, id, permissions, true);

            synchronized (dQueue)
            {
                dQueue.add (item);
                dQueue.notifyAll ();
            }
        }
        catch (Exception e)
        {
            log.error ("HA: Unable to send directory", e);
        }
    }

    /**
     * Reads the whole file into memory and queues open at write position 0, then write, then
     * close, all under one lock, so the three stay adjacent and in order. Any failure, such as a
     * missing file, is logged and nothing is queued. The id drawn from the server's counter is
     * then left unused.
     */
    public void sendFile (String relativePath, int permissions)
    {
        long id = server.getNextIndex ();

        DataQueueItem item0 = null;
        DataQueueItem item1 = null;
        DataQueueItem item2 = null;

        try
        {
            item0 = new DataQueueItem (relativePath, id, false, permissions, false);

            String installPath = AgentHelper.getInstallPath ();
            File f = new File (installPath + File.separator + relativePath);

            // A file too long for one array throws, and is not sent. readFully reads until the
            // whole length is in.
            int length = Math.toIntExact (f.length ());
            InputStream is = new FileInputStream (f);
            byte[] bytes = new byte[length];
            try
            {
                new DataInputStream (is).readFully (bytes, 0, length);
            }
            finally
            {
                is.close ();
            }

            item1 = new DataQueueItem (id, bytes, 0, length);

            item2 = new DataQueueItem (id);

            synchronized (dQueue)
            {
                dQueue.add (item0);
                dQueue.add (item1);
                dQueue.add (item2);
                dQueue.notifyAll ();
            }
        }
        catch (Exception e)
        {
            log.error ("HA: Unable to send file", e);
        }
    }

    /**
     * Directories are always queued, and so is every file when ts is negative. Otherwise a file is
     * queued only if it was modified less than 20 s before ts, or later. With ts 1,000,000, a file
     * modified at 985,000 is queued (985,000 > 980,000), and one modified at 975,000 is not.
     */
    void queueCriticalFile (CriticalFile cf)
    {
        synchronized (cfQueue)
        {
            String installPath = AgentHelper.getInstallPath ();
            File f = new File (installPath + File.separator + cf.getRelativePath ());

            if (log.isDebugEnabled ())
            {
                log.debug ("HA: Primary: testing: " + f.getAbsolutePath ());
                log.debug ("         modified: " + f.lastModified ());
                log.debug ("    checkpoint ts: " + ts);
            }

            if (cf.isIsDirectory () || ts < 0 || (f.lastModified () > ts - 20000))
            {
                if (log.isDebugEnabled ())
                    log.debug ("HA: Primary: will queue: " + f.getAbsolutePath ());
                cfQueue.add (cf);
            }
        }

        // Wakes drainQueue, which waits on dQueue even when only cfQueue has received work.
        synchronized (dQueue)
        {
            dQueue.notifyAll ();
        }
    }

    public void openFile (String relativePath, long index, int permissions, boolean randomAccess, boolean buildPath)
    {
        DataQueueItem item = new DataQueueItem (relativePath, index, randomAccess, permissions, buildPath);

        synchronized (dQueue)
        {
            dQueue.add (item);
            dQueue.notifyAll ();
        }
    }

    /**
     * Copies the source range into a new array, so the queued item keeps the bytes as they were at
     * this call even if the caller later reuses its buffer.
     */
    public void writeFile (long index, int offset, int srcOffset, byte[] srcData, int length)
    {
        byte [] data = new byte[length];

        for (int x=0; x<length; x++)
            data[x] = srcData[srcOffset + x];

        DataQueueItem item = new DataQueueItem (index, data, offset, length);

        synchronized (dQueue)
        {
            dQueue.add (item);
            dQueue.notifyAll ();
        }
    }

    public void closeFile (long index)
    {
        DataQueueItem item = new DataQueueItem (index);

        synchronized (dQueue)
        {
            dQueue.add (item);
            dQueue.notifyAll ();
        }
    }

    public void removeFile (String relativePath)
    {
        DataQueueItem item = new DataQueueItem (relativePath);
        synchronized (dQueue)
        {
            dQueue.add (item);
            dQueue.notifyAll ();
        }
    }

    /**
     * These natives are called only from drainQueue, while it holds the dQueue lock.
     */
    private native void sendOpenFile (String relativePath, long index, boolean rand, int permissions, boolean buildPath);

    private native void sendMkdir (String relativePath, int permissions);

    private native void sendWriteFile (long index, int offset, byte[] data);

    private native void sendCloseFile (long index);

    private native void sendDirectory (String relativePath, long index, String files[], String suffix);

    private native void sendRemove (String relativePath);
}
