/*
 * Checked exception reporting that an application was not found, with an optional message.
 */
package cn.org.bjca.hsm.client.exceptions.sor.exceptions;

public class SOR_AppNotFoundException extends Exception {

	public SOR_AppNotFoundException()
	{
		super();
	}
	
	public SOR_AppNotFoundException(String message)
	{
		super(message);
	}
}
