/*
 * Opens a critical file for reading and falls back to its backups when the file is missing or
 * cannot be opened. The constructor opens nothing. Each canRetry call closes the current stream
 * and moves to the next candidate: name, name.bak, then name.1, name.2 and upward until a numbered
 * copy is missing, then name.laststartup. The read, skip and mark methods delegate to whichever
 * stream is open.
 */
package com.dallara.situate.ha;

import com.dallara.situate.log.LogFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;

public class CriticalFileInputStream extends InputStream {

    private InputStream is;
    /**
     * 0 means nothing has been tried yet; 2 and up means name.(state-1) was the last numbered copy
     * tried; -1 means no candidates remain.
     */
    private int state = 0;
    private String name;
    private static final Log log = LogFactory.getLog(CriticalFileOutputStream.class);
    /**
     * Limits the failure warning to one line per stream, even across several fallbacks.
     */
    private boolean wroteFailed = false;
    private boolean closed = false;


    /**
     * Only records the name. Callers must call canRetry before reading, because is stays null
     * until then.
     */
    public CriticalFileInputStream(String name) throws FileNotFoundException
    {
        this.name = name;
    }


    private void writeFailedMessage()
    {
        if (!wroteFailed)
        {
            log.info("Warning: failed to open: " + name);
            wroteFailed = true;
        }
    }

    /**
     * Returns true when a candidate is open in is. For example, with only name.1 and name.2 on
     * disk, the first call fails name and name.bak and opens name.1 at state 2. The next call
     * opens name.2. The one after finds no name.3 and moves to name.laststartup.
     */
    private boolean advanceState() throws FileNotFoundException {

        // State 0: n
        if (state==0)
        {
            state=1;
            File fn = new File(name);

            // A missing or unopenable primary file recurses straight into the .bak step.
            if (fn.exists() == false)
            {
                return(advanceState());
            }

            try
            {
                is = new BufferedInputStream(new FileInputStream(name));
                return(true);
            }
            catch(Exception e)
            {
                return(advanceState());
            }
        }

        if (state >= 1)
        {
            // State 1: n.bak

            state++;

            // The .bak step runs only once, on the first advance past the primary file.
            if (state == 2)
            {
                File b = new File(name+".bak");
                writeFailedMessage();
                log.info("    Will try: " + b.getAbsolutePath());

                if (b.exists() == true)
                {
                    // Set before opening, so once name.bak is chosen no numbered copy or
                    // laststartup is tried later. A failed open of it makes the recursion return
                    // false.
                    state = -1;

                    try
                    {
                        is = new BufferedInputStream(new FileInputStream(b));
                        return(true);
                    }
                    catch(Exception e)
                    {
                        return(advanceState());
                    }
                }
            }


            // States 2+: .[nkeep]
            File f = new File(name+"."+(state-1));
            // A numbered copy that exists but fails to open is skipped by recursing to the next
            // number; the first missing number ends the numbered search.
            log.info("    Will try: " + f.getAbsolutePath());

            if (f.exists() == true)
                {
                    try
                    {
                       is = new BufferedInputStream(new FileInputStream(f));
                        return(true);
                    }
                    catch(Exception e)
                    {
                        return(advanceState());
                    }
                }

            // name.laststartup is the final candidate; state -1 makes every later call return
            // false.
            state = -1;

            // Last state: last working state
            // Last: name.laststartup when we can't find any others
            File laststartup = new File(name + ".laststartup");
            log.info("    Will try: " + laststartup.getAbsolutePath());

            if (laststartup.exists())
            {
                try
                {
                    is = new BufferedInputStream(new FileInputStream(laststartup));
                    return(true);
                }
                catch(Exception e)
                {
                   return(false);
                }
            }

            log.fatal("Cannot open " + name + " or any of it's backups.");
        }

        return(false);
    }


    /**
     * THROWS NO EXCEPTIONS
     */
    public boolean canRetry()
    {
        // Closes the current stream first, even one that opened fine, then opens the next
        // candidate. An exception is logged and reported as false rather than thrown.
        try
        {
            if (is != null)
            {
                is.close();
            }

            return(advanceState());
        }
        catch (Exception e)
        {
            // So we don't have to throw an exception.
            log.info("Unexpected exception in CriticalFileInput, canRetry()", e);
        }

        return(false);
    }


    public int read() throws IOException
    {
        return(is.read());
    }

    public int available()
        throws IOException
    {
        return(is.available());
    }

    public void close()
        throws IOException
    {
        // Repeated close calls return early; is is cleared once closed.
        if (closed)
        {
            return;
        }

        closed = true;

        if (is != null)
        {
            is.close();
        }

        is = null;
    }

    public void mark(int readlimit)
    {
        is.mark(readlimit);
    }

    public boolean markSupported()
    {
        return(is.markSupported());
    }

    public int read(byte[] b)
        throws IOException
    {
        return(is.read(b));
    }

    public void reset()
        throws IOException
    {
        is.reset();
    }

    public long skip(long n)
        throws IOException
    {
        return(is.skip(n));
    }
}
