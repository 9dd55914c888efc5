package com.dallara.situate.agent.asset;

import com.dallara.situate.AssetMapper;

/**
 * Helper class to provide access to a native module-global.
 * This global holds the handle to a Java AssetMapper object.
 */

public class AssetMapperHelper
{
    /**
     * Set the global AssetMapper object.
     *
     * @param map the new map to set
     */
    public native static void setAssetMapper(AssetMapper map);
}
