/*
 * Checked exception for a failed connection, carrying an optional message.
 */
package cn.org.bjca.hsm.client.exceptions.sor.exceptions;

public class SOR_SVSConnectException extends Exception  {

	public SOR_SVSConnectException()
	{
		super();
	}
	
	public SOR_SVSConnectException(String message)
	{
		super(message);
	}
}
