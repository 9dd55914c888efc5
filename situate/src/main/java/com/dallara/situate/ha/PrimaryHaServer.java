/*
 * Fans HaNotifier calls out to every connected PrimaryHaConnection and hands out the file ids they
 * share. The constructor creates the native peer and then publishes this object through
 * getNotifier, which returns null before that. openFile, writeFile, closeFile and removeFile each
 * loop over the connections under this object's lock. add, remove, notifyNewCriticalFile and
 * getNextIndex use the same lock.
 */
package com.dallara.situate.ha;

import com.dallara.situate.log.LogFactory;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class PrimaryHaServer implements HaNotifier
{
    /**
     * Starts at 1, so 0 is never handed out as an id; openFile and getNextIndex both draw from
     * this counter.
     */
    private long nextId = 1;
    private static final Log log = LogFactory.getLog(PrimaryHaServer.class);
    private String installPath;
    private ArrayList<PrimaryHaConnection> connections;
    static PrimaryHaServer instance;
    private long syncTimestamp;

    public long nativePtr = 0;

    public PrimaryHaServer ()
    {
        connections = new ArrayList<PrimaryHaConnection> ();

        createPeer ();

        // Set last, so getNotifier returns an object only after createPeer has returned.
        instance = this;
    }

    public static HaNotifier getNotifier ()
    {
        return instance;
    }

    private native void createPeer ();

    public void startSync (String path, long ts)
    {
        syncTimestamp = ts;
        log.info ("HA: StartSync: " + ts);
    }

    public long getSyncTimestamp ()
    {
        return syncTimestamp;
    }

    public void completeWrite (long id)
    {
        if (log.isDebugEnabled ())
            log.debug ("HA: complete write for: " + id);
    }

    public void timestamp (long syncTS)
    {
        sendTimestamp (syncTS);
    }

    public native void sendTimestamp (long syncTS);

    /**
     * The id is taken and the broadcast runs in two separate locked blocks, so two concurrent
     * opens may reach the connections in a different order from their ids.
     */
    public long openFile (String relativePath, int permissions, boolean randomAccess, boolean buildPath)
    {
        long id;

        synchronized (this)
        {
            id = nextId++;
        }

        if (log.isDebugEnabled ())
            log.debug("HA: sending file open: file = " + relativePath + ", id = " + id);
        // Locks the server, as add and remove do, so no connection joins or leaves during the loop.
        synchronized (this)
        {
            for (PrimaryHaConnection conn : connections)
            {
                conn.openFile (relativePath, id, permissions, randomAccess, buildPath);
            }
        }

        return id;
    }

    /**
     * Each connection copies the data range itself, so the caller's buffer is free again as soon
     * as this returns.
     */
    public void writeFile (long id, int offset, int srcOffset, byte[] srcData, int length)
    {
        synchronized (this)
        {
            for (PrimaryHaConnection conn : connections)
            {
                conn.writeFile (id, offset, srcOffset, srcData, length);
            }
        }
    }

    public void closeFile (long id)
    {
        if (log.isDebugEnabled ())
            log.debug("HA: closing file: id = " + id);
        synchronized (this)
        {
            for (PrimaryHaConnection conn : connections)
            {
                conn.closeFile (id);
            }
        }
    }

    public void removeFile (String relativePath)
    {
        if (log.isDebugEnabled ())
            log.debug("HA: remove file: id = " + relativePath);
        synchronized (this)
        {
            for (PrimaryHaConnection conn : connections)
            {
                conn.removeFile (relativePath);
            }
        }
    }

    synchronized void add (PrimaryHaConnection conn)
    {
        connections.add (conn);
    }

    synchronized void remove (PrimaryHaConnection conn)
    {
        connections.remove (conn);
    }

    /**
     * Called by CriticalFiles.add; each connection filters the file by its own sync timestamp.
     */
    synchronized void notifyNewCriticalFile (CriticalFile critFile)
    {
        for (PrimaryHaConnection conn : connections)
        {
          conn.queueCriticalFile (critFile);
        }
    }

    public void setInstallPath (String installPath)
    {
        this.installPath = installPath;
    }

    public String getInstallPath ()
    {
        return this.installPath;
    }

    synchronized public long getNextIndex ()
    {
        return nextId++;
    }
}
