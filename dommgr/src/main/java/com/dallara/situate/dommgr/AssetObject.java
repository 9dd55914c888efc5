/*
 * Handle over a single AssetData that can be read, replaced or removed.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.AssetData;

public interface AssetObject {
    void remove();

    AssetData getData();

    void setData( AssetData data );

}
