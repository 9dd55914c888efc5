package com.dallara.situate.ci;

/**
 * An update of a configuration item, handed to CiUpdateListeners.
 */
public class CiUpdate
{
}
