/*
 * Checks how ScriptEntry keeps its flavor entries: setting an entry whose guid is already present
 * replaces that entry, so three sets with guids g1, g2 and g2 leave two entries, and the linux one
 * wins. It then shows that clone copies the flavor entries and the acl, since editing the clone
 * leaves the original's expression at "echo 1", while the two still compare equal.
 */
package com.dallara.situate.dommgr.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.dallara.situate.Acl;

import org.junit.jupiter.api.Test;

class ScriptEntryTest
{
    @Test
    void setFlavorEntryReplacesBySameGuidAndCloneIsDeep()
    {
        ScriptEntry entry = new ScriptEntry();
        entry.setId("s1");
        entry.setAcl(new Acl());
        entry.setFlavorEntry(new ScriptEntry.ScriptFlavorEntry("default", "g1", "echo 1"));
        entry.setFlavorEntry(new ScriptEntry.ScriptFlavorEntry("unix", "g2", "ls"));
        entry.setFlavorEntry(new ScriptEntry.ScriptFlavorEntry("linux", "g2", "ls -l"));

        assertEquals(2, entry.getFlavorEntries().size());
        assertEquals("ls -l", entry.getFlavorEntry("linux").getExpression());

        // An empty flavor entry is added directly, so that clone also has to copy one with no
        // fields set.
        entry.getFlavorEntries().add(new ScriptEntry.ScriptFlavorEntry());
        ScriptEntry clone = (ScriptEntry) entry.clone();
        clone.getFlavorEntry("default").setExpression("echo 2");

        assertEquals(entry, clone);
        assertNotSame(entry.getAcl(), clone.getAcl());
        assertEquals("echo 1", entry.getFlavorEntry("default").getExpression());
    }
}
