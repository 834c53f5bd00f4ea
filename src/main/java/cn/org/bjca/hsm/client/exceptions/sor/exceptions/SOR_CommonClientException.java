/*
 * Checked exception that pairs a message with an optional cause; toString prints the message and
 * the cause's own toString, without the class name.
 */
package cn.org.bjca.hsm.client.exceptions.sor.exceptions;

public class SOR_CommonClientException  extends Exception{
	
	private static final long serialVersionUID = 1L;
    /** 错误描述 */
	private String message;
	/** 错误堆栈信息 */
	protected Throwable history = null;
	
	/**
	 * The message reaches the superclass, but the cause stays only in history, so getCause returns
	 * null.
	 */
	public SOR_CommonClientException(String message,Throwable cause){
		super(message);
		this.history=cause;
		this.message=message;
	}
	public SOR_CommonClientException(String message){
		super(message);
		this.message=message;
	}
	
	public String toString(){
		StringBuffer exString=new StringBuffer();
		if(this.message!=null){
			exString.append(" Error Message："+this.message);
		}
		if(history!=null){
			exString.append("\r\n Error StackTrace:\n");
			exString.append(this.history.toString());
		}
		return exString.toString();
	}

}
