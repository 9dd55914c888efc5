/*
 * Static bridge between Java code and the hosting agent process. All methods except startModule
 * and getInstallPath are declared native, so their bodies live in platform code reached through
 * JNI, and AgentRuntimeImpl forwards its interface calls to them. The only Java logic is in
 * startModule and getInstallPath, which share the static installPath field. getInstallPath returns
 * null until startModule has run, and each startModule call overwrites the path and appends one
 * more loader to the modules list.
 */
package com.dallara.situate.agent;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.alert.RuleSet;

import java.util.Properties;
import java.util.Vector;

public class AgentHelper {
  /**
   * Holds each loader created by startModule; entries are appended and never removed in this
   * class.
   */
  private static final Vector<ModuleClassLoader> modules = new Vector<ModuleClassLoader>();
  /**
   * Path passed to the most recent startModule call; null until the first call.
   */
  private static String installPath;

  /**
   * Remembers the install path and creates and registers a module
   * class loader for the given file.
   */
  public static void startModule(String filename,
				 String installPath,
				 Properties props)
    throws ModuleClassLoaderException
  {
    // Stored before the loader is built, so the path changes even if the ModuleClassLoaderImpl
    // constructor throws and nothing is added to modules.
    AgentHelper.installPath = installPath;
    ModuleClassLoaderImpl mcl = new ModuleClassLoaderImpl(filename, props);

    modules.add(mcl);

    return;
  }
  
  public static native void setPassword(String key, String value);
  
  public static native String getPassword(String key);
  
  public static native String decodePassword(String encoded);
  
  public static native void setPassword(String key, String value, String userPlain);
  
  public static native String getPassword(String key, String userCipher);
  
  public static native String[] validateLogin(String username, String passwd);
  
  public static native String[] getNativeGroups(String username);
  
  public static native String[] getLocalAuthServices();
  
  public static native String getServesDomain();
  
  public static native String getServerMode();
  
  public static native String getAuthenticates();
  
  public static native String getLicenseValue(String attr);
  
  public static native String getLicenseKeys();
  
  public static native boolean isLicenseExpired();
  
  public static native Attributes getLicense();
  
  public static native boolean setLicense(String liceFile);
  
  public static native Attributes getLicenseRequest();
  
  public static native Directory getServesDirectory();

  /**
   * Returns the raw native result; AgentRuntimeImpl wraps this call in a two-minute cache.
   */
  public static native Principal loginServiceUser(String comma_delimited_params);
  
  public static String getInstallPath(){
    return installPath;
  }
  
  public static native void notifyRuleSetAddOrChange(RuleSet set, String[] server_authorized_to_receive_change);
  
  public static native void notifyRuleSetRemoved(String className, String methodName, String[] server_authorized_to_receive_change);

  public static native void registerRuleHelper(RuleHelper helper);
  
  public static native void setLastTick(long tick);
  
  public static native void addStatRow(int sec, int min, String label, Object[] args);
  
  public static native void startStatEntry();
  
  public static native void endStatEntry();
  
  public static native void setReady(boolean ready);
  
  public static native String getHostname();
  
  public static native void addShutdownHandler(ShutdownHandler handler);
  
  public static native String getSituateProperty(String key);
  
  public static native AnyMap getSituateProperties();
  
  public static native void addSituatePropertiesListener(SituatePropertiesListener listener);

  public static native void reportStatus(int status, String message);
  
  public static native void setThreadMap(String threadmap);
}
