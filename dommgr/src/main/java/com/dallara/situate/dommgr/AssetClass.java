/*
 * Callback contract that receives one AssetData per addAsset call.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.AssetData;

public interface AssetClass {

    void addAsset( AssetData assetData );

}
