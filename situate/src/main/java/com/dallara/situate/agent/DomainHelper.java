package com.dallara.situate.agent;

public class DomainHelper {

	/** 
	 * Update certificate for some type.
	 * @param type the type the certificate belongs to
	 * @param id_cert PEM formated certificate
	 * @return String registration ID of the certificate.
	 * @throws DomainOperationException is thrown when
	 *   the domain cannot be updated.
	 */
  public static native String updateCert(String type, String id_cert) throws DomainOperationException;

  /**
   * Add item to some type. It will be encrypted using the type's
   * policy.
   * @param type Can be SMTP or ODBC.
   * @param name SMTP = ID; ODBC = name
   * @param descr SMTP = not used; ODBC = user
   * @param value SMTP = unencrypted event data; ODBC = unencrypted password
   * @return String registration ID of the encrypted item
   * @throws DomainOperationException if the update failed
   */
  public static native String add(String type, String name, String descr, String value) throws DomainOperationException;
  
  /**
   * Remove item from some type. It must be previously registered with
   * add (or be a well-known)
   * @param type Can be SMTP or ODBC
   * @param name SMTP = ID; ODBC = name
   * @param descr SMTP = not used; ODBC = user
   * @param regid the registration ID of the item and "*" for wildcard;
   *    any combination of wildcard may appear.
   * @throws DomainOperationException if removal failed
   */
  public static native void remove(String type, String name, String descr, String regid) throws DomainOperationException;
  
	/**
	 * Add the helper to domain. Should only be called
	 * once.
	 */
  public static native void registerIdentifyHelper(IdentifyHelper helper);
}
