/*
 * Holds a named script with an id, an ACL, an expand flag, a modification time and a list of
 * flavor entries. Each flavor entry pairs a flavor name and a script guid with an expression.
 * getFlavorEntry finds entries by flavor name, while setFlavorEntry updates or inserts them by
 * guid, so the list can hold two entries with the same flavor name. Equality and hashing use only
 * the id. clone copies the ACL and every flavor entry into new objects.
 */
package com.dallara.situate.dommgr.scripts;

import com.dallara.situate.Acl;

import java.io.Serializable;
import java.util.ArrayList;

public class ScriptEntry implements Serializable, Cloneable
{
   public static String DEFAULT_FLAVOR_NAME = "default";

   private static final long serialVersionUID = -3494191230710980169L;

   private Acl acl;
   private String name;
   private String id;
   private boolean expand;
   private ArrayList<ScriptFlavorEntry> flavorEntries = new ArrayList<ScriptFlavorEntry>();
   private long lastModifiedTime;

   /**
    * Scans in list order and returns the first entry with that flavor name, or null when none
    * matches. An entry whose flavor name is null makes this throw NullPointerException.
    */
   public ScriptFlavorEntry getFlavorEntry(String flavorName)
   {
      for (ScriptFlavorEntry se: flavorEntries)
         if (se.getFlavorName().equals(flavorName))  return se;

      return null;
   }

   /** if an entry with the same script guid already exists, just overwrite it. */
   public void setFlavorEntry(ScriptFlavorEntry scriptFlavorEntry)
   {
      // IF it already exists, change it..
      for (ScriptFlavorEntry se: flavorEntries)
         if (se.getScriptGuid().equals(scriptFlavorEntry.getScriptGuid()))
         {
            // On a guid match, the stored entry keeps its identity and guid and takes the new
            // expression and flavor name; the argument object itself is not stored. Adding an
            // entry with guid "g1" and name "x", then one with "g1" and "y", leaves one entry
            // named "y".
            se.setExpression(scriptFlavorEntry.expression);
            se.setFlavorName(scriptFlavorEntry.getFlavorName());
            return;
         }

      // ELSE it didn't exist, add it..
      flavorEntries.add(scriptFlavorEntry);
   }

   public Acl getAcl()
   {
      return acl;
   }

   public void setAcl(Acl acl)
   {
      this.acl = acl;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getId()
   {
      return id;
   }

   public void setId(String id)
   {
      this.id = id;
   }

   public ArrayList<ScriptFlavorEntry> getFlavorEntries()
   {
      // Returns the live list, so callers can add entries that bypass setFlavorEntry's guid check.
      return flavorEntries;
   }

   public void setFlavorEntries(ArrayList<ScriptFlavorEntry> flavorEntries)
   {
      this.flavorEntries = flavorEntries;
   }

   public boolean isExpand()
   {
      return expand;
   }

   public void setExpand(boolean expand)
   {
      this.expand = expand;
   }

   public long getLastModifiedTime() {
      return lastModifiedTime;
   }

   public void setLastModifiedTime(long time) {
      this.lastModifiedTime = time;
   }

   @Override
   public Object clone()
   {
      ScriptEntry se = new ScriptEntry();
      // The ACL is copied through its own clone, so changing the copy's ACL leaves the original
      // alone.
      if (acl != null) se.acl = (Acl)acl.clone();
      else se.acl = null;
      if (name != null) se.name = new String(name);
      else se.name = null;
      if (id != null) se.id = new String(id);
      else se.id = null;
      se.expand = expand;
      // A null flavor list stays null in the copy; otherwise each entry is cloned into a new list.
      if (flavorEntries != null) {
         se.flavorEntries = new ArrayList<ScriptFlavorEntry>();
         for (ScriptFlavorEntry sfe: flavorEntries)
            se.flavorEntries.add((ScriptFlavorEntry)sfe.clone()); 
      } else {
         se.flavorEntries = null;
      } 
      return se;
   }

   @Override
   public int hashCode() {
      final int prime = 41;
      int result = 3;
      // Hashes only the id, matching equals; a null id gives 41*3 = 123.
      result = prime * result + ((id == null) ? 0 : id.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      // Requires the exact same class, so an instance of a subclass is never equal to a
      // ScriptEntry.
      if (getClass() != obj.getClass()) {
         return false;
      }
      final ScriptEntry other = (ScriptEntry) obj;
      if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
         return false;
      }
      return true;
   }

   public static class ScriptFlavorEntry implements Serializable, Cloneable
   {
      private String flavorName;
      private String scriptGuid;
      private String expression;
      static final long serialVersionUID = -1700806560985635923L;

      /**
       * Leaves all three fields null; getFlavorEntry and setFlavorEntry would then throw on this
       * entry's name or guid.
       */
      public ScriptFlavorEntry() {};
      public ScriptFlavorEntry(String flavorName, String scriptGuid, String expression) {
         this.flavorName = flavorName;
         this.scriptGuid = scriptGuid;
         this.expression = expression;
      }

      public String getFlavorName()
      {
         return flavorName;
      }

      public void setFlavorName(String flavorName)
      {
         this.flavorName = flavorName;
      }

      public String getScriptGuid()
      {
         return scriptGuid;
      }

      public void setScriptGuid(String scriptGuid)
      {
         this.scriptGuid = scriptGuid;
      }

      public String getExpression()
      {
         return expression;
      }

      public void setExpression(String expression)
      {
         this.expression = expression;
      }

      @Override
      public Object clone() {
         // Shares the three String references, which is enough because Strings cannot be changed.
         return new ScriptFlavorEntry(flavorName, scriptGuid, expression);
      }
   }
}
