/*
 * Declares no fields, methods, superclass or interfaces.
 */
package com.dallara.situate.dommgr;

public class SituateLifecycleOpsContainerImpl
{

}
