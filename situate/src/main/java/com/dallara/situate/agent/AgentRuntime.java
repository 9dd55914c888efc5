/*
 * Declares the agent services a module can call: stored passwords, login and group lookups, domain
 * and server mode, license data, rule set notifications, statistics rows, readiness, shutdown
 * handlers and Situate properties. AgentRuntimeImpl implements each method by forwarding it to the
 * static method of the same name in AgentHelper.
 */
package com.dallara.situate.agent;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.alert.RuleSet;

public interface AgentRuntime {

	public void setPassword(String key, String value);
	public String getPassword(String key);
	public String decodePassword(String encoded);
	public void setPassword(String key, String value, String userPlain);
	public String getPassword(String key, String userCipher);
	public String[] validateLogin(String username, String passwd);
	public String[] getNativeGroups(String username);
	public String[] getLocalAuthServices();
	public String getServesDomain();
	public String getServerMode();
	public Directory getServesDirectory();
	public String getAuthenticates();
	public String getLicenseValue(String attr);
	public String getLicenseKeys();
	public boolean isLicenseExpired();
	public Attributes getLicense();
	public boolean setLicense(String liceFile);
	public Attributes getLicenseRequest();
	/**
	 * AgentRuntimeImpl caches each result by the exact parameter string for two minutes, so a
	 * changed login may not show until that entry expires.
	 */
	public Principal loginServiceUser(String comma_delimited_params);
	/**
	 * Returns the path saved by the latest AgentHelper.startModule call, or null before any call.
	 */
	public String getInstallPath();
	public void notifyRuleSetAddOrChange(RuleSet set, String[] server_authorized_to_receive_change);
	public void notifyRuleSetRemoved(String className, String methodName, String[] server_authorized_to_receive_change);
	public void registerRuleHelper(RuleHelper helper);
	public void setLastTick(long tick);
	public void startStatEntry();
	public void endStatEntry();
	public void setReady(boolean ready);
	public String getHostname();
  public void addShutdownHandler(ShutdownHandler handler);
  
  public void setThreadMap(String threadmap);
  
  public void addStatRow(int sec, int min, String label, Object[] args);
  
  public String getSituateProperty(String key);
  public void addSituatePropertiesListener(SituatePropertiesListener listener);

  public void reportStatus(int status, String message);
  public AnyMap getSituateProperties();
}
