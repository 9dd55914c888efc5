/*
 * Keeps two lookups keyed by id: one maps a project id to its display name, and one maps a release
 * id to a name-and-tag pair. The add methods fill them, and they are read one entry at a time or
 * as whole maps. Adding an id that is already present replaces its entry, since both lookups use
 * HashMap.put.
 */
package com.dallara.situate.dommgr;

import java.io.Serializable;
import java.util.HashMap;

/*
 * Maps project and release ids to their display names.
 */

public class GraphNameInfo implements Serializable
{
	public static final long serialVersionUID = -1414548353687389086L;

	private HashMap<String,String> projectMap;

	private HashMap<String,ReleaseInfo> releaseMap ;

	public GraphNameInfo()
	{
		this.projectMap = new HashMap<String,String>();
		this.releaseMap = new HashMap<String,ReleaseInfo>();
	}

	public void addProject( String id, String name ){
		this.projectMap.put( id, name);
	}
	
	public void addRelease( String id, String name, String tag ){
		this.releaseMap.put( id, new ReleaseInfo(name, tag));
	}
	
	/**
	 * Returns the live map, so changes the caller makes show up in later lookups; getReleaseMap
	 * behaves the same way.
	 */
	public HashMap<String,String> getProjectMap(){
		return this.projectMap;
	}
	
	
	public HashMap<String,ReleaseInfo> getReleaseMap(){
		return this.releaseMap;
	}
	
	public String getProjectName( String id ){
		return this.projectMap.get(id);
	}
	
	/**
	 * An unknown id gives "". Otherwise a non-empty tag is bracketed after the name, e.g. name
	 * "R1" with tag "v2" gives "R1 [v2]", while tag null or "" gives "R1".
	 */
	public String getReleaseNameAndTag( String id ){
		String val = "";
		ReleaseInfo ri = this.releaseMap.get(id);
		if( ri != null ){
			String tag = ri.getTag();
			if( tag != null && tag.length() > 0 ){
				val = ri.getName() + " [" + tag + "]";
			} else {
				val = ri.getName();
			}
		}
		return val;
	}
	
	 public class ReleaseInfo implements Serializable
	 {
	 	public static final long serialVersionUID = -8784769302271924486L;

	 	private String name;
	 	private String tag;
	 	
	 	public ReleaseInfo( String name, String tag )
	 	{
	 		this.name = name;
	 		this.tag = tag;
	 	}
	 	
	 	public String getName(){ return this.name; }
	 	public String getTag(){ return this.tag; }
	 }
}
