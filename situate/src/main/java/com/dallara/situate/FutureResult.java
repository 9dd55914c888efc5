package com.dallara.situate;

/**
 * The result of an operation that is still running.
 */
public class FutureResult
{
}
