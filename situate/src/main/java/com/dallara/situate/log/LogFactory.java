package com.dallara.situate.log;

import org.apache.commons.logging.Log;

/**
 * The logs of the situate classes, handed out by commons-logging.
 */
public class LogFactory
{
    /**
     * Delegates to commons-logging, which names the log after the class c.
     */
    public static Log getLog(Class<?> c)
    {
        return org.apache.commons.logging.LogFactory.getLog(c);
    }
}
