package com.dallara.situate.agent;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.di.SituateContainer;
import com.dallara.situate.di.SituateContainerException;

import java.util.Properties;

/**
 * A ModuleLoader loads a classloader internally and
 * is started by the agent on startup.
 * It is also important to note that the getResource
 * (and most other methods) will not have a logger
 * declared yet as we need to get our classes
 * from the classloader. <br>
 */
public interface ModuleClassLoader {
	/**
	 * Prefix for user-scoped password keys. Changing it would make values saved under the old
	 * prefix unreachable.
	 */
	public static final String USER_PASSWD_PREFIX = "user";

  /**
   * Sets an opaque key value pair. May be used to save small things.
   * @param key the non-whitespace string identifying value
   * @param value the value of the key
   * @param userEnc user identifier of the access key
   *   (if using User Security otherwise null)
   */
  public void setPassword(String key, String value, String userEnc);
  /**
   * Get a key value pair.
   */
  public String getPassword(String key, String userEnc);

  /**
   * Sets an opaque key value pair. May be used to save small things.
   * @param key the non-whitespace string identifying value
   * @param value the value of the key
   */
  public void setPassword(String key, String value);
  /**
   * Get a key value pair.
   * @param key
   * @return the encoded value
   */
  public String getPassword(String key);
  
  /**
   * Decode a password
   * @param encoded
   */
  public String decodePassword(String encoded);

  /**
   * Validate that the user exists and has a valid login
   * and return the attributes.
   * @param username
   * @param passwd
   * @return String[] with one value ("TRUE"/"FALSE") or the account attributes plus "TRUE"/"FALSE"
   * as the 1st value or null if not validated
   */
  public String[] validateLogin(String username, String passwd);
  /**
   * Return the groups that this user exists in natively. For OS accounts
   * this is the OS groups and for Active Directory it is OU groups.
   * @return groupnames or null
   */
  public String[] getNativeGroups(String username);
  /**
   * Return the list of domains this subject can
   * serve to as an authentication source.
   * The returned array length will
   * always be non-zero if non-null
   * @return the services or null if not set
   */
  public String[] getLocalAuthServices();

  /**
   * Return the domain current process is authorized to provide
   * authorization to.
   * @return the domain or null if not set
   */
  public String getServesDomain();

  /**
   * Return the current mode of the server
   * @return the mode or null if not set
   */
  public String getServerMode();

  /**
   * Return the domain current process is authorized to provide
   * authentication for.
   * @return the domain or null if not set
   */
  public String getAuthenticates();

  /**
   * Return the directory the current process serves.
   */
  public Directory getServesDirectory();

	/**
	 * Lookup value for key in license attributes
	 * @param key case-sensitive key
	 * @return String from Attributes.getAttribute(key)
	 */
  public String getLicenseValue(String key);
	
  /**
   * Returns the list of keys of the license
   */
  public String getLicenseKeys();
  
  /**
   * Is license expired? This is only useful if days_left
   * was specified
   */
  public boolean isLicenseExpired();
  
	/**
	 * Get license as attributes. This is quick and does not
	 * require much overhead.
	 */
  public Attributes getLicense();
  /**
   * Save a new license file.
   */
  public boolean setLicense(String liceFile);

  /**
   * Create a request. This safely creates a copy of the
   * license with everything, but keys (license_key and
   * library_key) for use vendor license generation.
   */
  public Attributes getLicenseRequest();

  /**
	 * Checks if the user and pass are valid and
	 * return them as a principal. Cannot use Group
	 * since this must be a Subject that cannot be
	 * extended.
	 * @param comma_delimited_params csv in format: username,passwd,type,authority
	 * @return Principal or null if not valid or not logged in
	 * @throws SecurityException if not authorized to perform login
	 */
	public Principal loginServiceUser(String comma_delimited_params);
	
	/**
	 * Return the installation path. Will return null is you
	 * do not specify a temporary installer path.
	 */
	public String getInstallPath();

	/**
	 * Notify that a RuleSet has changed adding new rules or
	 * a changed rule. This will be added to Directory's
	 * change history and propagated upwards.
	 * @param rulesettosend
	 * @param server_authorized_to_receive_change to indicate source
	 */
	public void notifyRuleSetAddOrChange(RuleSet rulesettosend, String[] server_authorized_to_receive_change);
	
	/**
	 * Send a rule removed notification
	 * @param className
	 * @param methodName
	 * @param client_receive_changes
	 */
	public void notifyRuleSetRemoved(String className, String methodName, String[] client_receive_changes);

	/**
	 * Set an extended config property. Situate will pass
	 * in every property that starts with situate.config with
	 * that prefix stripped, case must match and
	 * values are as strings. <br>
	 * e.g. situate.config.foo=bar results in
	 * key foo, value bar
	 */
	public void setExtendedConfigProperty(String key, String value);
	
	public Properties getExtendedConfig();
	/**
	 * Retrieve the container create by the module loader. Situate may use this
	 * to introspect the components created and injected.
	 */
	SituateContainer getContainer();
	
	/**
	 * Complete registration. This differs from other methods in that
	 * it is called after the container is complete.
	 */
	public void completeRegistration() throws SituateContainerException;
	
	/**
	 * Used to send rules to Situate rule management system.
	 * @param helper
	 */
	public void registerRuleHelper(RuleHelper helper);
	
	/**
	 * Used by a tick handler to pass the tick back to Situate. Ticks
	 * are just performed to trigger events.
	 * @param tick the last tick
	 */
	public void setLastTick(long tick);
	
  /**
   * Adds one stat row to the entry opened by startStatEntry.
   */
  public void addStatRow(int sec, int min, String label, Object[] args);
	
  /** Accumulate stats into another */
  public void startStatEntry();
  /** Finish compilation of current stats */
  public void endStatEntry();
	
	/**
	 * Tells the host whether this module is ready.
	 */
	public void setReady(boolean ready);

	/**
	 * Get the hostname of Situate server
	 * @return String
	 */
	public String getHostname();
	
	/**
	 * The handler is registered with the host to run at shutdown.
	 */
	public void addShutdownHandler(ShutdownHandler handler);
	
	/**
	 * Catalog names are looked up as given; the check is meant for use before building costly log
	 * text.
	 */
	public boolean isDebugEnabled(String catName);

	public boolean isTraceEnabled(String catName);
	
  public void setThreadMap(String threadmap);
  
  /**
   * Get Situate instance property
   * @param key
   */
  public String getSituateProperty(String key);
  
  /**
   * Receive callback when Situate instance setting updates
   * @param listener
   */
  public void addSituatePropertiesListener(SituatePropertiesListener listener);
  
  /**
   * Status codes passed to reportStatus. The values are fixed numbers that must match what the
   * host expects, so do not renumber them.
   */
  public static final int STATUS_STARTING = 0;
  public static final int STATUS_RUNNING = 1;
  public static final int STATUS_FAILED_NO_RETRY = 2;
  public static final int STATUS_FAILED_CAN_RETRY = 3;
  /**
   * Takes only a status code, while AgentRuntime.reportStatus also takes a message.
   */
  public void reportStatus(int status);
  
  public AnyMap getSituateProperties();
  
}
