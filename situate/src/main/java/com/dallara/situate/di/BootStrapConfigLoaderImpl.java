/*
 * Parses bootstrapconfig.xml from a reader into a BootStrapConfig that lists the names of the
 * component classes, in document order, for SituateContainerImpl to load and register.
 */
package com.dallara.situate.di;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads bootstrapconfig.xml: each component element names a component class in its class
 * attribute, e.g. &lt;component class="a.B"/&gt;.
 */
public class BootStrapConfigLoaderImpl
{
    public BootStrapConfig load(Reader reader) throws SituateContainerException
    {
        try
        {
            // getElementsByTagName searches the whole document, so component elements are found at
            // any depth.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(reader)).getElementsByTagName("component");
            List<String> names = new ArrayList<String>();

            for (int i = 0; i < nodes.getLength(); i++)
            {
                // An element with no class attribute adds an empty string to the list.
                names.add(((Element) nodes.item(i)).getAttribute("class"));
            }

            return new BootStrapConfig(names);
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            // Parser, XML and read failures are all wrapped, so callers only have to handle
            // SituateContainerException.
            throw new SituateContainerException("Unable to read the bootstrap configuration", e);
        }
    }
}
