/*
 * Checked exception for a parameter value that is not supported, with an optional message.
 */
package cn.org.bjca.hsm.client.exceptions.sor.exceptions;

public class SOR_ParameterNotSupportException extends Exception {

	public SOR_ParameterNotSupportException()
	{
		super();
	}
	
	public SOR_ParameterNotSupportException(String message)
	{
		super(message);
	}
}
