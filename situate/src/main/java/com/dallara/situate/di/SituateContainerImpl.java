package com.dallara.situate.di;

import com.dallara.situate.Directory;
import com.dallara.situate.SituateFactory;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.PicoBuilder;
import org.picocontainer.PicoException;

/**
 * A PicoContainer of the configured component classes, loaded through the context class loader
 * of the thread that creates it; each component is built once, by constructor injection.
 */
public class SituateContainerImpl implements SituateContainer
{
    /**
     * With caching, each component is one instance, shared by everything that depends on it.
     */
    private final MutablePicoContainer pico = new PicoBuilder().withCaching().build();

    public SituateContainerImpl(BootStrapConfig config) throws SituateContainerException
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        for (String name : config.getComponentClassNames())
        {
            try
            {
                // Only the class is registered here. Instances are built in completeRegistration.
                pico.addComponent(loader.loadClass(name));
            }
            catch (ClassNotFoundException e)
            {
                throw new SituateContainerException("Unknown component class " + name, e);
            }
        }
    }

    public void completeRegistration() throws SituateContainerException
    {
        try
        {
            // Directory is registered only here, so components that need it can be built only
            // after this call.
            pico.addComponent(Directory.class, SituateFactory.getInstance().getDirectory());
            // getComponents instantiates every component, so unresolved dependencies fail here
            // rather than on first use.
            pico.getComponents();
        }
        catch (PicoException e)
        {
            throw new SituateContainerException("Unable to build the components", e);
        }
    }
}
