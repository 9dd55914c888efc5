/*
 * Checked exception that carries only a reason message and has no cause.
 */
package com.dallara.situate.agent;

public class DomainOperationException extends Exception {

	public DomainOperationException(String reason) {
		super(reason);
	}
	
	private static final long serialVersionUID = -6090614144351845947L;

}
