/*
 * Checked exception for an initialization failure, with an optional message.
 */
package cn.org.bjca.hsm.client.exceptions;

public class InitException extends Exception  {

	public InitException(){
		super();
	}
	
	public InitException(String msg){
		super(msg);
	}
}
