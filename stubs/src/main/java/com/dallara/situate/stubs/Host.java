package com.dallara.situate.stubs;

import com.dallara.situate.AnyMap;
import com.dallara.situate.AssetMapper;
import com.dallara.situate.Attributes;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.agent.AgentHelper;
import com.dallara.situate.agent.CiUpdateListener;
import com.dallara.situate.agent.DomainOperationException;
import com.dallara.situate.agent.IdentifyHelper;
import com.dallara.situate.agent.ModuleClassLoaderException;
import com.dallara.situate.agent.RuleHelper;
import com.dallara.situate.agent.ShutdownHandler;
import com.dallara.situate.agent.SituatePropertiesListener;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.ha.CriticalFiles;
import com.dallara.situate.ha.PrimaryHaConnection;
import com.dallara.situate.ha.PrimaryHaServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the agent host, the native process that embeds the JVM: main starts the modules
 * named on the command line through AgentHelper.startModule, and the library situatehost binds the
 * natives of the agent classes to the static methods here. The host's settings are the system
 * properties of this JVM. The licence calls always refuse. With the setting "standby", the host is
 * an HA primary that mirrors the critical files to that folder through the standby stand-in.
 */
public class Host
{
    private static final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<String, String>());

    private static final List<String[]> domainItems = new ArrayList<String[]>();

    private static long lastRegistration = 0;

    private static final List<ShutdownHandler> shutdownHandlers = new ArrayList<ShutdownHandler>();

    private static final Directory directory = new DirectoryStandIn();

    /**
     * Arguments: the install folder, then the names of the modules to start.
     */
    public static void main(String[] args) throws Exception
    {
        System.loadLibrary("situatehost");

        String installPath = new File(args[0]).getAbsolutePath();
        String standby = System.getProperty("standby");
        PrimaryHaServer server = null;

        if (standby != null)
        {
            // The standby's install, like this one, has a data folder.
            new File(standby, "data").mkdirs();
            server = new PrimaryHaServer();
            server.setInstallPath(installPath);
            CriticalFiles.setHaServer(server);
        }

        for (int i = 1; i < args.length; i++)
        {
            try
            {
                AgentHelper.startModule(args[i], installPath, System.getProperties());
            }
            catch (ModuleClassLoaderException e)
            {
                // The other modules run on.
                note("startModule failed", args[i], e.getCause());
            }
        }

        PrimaryHaConnection connection = server == null ? null : new PrimaryHaConnection(server);

        if (connection != null)
        {
            // The standby asks for every file.
            connection.startSync(-1);
        }

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            note("shutdown");
            if (connection != null)
            {
                connection.close();
            }
            for (ShutdownHandler handler : shutdownHandlers)
            {
                handler.shutdown();
            }
        }));
        Thread.currentThread().join();
    }

    /**
     * Prints one line naming a call the host only takes note of, with its arguments.
     */
    static void note(String call, Object... args)
    {
        System.out.println("host: " + call + " " + Arrays.deepToString(args));
    }

    private static String[] list(String setting)
    {
        String value = System.getProperty(setting);

        return value == null ? null : value.split(",");
    }

    static void setPassword(String key, String value)
    {
        passwords.put(key, value);
    }

    static String getPassword(String key)
    {
        return passwords.get(key);
    }

    static String decodePassword(String encoded)
    {
        return encoded;
    }

    static void setPassword(String key, String value, String user)
    {
        passwords.put(user + "/" + key, value);
    }

    static String getPassword(String key, String user)
    {
        return passwords.get(user + "/" + key);
    }

    static String[] validateLogin(String username, String passwd)
    {
        return new String[] { Boolean.toString(Objects.equals(passwd, passwords.get(username))).toUpperCase() };
    }

    static String[] getNativeGroups(String username)
    {
        return list("nativeGroups." + username);
    }

    static String[] getLocalAuthServices()
    {
        return list("localAuthServices");
    }

    static String getServesDomain()
    {
        return System.getProperty("servesDomain");
    }

    static String getServerMode()
    {
        return System.getProperty("serverMode");
    }

    static String getAuthenticates()
    {
        return System.getProperty("authenticates");
    }

    static String getLicenseValue(String attr)
    {
        return null;
    }

    static String getLicenseKeys()
    {
        return null;
    }

    static boolean isLicenseExpired()
    {
        return true;
    }

    static Attributes getLicense()
    {
        return null;
    }

    static boolean setLicense(String liceFile)
    {
        return false;
    }

    static Attributes getLicenseRequest()
    {
        return null;
    }

    static Directory getServesDirectory()
    {
        return directory;
    }

    /**
     * The parameters are "user,passwd,type,authority".
     */
    static Principal loginServiceUser(String params)
    {
        String[] p = params.split(",", -1);

        return p.length > 1 && p[1].equals(passwords.get(p[0])) ? new Principal(p[0]) : null;
    }

    static void notifyRuleSetAddOrChange(RuleSet set, String[] server_authorized_to_receive_change)
    {
        note("notifyRuleSetAddOrChange", set, server_authorized_to_receive_change);
    }

    static void notifyRuleSetRemoved(String className, String methodName, String[] server_authorized_to_receive_change)
    {
        note("notifyRuleSetRemoved", className, methodName, server_authorized_to_receive_change);
    }

    static void registerRuleHelper(RuleHelper helper)
    {
        note("registerRuleHelper", helper);
    }

    static void setLastTick(long tick)
    {
        note("setLastTick", tick);
    }

    static void addStatRow(int sec, int min, String label, Object[] args)
    {
        note("addStatRow", sec, min, label, args);
    }

    static void startStatEntry()
    {
        note("startStatEntry");
    }

    static void endStatEntry()
    {
        note("endStatEntry");
    }

    /**
     * A module that is ready has the critical files copied to .laststartup; this runs on the
     * module's thread, while its loader is the context class loader.
     */
    static void setReady(boolean ready)
    {
        note("setReady", ready);
        if (ready)
        {
            CriticalFiles.agentReady();
        }
    }

    static String getHostname()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    static synchronized void addShutdownHandler(ShutdownHandler handler)
    {
        shutdownHandlers.add(handler);
    }

    static String getSituateProperty(String key)
    {
        return System.getProperty(key);
    }

    static AnyMap getSituateProperties()
    {
        AnyMap map = new AnyMap();

        for (String key : System.getProperties().stringPropertyNames())
        {
            map.put(key, System.getProperty(key));
        }

        return map;
    }

    static void addSituatePropertiesListener(SituatePropertiesListener listener)
    {
        note("addSituatePropertiesListener", listener);
    }

    static void reportStatus(int status, String message)
    {
        note("reportStatus", status, message);
    }

    static void setThreadMap(String threadmap)
    {
        note("setThreadMap", threadmap);
    }

    static String updateCert(String type, String cert)
    {
        return add(type, null, null, cert);
    }

    /**
     * Remembers the item under a new registration id.
     */
    static synchronized String add(String type, String name, String descr, String value)
    {
        String id = Long.toString(++lastRegistration);

        domainItems.add(new String[] { type, name, descr, id });

        return id;
    }

    /**
     * Drops the items that match; "*" matches any field.
     */
    static synchronized void remove(String type, String name, String descr, String regid)
        throws DomainOperationException
    {
        String[] pattern = { type, name, descr, regid };

        boolean removed = domainItems.removeIf(item -> {
            for (int i = 0; i < pattern.length; i++)
            {
                if (!"*".equals(pattern[i]) && !Objects.equals(pattern[i], item[i]))
                {
                    return false;
                }
            }
            return true;
        });

        if (!removed)
        {
            throw new DomainOperationException("No item matches " + Arrays.toString(pattern));
        }
    }

    static void registerIdentifyHelper(IdentifyHelper helper)
    {
        note("registerIdentifyHelper", helper);
    }

    /**
     * Appends the record to execution.log in the install folder.
     */
    static void addLog(String record)
    {
        try
        {
            Files.writeString(Paths.get(AgentHelper.getInstallPath(), "execution.log"), record + "\n",
                              StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    static void addCiUpdateListener(CiUpdateListener listener)
    {
        note("addCiUpdateListener", listener);
    }

    static void setAssetMapper(AssetMapper map)
    {
        note("setAssetMapper", map);
    }

    static void startAssetMonitor(String pathName)
    {
        note("startAssetMonitor", pathName);
    }

    static void stopAssetMonitor(String pathName)
    {
        note("stopAssetMonitor", pathName);
    }

    static void createPeer()
    {
        note("PrimaryHaServer.createPeer");
    }

    static void sendTimestamp(long ts)
    {
        note("sendTimestamp", ts);
    }
}
