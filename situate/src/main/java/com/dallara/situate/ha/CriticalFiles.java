/*
 * Keeps the list of files and directories, relative to the install path, that HA connections send
 * to their peers. The list starts with the constants below and grows through add, which also tells
 * the registered PrimaryHaServer so that each open connection queues the new entry. getFiles hands
 * out copies of the list, so a sync thread can iterate while add appends. agentReady copies each
 * entry that is not a directory to a .laststartup sibling.
 */
package com.dallara.situate.ha;

import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class CriticalFiles
{
    /**
     * The octal second argument is the mode that PrimaryHaConnection later passes on as the
     * permissions of the file or directory.
     */
    public final static CriticalFile DOMMGR = new CriticalFile ("data/dommgr.xml", 0664, 5);
    public final static CriticalFile DM_SCHEMAS = new CriticalFile ("data/cmdb-schema.xml", 0664, 5);
    public final static CriticalFile AGENT_SECURITY_CONFIG = new CriticalFile ("data/agentSecurityConfig.xml", 0664, 5);
    public final static CriticalFile CALENDARS = new CriticalFile ("data/calendars.xml", 0664, 5);
    public final static CriticalFile EXTENDED_CONFIG = new CriticalFile ("data/extended-config.properties", 0664, 1);
    public final static CriticalFile GROUPS = new CriticalFile ("data/groups.xml", 0664, 5);
    public final static CriticalFile RULES = new CriticalFile ("data/rules.xml", 0664, 5);
    public final static CriticalFile SCRIPT_CONFIG = new CriticalFile ("data/script-config.xml", 0664, 5);
    /**
     * Some paths appear twice: once with two arguments and once with a flag and a suffix.
     * PrimaryHaConnection sends a directory entry that has a suffix as a list plus its matching
     * children, and one without a suffix as a mkdir.
     */
    public final static CriticalFile SCRIPTS = new CriticalFile ("data/scripts", 0775);
    public final static CriticalFile SCRIPTS_TXT = new CriticalFile ("data/scripts", 0664, 1, true, ".txt");
    public final static CriticalFile UI_ACTION = new CriticalFile ("data/uiaction-config.xml", 0664, 5);
    public final static CriticalFile SECURITY = new CriticalFile ("security", 0700);
    public final static CriticalFile SECURITY_PWD = new CriticalFile ("security", 0600, 1, true, ".pwd");
    public final static CriticalFile SECURITY_PB = new CriticalFile ("security", 0600, 1, true, ".pb");
    public final static CriticalFile SECURITY_SERVERS = new CriticalFile ("security/servers", 0700);
    public final static CriticalFile SECURITY_SERVERS_PEM = new CriticalFile ("security/servers", 0600, 1, true, ".pem");
    public final static CriticalFile LICENSE = new CriticalFile ("license.dat", 0664, 5);

    /**
     * Lazily created by instance and getFiles, which lock the class, as add does to change the
     * list, so first use from two threads builds one instance.
     */
    private static CriticalFiles thisInstance = null;

    private ArrayList<CriticalFile> files;
  /**
   * Set by setHaServer; while it is null, add only changes the list and notifies no connection.
   */
  private static PrimaryHaServer haServer = null;

    private static final Log log = LogFactory.getLog(CriticalFiles.class);
    private String _installPath = null;

    /**
     * The install path comes from the thread's context class loader. The first call of instance or
     * getFiles must therefore come from a thread whose context loader is a ModuleClassLoader, or
     * the cast throws ClassCastException.
     */
    private CriticalFiles ()
    {
        files = new ArrayList<CriticalFile> ();
        files.add (DOMMGR);
        files.add (DM_SCHEMAS);
        files.add (AGENT_SECURITY_CONFIG);
        files.add (CALENDARS);
        files.add (EXTENDED_CONFIG);
        files.add (GROUPS);
        files.add (RULES);
        files.add (SCRIPT_CONFIG);
        files.add (SCRIPTS);
        files.add (SCRIPTS_TXT);
        files.add (UI_ACTION);
        files.add (SECURITY);
        files.add (SECURITY_PWD);
        files.add (SECURITY_PB);
        files.add (SECURITY_SERVERS);
        files.add (SECURITY_SERVERS_PEM);
        files.add (LICENSE);

        ModuleClassLoader loader = (ModuleClassLoader)Thread.currentThread ().getContextClassLoader ();
        _installPath = loader.getInstallPath ();        
    }

    /**
     * The list changes under the class lock, but the notification runs after that lock is
     * released, so the connections' queueCriticalFile calls never hold it.
     */
    public static void add (CriticalFile file)
    {
        synchronized (CriticalFiles.class)
        {
            CriticalFiles.instance ().files.add (file);
        }

        if (haServer != null)
          haServer.notifyNewCriticalFile (file);
    }

    /**
     * Both paths are relative to the install path, and the target is truncated and overwritten.
     * The copy runs in 4096-byte chunks until read returns -1. A missing source or an uncreatable
     * target throws FileNotFoundException, which returns without logging; other errors are logged.
     */
    public void copy (String source, String dest)
    {
      FileInputStream fin = null;
      FileOutputStream fout = null;
      try {
        fin = new FileInputStream (_installPath + File.separator + source);
        fout = new FileOutputStream (_installPath + File.separator + dest);

        int r;
        int chunkSize = 4096;
        byte [] chunk = new byte [chunkSize];

        while ((r = fin.read (chunk)) > 0) {
          fout.write (chunk, 0, r);
		  }
        
        fin.close ();
        fout.close ();
      }
      catch (FileNotFoundException e) {
      }
      catch (Exception e) {
          log.error ("Unable to copy file", e);
      }
      finally {
        // Closes both streams again, ignoring errors, so a failure partway through the copy still
        // releases them.
        try {
          if (fin != null) fin.close ();
        }
        catch (Exception e) {
        }
        try {
          if (fout != null) fout.close ();
        }
        catch (Exception e) {
        }
      }
    }

    /**
     * For example, data/rules.xml is copied to data/rules.xml.laststartup. Directories are skipped
     * because copy only handles single files.
     */
    public static void agentReady ()
    {
        for (CriticalFile f : getFiles ())
        {
            if (f.isIsDirectory ())
                continue;

            instance ().copy (f.getRelativePath (), f.getRelativePath () + ".laststartup");
        }
    }
  
  public static void setHaServer (PrimaryHaServer haServer)
  {
    CriticalFiles.haServer = haServer;
  }

    public static synchronized CriticalFiles instance ()
    {
        if (thisInstance == null)
            thisInstance = new CriticalFiles ();

        return thisInstance;
    }

    public static synchronized ArrayList<CriticalFile> getFiles ()
    {
        if (thisInstance == null)
            thisInstance = new CriticalFiles ();

        // ArrayList.clone is shallow: the list is new but the CriticalFile objects are shared, so
        // callers can iterate without holding the lock.
        return (ArrayList<CriticalFile>)thisInstance.files.clone ();
    }
}
