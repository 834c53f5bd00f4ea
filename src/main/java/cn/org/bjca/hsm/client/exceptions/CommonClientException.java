/*
 * Unchecked exception holding its own message, an optional cause and, from the three-argument
 * constructor, a numeric error code and detail text; every constructor calls super() with no
 * arguments, so only these fields carry the data.
 */
package cn.org.bjca.hsm.client.exceptions;

public class CommonClientException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
    /** 错误描述 */
	private String message;
	/** 错误堆栈信息 */
	protected Throwable history = null;
	/** 错误码 */
	private int errCode;
	/** 错误信息 */
	private String detailMsg;
	
	/**
	 * The cause is stored only in history, so getCause returns null, and errCode stays 0, which is
	 * also the success code.
	 */
	public CommonClientException(String message,Throwable cause){
		super();
		history=cause;
		this.message=message;
	}
	public CommonClientException(String message){
		super();
		this.message=message;
	}
	
	public CommonClientException(int errCode,String message,String detailMsg){
		super();
		this.errCode = errCode;
		this.message = message;
		this.detailMsg = detailMsg;
	}
	
	/**
	 * Uses history's own toString rather than its stack frames, leaves out the class name, and
	 * returns an empty string when neither field is set.
	 */
	public String toString(){
		StringBuffer exString=new StringBuffer();
		if(message!=null){
			exString.append(" Error Message："+message);
		}
		if(history!=null){
			exString.append("\r\n Error StackTrace:\n");
			exString.append(history.toString());
		}
		return exString.toString();
	}
	public String getMessage(){
		return message;
	}
	public void setMessage(String message){
		this.message=message;
	}
	
	/**
	 * @return the errCode
	 */
	public int getErrCode() {
		return errCode;
	}
	/**
	 * @param errCode the errCode to set
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	/**
	 * @return the detailMsg
	 */
	public String getDetailMsg() {
		return detailMsg;
	}
	/**
	 * @param detailMsg the detailMsg to set
	 */
	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}
	
}
