/*
 * Checks that a container built from bootstrap XML, parsed by BootStrapConfigLoaderImpl,
 * constructs the listed component class at completeRegistration and passes it the Directory held
 * by the SituateFactory singleton, and that malformed XML or an unknown class fails with
 * SituateContainerException.
 */
package com.dallara.situate.di;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dallara.situate.Directory;
import com.dallara.situate.SituateFactory;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class SituateContainerTest
{
    public static class Component
    {
        /**
         * Static because the container creates the instance itself, so the test can only see the
         * constructor's argument through this field.
         */
        static Directory built;

        public Component(Directory dir)
        {
            built = dir;
        }
    }

    private static SituateContainer container(String xml) throws SituateContainerException
    {
        return new SituateContainerImpl(new BootStrapConfigLoaderImpl().load(new StringReader(xml)));
    }

    @Test
    void buildsTheNamedComponentsWithTheHostsDirectory() throws Exception
    {
        Directory dir = (target, method, args, timeout) -> null;
        // Must be set before completeRegistration, since the component's constructor receives the
        // directory then.
        SituateFactory.getInstance().setDirectory(dir);

        container("<bootstrapconfig><component class=\"" + Component.class.getName()
                  + "\"/></bootstrapconfig>").completeRegistration();

        assertSame(dir, Component.built);
    }

    @Test
    void refusesAMalformedFileAndAnUnknownClass()
    {
        assertThrows(SituateContainerException.class, () -> container("<bootstrapconfig><component"));
        // Both cases throw while the container is loaded or created, before completeRegistration
        // is ever called.
        assertThrows(SituateContainerException.class,
                     () -> container("<bootstrapconfig><component class=\"no.Such\"/></bootstrapconfig>"));
    }
}
