package com.dallara.situate;

/**
 * The data of an asset.
 */
public class AssetData
{
}
