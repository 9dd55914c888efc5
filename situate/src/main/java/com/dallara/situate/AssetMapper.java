package com.dallara.situate;

/**
 * Maps assets; the host keeps the one set through AssetMapperHelper.
 */
public interface AssetMapper
{
}
