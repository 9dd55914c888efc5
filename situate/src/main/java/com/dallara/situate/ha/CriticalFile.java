/*
 * Describes one file or directory, named by a path relative to the agent install directory, that
 * is kept as critical. It records how many numbered backups to keep, a mode value, and, for
 * directories, a name suffix that selects child files. Equality and hashing rest on the relative
 * path alone. getChildren expands a directory entry into entries for its matching files. remove
 * drops a file from the HA notifier, then deletes it with its backups.
 */
package com.dallara.situate.ha;

import com.dallara.situate.agent.AgentHelper;

import java.io.File;
import java.util.ArrayList;

public class CriticalFile
{
    private String relativePath;
    private int nkeep;
    private boolean isDirectory;
    private String suffix;
    /**
     * Default used by constructors that take no mode, such as the path-only one.
     */
    private int mode = 0644;

    public CriticalFile(String relative_path,
                        int mode,
                        int nkeep,
                        boolean is_directory,
                        String suffix)
    {
        this.relativePath = relative_path;
        this.nkeep = nkeep;
        this.mode = mode;
        this.isDirectory = is_directory;
        this.suffix = suffix;
    }
    
    public CriticalFile(String relative_path,int mode,int nkeep)
    {
        this.relativePath = relative_path;
        this.nkeep = nkeep;
        this.mode = mode;
        this.isDirectory = false;
        this.suffix = null;
    }

    /**
     * Path-only entries keep nkeep 0, so remove deletes no numbered copies for them.
     */
    public CriticalFile(String relative_path)
    {
        this.relativePath = relative_path;
        this.isDirectory = false;
        this.suffix = null;
    }

    /**
     * This form marks a directory; nkeep stays 0 and suffix null, so a suffix has to be set before
     * getChildren can match any children.
     */
    public CriticalFile(String relativePath, int mode)
    {
        this.relativePath = relativePath;
        this.isDirectory = true;
        this.mode = mode;
        this.suffix = null;
    }
    
   public int getMode() {
      return mode;
   }
   
   public void setMode(int mode) {
      this.mode = mode;
   }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public int getNkeep() {
        return nkeep;
    }

    public void setNkeep(int nkeep) {
        this.nkeep = nkeep;
    }

    public boolean isIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }


    public boolean hasSuffix()
    {
        return (suffix != null);
    }

    /**
     * Uses only relativePath, consistent with equals; for a null path the hash is 17*3 = 51.
     */
    public int hashCode()
    {
        int h = 17;

        h = h*3 + (relativePath != null ? relativePath.hashCode() : 0);

        return h;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return (false);
        }

        if (getClass() != o.getClass())
        {
            return (false);
        }

        CriticalFile c = (CriticalFile) o;

        if (relativePath == null ? c.relativePath != null : !relativePath.equals(c.relativePath))
        {
            return (false);
        }

        return (true);
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }


    /**
     * Lists the directory at <install>/<relativePath> and returns one non-directory entry for each
     * child whose name ends with suffix, carrying this entry's mode and nkeep. For example,
     * relativePath data and suffix .xml turn a.xml into an entry for data/a.xml. A missing or
     * unreadable directory yields an empty list.
     */
    public ArrayList<CriticalFile> getChildren()
    {

        String installPath = AgentHelper.getInstallPath();
        File dir = new File(installPath + File.separator + relativePath);
        File[] children = dir.listFiles();

        ArrayList<CriticalFile> ret = new ArrayList<CriticalFile>();

        for (int x = 0; children != null && x < children.length; x++)
        {
            if (children[x].getName().endsWith(suffix))
            {
                CriticalFile cf = new CriticalFile(
                    relativePath + File.separator + children[x].getName(),
                    mode,
                    nkeep,
                    false,
                    null
                );
                
                ret.add(cf);
            }

        }

        return (ret);
    }

    /**
     * Returns the text after the last slash, so conf/a.xml gives a.xml, and a path with no slash
     * comes back whole. A path whose only slash is its first character is also returned whole.
     */
    public String getFileName()
    {
        int slash = relativePath.lastIndexOf("/");

        if (slash == 0)
        {
            return (relativePath);
        }

        return (relativePath.substring(slash + 1));
    }

    /**
     * Tells the notifier first, when one exists, then deletes the file under the install path and
     * its backups. Results of delete are ignored, so missing files cause no error.
     */
    public void remove()
    {
        HaNotifier notifier;

        // Remove this file from the notifier.
        //
        notifier = PrimaryHaServer.getNotifier();

        if (notifier != null)
        {
            notifier.removeFile(relativePath);
        }

        // Delete the file and its backups.
        //
        String installPath = AgentHelper.getInstallPath();

        File primary = new File(installPath + "/" + relativePath);

        primary.delete();

        String prefix = primary.getAbsolutePath();

        // nkeep 1 means a single .bak backup; any other value uses numbered copies, and nkeep 0
        // deletes none.
        if (nkeep == 1)
        {
            new File(prefix + ".bak").delete();
        }
        else
        {
            // The loop covers numbers 1 to nkeep. For example, nkeep 3 deletes <name>.1, .2 and .3.
            for (int i = 1; i <= nkeep; i++)
            {
                new File(prefix + "." + i).delete();
            }
        }


    }
}
