package com.dallara.situate.dommgr;

import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.di.SituateContainerException;

/**
 * Module-Main of domain-dommgr: builds the components that bootstrapconfig.xml names and tells the
 * host the module runs.
 */
public class DommgrModule
{
    public static void moduleMain(ModuleClassLoader loader)
    {
        try
        {
            loader.completeRegistration();
        }
        catch (SituateContainerException e)
        {
            // A failed registration reports the no-retry status and returns, so the module never
            // reports running and setReady is never called.
            loader.reportStatus(ModuleClassLoader.STATUS_FAILED_NO_RETRY);
            return;
        }

        loader.reportStatus(ModuleClassLoader.STATUS_RUNNING);
        loader.setReady(true);
    }
}
