/*
 * Checked exception for a parameter outside its allowed range, with an optional message.
 */
package cn.org.bjca.hsm.client.exceptions;

public class ParameterOutRangeException extends Exception {

	public ParameterOutRangeException(){
		super();
	}
	
	public ParameterOutRangeException(String msg){
		super(msg);
	}
}
