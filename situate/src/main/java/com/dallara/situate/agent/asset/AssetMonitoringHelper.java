package com.dallara.situate.agent.asset;

/**
 * The native monitor is keyed by pathName, so a stop call must use the same string as the matching
 * start call.
 */
public class AssetMonitoringHelper
{
    /**
     * Start monitoring an asset.
     *
     * @param pathName the directory to monitor
     */
    public native static void startAssetMonitor (String pathName);

    /**
     * Stop monitoring an asset
     *
     * @param pathName the directory
     */
    public native static void stopAssetMonitor (String pathName);
}
