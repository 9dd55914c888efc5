/*
 * Checked exception declared by Endpoint.testConnection. Its four constructors pass a message, a
 * cause, both or neither straight to Exception.
 */
package com.dallara.situate.dommgr.endpoint;

public class EndpointTestConnectionException extends Exception
{
    public static final long serialVersionUID = 9128988082716965884L;

    public EndpointTestConnectionException()
    {
        super();
    }

    public EndpointTestConnectionException(String msg)
    {
        super(msg);
    }

    public EndpointTestConnectionException(String msg, Throwable t)
    {
        super(msg, t);
    }

    public EndpointTestConnectionException(Throwable t)
    {
        super(t);
    }
}
