package com.dallara.situate;

/**
 * The data of an endpoint.
 */
public class EndpointData
{
}
