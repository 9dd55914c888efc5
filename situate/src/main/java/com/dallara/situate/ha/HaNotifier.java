/*
 * Announces file opens, writes, closes, removals and timestamps; openFile returns the id that
 * writeFile and closeFile take.
 */
package com.dallara.situate.ha;

public interface HaNotifier
{
    public void timestamp (long ts);
    public long openFile (String path, int permissions, boolean rand, boolean buildPath);
    public void writeFile (long id, int loc, int off, byte data[], int len);
    public void closeFile (long id);
    public void removeFile (String path);
}
