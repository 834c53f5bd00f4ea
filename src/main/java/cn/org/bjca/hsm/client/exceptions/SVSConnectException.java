/*
 * Checked exception for a failed connection, carrying an optional message.
 */
package cn.org.bjca.hsm.client.exceptions;

public class SVSConnectException extends Exception{

	public SVSConnectException(){
		super();
	}
	
	public SVSConnectException(String msg){
		super(msg);
	}
}
