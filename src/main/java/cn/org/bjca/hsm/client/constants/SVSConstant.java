package cn.org.bjca.hsm.client.constants;

/**
 * 说明:服务端返回码常量值
 * 
 */
public class SVSConstant{
	/**
	 * 当前接口版本
	 */
	public static final int SVS_VERSION = 2;
	
	/**
	 * 服务端不支持该方法
	 */
	public static final int SERVER_NotSupportThisMethod = 3;
	
	/************服务端编码-需要返回到客户端的状态码***************/
	
	/**
	 * 接口调用成功
	 */
	public static final int CLIENT_STATE_SUCCESS = 0;
	
	/**
	 * 最大支持1M字节
	 */
	public static final int parameter_largest_length_1 = 1000000;
	
	/**
	 * 最大支持2M字节
	 */
	public static final int parameter_largest_length_2 = 2000000;
	
	/**
	 * 最大支持5M字节
	 */
	public static final int parameter_largest_length_3 = 5000000;
	
	/**
	 * 最大支持10M字节
	 */
	public static final int parameter_largest_length_4 = 10000000;
	
	/**
	 * 大于5M字节，开启大文件加密模式
	 */
	public static final int ENVELOPE_LARGEFILE_MIN = 1024 * 1024 * 5;
	
	/**
	 * 大于1G字节，不允许加密
	 */
	public static final int ENVELOPE_LARGEFILE_MAX = 1024 * 1024 * 1024;
	
	/**
	 * 对文件标记解码时，密文IV值的长度是16字节，用于ECC
	 */
	public static final int DECODE_ENVELOPE_FILE_IV_LEN_ECC = 16;
	
	/**
	 * 对文件标记解码时，密文IV值的长度是8字节，用于RSA
	 */
	public static final int DECODE_ENVELOPE_FILE_IV_LEN_RSA = 8;
}
