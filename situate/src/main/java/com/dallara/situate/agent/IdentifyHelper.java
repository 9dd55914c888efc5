package com.dallara.situate.agent;

/**
 * Helper registered with the domain through DomainHelper.registerIdentifyHelper.
 */
public interface IdentifyHelper
{
}
