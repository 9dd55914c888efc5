/*
 * Implements AgentRuntime by forwarding each method to the same-named static method of
 * AgentHelper. Only loginServiceUser adds logic of its own: it keeps results in the map field,
 * keyed by the exact parameter string, and reuses an entry for up to two minutes before asking
 * native code again.
 */
package com.dallara.situate.agent;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.alert.RuleSet;

import java.util.HashMap;

@SuppressWarnings(value = "unchecked")
class AgentRuntimeImpl implements AgentRuntime {
	
	/**
	 * Login cache keyed by the full parameter string, so any difference in the string makes a
	 * separate entry; all access synchronizes on this map.
	 */
	HashMap<String, Pair> map = new HashMap<String, Pair>();
	
	public String getInstallPath() {
		return AgentHelper.getInstallPath();
	}

	public void setPassword(String key, String value, String userPlain) {
		AgentHelper.setPassword(key, value, userPlain);
	}
	public String getPassword(String key, String userCipher) {
		return AgentHelper.getPassword(key, userCipher);
	}
	
	public void setPassword(String key, String value) {
		AgentHelper.setPassword(key, value);
	}
	
	public String getPassword(String key) {
		return AgentHelper.getPassword(key);
	}
	
	public String decodePassword(String encoded) {
		return AgentHelper.decodePassword(encoded);
	}
	
	public String[] validateLogin(String username, String passwd) {
		return AgentHelper.validateLogin(username, passwd);
	}
	
	public String[] getNativeGroups(String username) {
		return AgentHelper.getNativeGroups(username);
	}
	
	public String[] getLocalAuthServices() {
		return AgentHelper.getLocalAuthServices();
	}
	
	public String getServesDomain() {
		return AgentHelper.getServesDomain();
	}
	
	public String getServerMode() {
		return AgentHelper.getServerMode();
	}
	
	public String getAuthenticates() {
		return AgentHelper.getAuthenticates();
	}
	
	public String getLicenseValue(String attr) {
		return AgentHelper.getLicenseValue(attr);
	}
	
	public String getLicenseKeys() {
		return AgentHelper.getLicenseKeys();
	}
	
	public Attributes getLicense() {
		return AgentHelper.getLicense();
	}
	
	public boolean setLicense(String liceFile) {
		return AgentHelper.setLicense(liceFile);
	}
	
	public Attributes getLicenseRequest() {
		return AgentHelper.getLicenseRequest();
	}
	
	public void setThreadMap(String threadmap) {
		AgentHelper.setThreadMap(threadmap);
	}
	
	public boolean isLicenseExpired() {
		return AgentHelper.isLicenseExpired();
	}
	
	/**
	 * Cache entry holding the principal returned for a parameter string, which may be null, and
	 * the System.currentTimeMillis value at which it was stored.
	 */
	static class Pair {
		public Principal p;
		long t;
	}
	
	// Login results are cached per parameter string for a short time.
	public Principal loginServiceUser(String comma_delimited_params) {
		// The lock is held across the native login, so concurrent calls run one at a time. Two
		// callers with the same string cause only one native login: the second waits and then
		// finds the new entry.
		synchronized(map) {
			Pair pair = map.get(comma_delimited_params);
			if(pair != null) {
				final long maxtime = 1000 * 120; // 2 minutes
				long elapsed = System.currentTimeMillis() - pair.t;
				// The comparison is strict: an entry stored at t=0 is reused at 119999 ms elapsed,
				// but at 120000 ms it falls through and is removed.
				if(elapsed < maxtime) return pair.p;
				// If the native login below throws, the expired entry is already gone and nothing
				// new is stored, so the next call tries again.
				map.remove(comma_delimited_params);
			}
		  
		  Principal p = AgentHelper.loginServiceUser(comma_delimited_params);
		  pair = new Pair();
		  // The timestamp is taken after the login returns, so the two minutes count from when the
		  // result arrived; a null result is cached like a principal.
		  pair.t = System.currentTimeMillis();
		  pair.p = p;
		  map.put(comma_delimited_params, pair);
		  return p;
		}
	}
	
	public Directory getServesDirectory() {
		return AgentHelper.getServesDirectory();
	}
	
	public void notifyRuleSetAddOrChange(RuleSet set, String[] server_authorized_to_receive_change) {
		AgentHelper.notifyRuleSetAddOrChange(set, server_authorized_to_receive_change);
	}
	
	public void notifyRuleSetRemoved(String className, String methodName, String[] server_authorized_to_receive_change) {
		AgentHelper.notifyRuleSetRemoved(className, methodName, server_authorized_to_receive_change);
	}

	public void registerRuleHelper(RuleHelper helper) {
		AgentHelper.registerRuleHelper(helper);
	}
	
	public void setLastTick(long tick) {
		AgentHelper.setLastTick(tick);
	}
	
	public void addStatRow(int sec, int min, String label, Object[] args) {
		AgentHelper.addStatRow(sec, min, label, args);
	}
	
	public void startStatEntry() {
		AgentHelper.startStatEntry();
	}
	
	public void endStatEntry() {
		AgentHelper.endStatEntry();
	}

	public void setReady(boolean ready) {
		AgentHelper.setReady(ready);
	}
	
	public String getHostname() {
	  return AgentHelper.getHostname();
	}
	
	public void addShutdownHandler(ShutdownHandler handler) {
	  AgentHelper.addShutdownHandler(handler);
	}
	
  public String getSituateProperty(String key) {
    return AgentHelper.getSituateProperty(key);
  }
  
    public void addSituatePropertiesListener(SituatePropertiesListener listener) {
      AgentHelper.addSituatePropertiesListener(listener);
    }
  
    public void reportStatus(int status, String message){
      AgentHelper.reportStatus(status, message);
    }
      
      public AnyMap getSituateProperties(){
        return AgentHelper.getSituateProperties();
      }  
  
}
