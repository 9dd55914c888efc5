/*
 * Builds its native peer when it is constructed; the Java side holds only nativePtr.
 */
package com.dallara.situate.ha;

public class StandbyHaClient
{
    public long nativePtr = 0;

    public StandbyHaClient ()
    {
        createPeer ();
    }

    private native void createPeer ();
}
