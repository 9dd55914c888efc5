package com.dallara.situate.ha;

import com.dallara.situate.agent.AgentHelper;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.logging.Log;

/**
 * Writes to a hidden .<name>.tmp file, then on close rotates backups and renames the temp file
 * into place. It mirrors writes to the HA notifier and keeps a per-path in-process lock from
 * construction until close.
 */
public class CriticalFileOutputStream extends OutputStream {
    private static final Log log = LogFactory.getLog(CriticalFileOutputStream.class);

    private FileOutputStream fos;
    private String fileName;
    private String baseName;
    private String lockedName;
    private int nkeep;
    private long id;
    private int loc = 0;
    private boolean closed = false;
    
    // Use this to lock files so they are
    // never being written by two different
    // threads at the same time.
    //
    static final ArrayList<String> lockList = new ArrayList<String>();
    
    /**
     * buildPath is passed through only to the notifier's openFile.
     */
    public CriticalFileOutputStream(String path, int nkeep, boolean buildPath) throws FileNotFoundException
    {
        setup(path, nkeep, buildPath);
    }

    public CriticalFileOutputStream(String path, int nkeep) throws FileNotFoundException
    {
        setup(path, nkeep, false);
    }

    public CriticalFileOutputStream(CriticalFile cf) throws FileNotFoundException
    {
        String installPath = AgentHelper.getInstallPath();

        String path = installPath + "/" + cf.getRelativePath();

        setup(path, cf.getNkeep(), false);
    }

    private void setup(String path, int nkeep, boolean buildPath) throws FileNotFoundException
    {
        lockedName = path;
        
        synchronized (lockList)
        {
	    // Blocks until no other stream in this JVM holds the same path string. Different spellings
	    // of one path are not recognised as the same file.
	    while (lockList.contains(lockedName))
	    {
		try
		{
		    if (log.isDebugEnabled())
		    {
			log.debug("CriticalFileOutputStream: file " +
				  lockedName + " was locked -- " +
				  "waiting");
		    }
		    lockList.wait();
		}
		catch (Exception e)
		{
		}
	    }
	    
	    lockList.add(lockedName);
	    
	    if (log.isDebugEnabled())
	    {
                log.trace("CriticalFileOutputStream: locked " +
			       lockedName);
	    }
        }
    
	this.nkeep=nkeep;

	// The path must contain '/'; without one, slash is -1 and substring(0, -1) throws while the lock
	// is still held.
	int slash = path.lastIndexOf('/');

	baseName = path.substring(0, slash);
	fileName = path.substring(slash + 1);               

	try
	{
	    fos = new FileOutputStream(baseName + "/." + fileName + ".tmp");
	}
	catch (FileNotFoundException e)
	{
	    // Release the lock, close() will never be called.
	    synchronized (lockList)
	    {
		lockList.remove(lockedName);
		lockList.notifyAll();
	    }

	    throw (e);
	}

	HaNotifier notifier = PrimaryHaServer.getNotifier();

	if (notifier != null)
	{
	    String installPath = AgentHelper.getInstallPath();

	    // Don't report on files outside of the
	    // install directory.
	    //
	    if (!path.startsWith(installPath))
	    {
		id = -1;
	    }
	    else
	    {
		// The notifier receives the path relative to the install directory, without the separator.
		// For example, installPath "/opt" and path "/opt/a/b" give "a/b".
		String truncated_name = path.substring(installPath.length() + 1);

		id = notifier.openFile(truncated_name, 0644, false, buildPath);
	    }
	}
    }


    public void write(int b) throws IOException
    {
        log.warn("Warning: write(int) used in CriticalFileOutputStream.  Please correct the character encoding.");

        write(new byte[] { (byte) b }, 0, 1);
    }


    public void close() throws IOException
    {
    	fos.flush();
    	
    	// A repeated close only flushes. The flush before this check throws if the stream is
    	// already closed.
    	if (closed)
    	{
    	    return;
    	}
    	
    	fos.flush();
    	
    	closed = true;
    	
    	try
    	{
    	    fos.close();
    
    	    File tmp = new File(baseName + "/." + fileName + ".tmp");
    	    File file = new File(baseName + "/" + fileName);
    
    	    // A zero-length result is discarded, so the existing file and its backups stay as they
    	    // were.
    	    if (tmp.length() == 0)
    	    {
        		log.error("CriticalFileOutputStream: WARNING file " + tmp +
        			  " is zero length.  Refusing to copy a " +
        			  "zero length file");
    		    
        		tmp.delete();
    		    
        		synchronized (lockList)
        		{
        		    lockList.remove(lockedName);
        		    lockList.notifyAll();
        		}
        		
        		return;
    	    }
    
    	    // With nkeep 1, one backup named <name>.bak is kept. With nkeep 0 or less, none is
    	    // kept and the temp file replaces the file.
    	    if (nkeep == 1)
    	    {
        		File bak = new File(baseName + "/" + fileName + ".bak");
        		
        		if (bak.exists())
        		{
        		    bak.delete();
        		}
        		
        		if (file.exists())
        		{
        		    file.renameTo(bak);
        		}
        		
        		tmp.renameTo(file);
    	    }
    	    else if (nkeep > 1)
    	    {
                // Delete the last so it doesn't get in the way
        		File lastFile = new File(baseName + "/" + fileName + "." + nkeep);
                if (lastFile.exists())
                {
                    lastFile.delete();
                }

                // Shifts from the top down so no copy overwrites another. For example, nkeep 3
                // moves .2 to .3, then .1 to .2, then the current file becomes .1.
                int k = nkeep;

        		// Raise names one by one
        		while (k > 1)
        		{
        		    File more = new File(baseName + "/" + fileName + "." + k);
        		    File less = new File(baseName + "/" + fileName + "." +
         					 (k - 1));
        		    
        		    if (less.exists())
        		    {
            			less.renameTo(more);
        		    }
        		    
        		    k--;
        		}
        		
        		File tmpBak = new File(baseName + "/" + fileName + ".1");
        		
        		if (file.exists())
        		{
          		    file.renameTo(tmpBak);
        		}
        		
        		tmp.renameTo(file);
    	    }
    	    else
    	    {
        		tmp.renameTo(file);
    	    }
    	    
    	    HaNotifier notifier = PrimaryHaServer.getNotifier();
    
    	    // An id of -1 marks a file outside the install directory that the notifier never
    	    // opened.
    	    if (notifier != null && id != -1)
    	    {
           		notifier.closeFile(id);
    	    }
    	}
    	catch (IOException e)
    	{
    	    synchronized (lockList)
    	    {
        		lockList.remove(lockedName);
        		lockList.notifyAll();
    	    }
    	    
    	    throw (e);
    	}
    
    	synchronized (lockList)
    	{
    	    lockList.remove(lockedName);
    	    lockList.notifyAll();
    	}
    }

    public void flush() throws IOException {
        fos.flush();
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {

       // Write in the notification log
       HaNotifier notifier = PrimaryHaServer.getNotifier();
       if (notifier != null && id != -1) {
           // loc is the running byte offset in the file, so the notifier can place each chunk.
           notifier.writeFile(id, loc, off, b, len);
       }

       // Write the actual file
       fos.write(b, off, len);

       loc = loc + len;
    }

}
