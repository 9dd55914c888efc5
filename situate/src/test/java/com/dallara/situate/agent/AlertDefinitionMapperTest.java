/*
 * Checks that AlertDefinitionMapper.get loads a file of tab-separated lines, each giving a key, a
 * short message, a long message and a description, and answers each of the three texts by key.
 */
package com.dallara.situate.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlertDefinitionMapperTest
{
    @Test
    void mapsAlertKeysToTheirTexts(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("alerts.txt");
        Files.writeString(file, "DISK\tDisk full\tThe disk of the agent is full\tRaised at 95% use\n");

        AlertDefinitionMapper mapper = AlertDefinitionMapper.get(file.toString());

        assertEquals("Disk full", mapper.getShortMessage("DISK"));
        assertEquals("The disk of the agent is full", mapper.getLongMessage("DISK"));
        assertEquals("Raised at 95% use", mapper.getDescription("DISK"));
        // A key with no line in the file gives null, not an exception.
        assertNull(mapper.getShortMessage("CPU"));
    }
}
