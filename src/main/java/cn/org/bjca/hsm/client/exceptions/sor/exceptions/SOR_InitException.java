/*
 * Checked exception for an initialization failure, with an optional message.
 */
package cn.org.bjca.hsm.client.exceptions.sor.exceptions;

public class SOR_InitException extends Exception {

	public SOR_InitException()
	{
		super();
	}
	
	public SOR_InitException(String message)
	{
		super(message);
	}
}
