/*
 * Wraps one AlertDefinitionManager loaded from a file and looks up alert definitions by key. It
 * returns the long message, short message or description of a definition, or null when the key has
 * none.
 */
package com.dallara.situate.agent;

import com.dallara.situate.alert.AlertDefinition;
import com.dallara.situate.alert.AlertDefinitionManager;

import java.io.File;

/**
 * Situate alerts have various pieces of messages and descriptions.
 * This maps an alert key to those texts.
 */
public class AlertDefinitionMapper {

	private static AlertDefinitionMapper instance;
	private final AlertDefinitionManager adm = new AlertDefinitionManager();
	
	private AlertDefinitionMapper(String filename){
		adm.load(new File(filename));
	}
	
	public static AlertDefinitionMapper get(String filename){
		// Lazy single instance: the file is loaded only on the first call, and later calls return
		// that instance and ignore their filename.
		if(instance == null) instance = new AlertDefinitionMapper(filename);
		return instance;
	}
		
  public String getLongMessage(String key){
    AlertDefinition ad = adm.getAlertDefinition(key);
    if(ad == null) return null;
    return ad.getLongMessage();
  }
  
  public String getShortMessage(String key){
    AlertDefinition ad = adm.getAlertDefinition(key);
    if(ad == null) return null;
    return ad.getShortMessage();
  }
  
  public String getDescription(String key){
    AlertDefinition ad = adm.getAlertDefinition(key);
    if(ad == null) return null;
    return ad.getDescription();
  }
}
