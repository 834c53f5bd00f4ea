/*
 * Defines the integer status codes used by client calls, grouped by their leading digits: 1xxxx
 * for parameter checks, 2xxxx for system faults, 3xxxx for business processing, 4xxxx for client
 * file I/O, 5xxxx for the signing service database and 6xxxx for TCP connections. Within the
 * parameter range a category base ends in zero, and the code for the nth parameter is that base
 * plus n, so a too-long third parameter is 10010 + 3 = 10013. The aliases
 * ERR_PARAM_LENGTH_OVER_LONG, ERR_PARAM_VAL_OUT_OF_RANGE and ERR_PARAM_NOT_VALID equal the bare
 * bases 10010, 10020 and 10030, for use when no position is given.
 */
package cn.org.bjca.hsm.client.constants;

/**
 * 说明:服务端返回码常量值
 * 
 */
public class StateConstant {
	
	/**
	 * Zero means success, and the same value appears again as SUCCESS_RESP below and as
	 * SVSConstant.CLIENT_STATE_SUCCESS, so checks written against any of them agree. Other names
	 * also share a value: ERR_PARAM_NUM_NOT_ENOUGH and parameter_not_enough are both 10002, so a
	 * lookup from number to name cannot tell them apart. The last seven codes are static but not
	 * final, so they are not compile-time constants, and a change to one is seen by every class
	 * that reads it; each is 301000300 plus a suffix from 1 to 7.
	 */
	public static final int normal_return_success = 0;

	/** 异常处理 **/
	public static final int normal_unkown_error = 1;

	/** 接口调用失败 **/
	public static final int normal_return_false = 10001;

	/** 传参数目有误 **/
	public static final int parameter_not_enough = 10002;

	/** 返回结果集为空 **/
	public static final int normal_return_null = 10003;

	/** 错误类别-长度溢出 **/
	public static final int errorcode_node_1 = 10010;

	/** 第一个参数太长 **/
	public static final int parameter_first_toolong = 10011;

	/** 第二个参数太长 **/
	public static final int parameter_second_toolong = 10012;

	/** 第三个参数太长 **/
	public static final int parameter_third_toolong = 10013;

	/** 第四个参数太长 **/
	public static final int parameter_fourth_toolong = 10014;

	/** 第五个参数太长 **/
	public static final int parameter_fifth_toolong = 10015;

	/** 错误类别-定义域溢出 **/
	public static final int errorcode_node_2 = 10020;

	/** 第一个参数超出定义域 **/
	public static final int parameter_first_outrange = 10021;

	/** 第二个参数超出定义域 **/
	public static final int parameter_second_outrange = 10022;

	/** 第三个参数超出定义域 **/
	public static final int parameter_third_outrange = 10023;

	/** 第四个参数超出定义域 **/
	public static final int parameter_fourth_outrange = 10024;

	/** 第五个参数超出定义域 **/
	public static final int parameter_fifth_outrange = 10025;

	/** 错误类别-参数非法 **/
	public static final int errorcode_node_3 = 10030;

	/** 第一个参数非法 **/
	public static final int parameter_first_invalid = 10031;

	/** 第二个参数非法 **/
	public static final int parameter_second_invalid = 10032;

	/** 第三个参数非法 **/
	public static final int parameter_third_invalid = 10033;

	/** 第四个参数非法 **/
	public static final int parameter_fourth_invalid = 10034;

	/** 第五个参数非法 **/
	public static final int parameter_fifth_invalid = 10035;

	/** 错误类别-节点非法 **/
	public static final int errorcode_node_4 = 10040;

	/**
	 * 返回成功应答
	 */
	public static final int SUCCESS_RESP = 0;

	/**
	 * 公共参数中的参数数量不足
	 */
	public static final int ERR_PARAM_NUM_NOT_ENOUGH = 10002;

	/**
	 * 参数类型转换异常
	 */
	public static final int ERR_PARAM_TYPE_CONVERSION = 10004;

	/**
	 * 参数长度超过限定长度
	 */
	public static final int ERR_PARAM_LENGTH_OVER_LONG = errorcode_node_1;

	/**
	 * 参数值超出定义域
	 */
	public static final int ERR_PARAM_VAL_OUT_OF_RANGE = errorcode_node_2;

	/**
	 * 参数非法
	 */
	public static final int ERR_PARAM_NOT_VALID = errorcode_node_3;

	/**
	 * 系统服务不可用
	 */
	public static final int ERR_SYSTEM_SERVICE_UNAVAILABLE = 20000;

	/**
	 * 服务端返回的应答数据报文不完整
	 */
	public static final int ERR_SYSTEM_MSG_RECEIVE_UNCOMPLETED = 20001;

	/**
	 * 此code所标识的业务暂不支持
	 */
	public static final int ERR_SYSTEM_CODE_UNSUPPORTED = 20002;

	/**
	 * Base64编解码异常
	 */
	public static final int ERR_SYSTEM_BASE64 = 20003;

	/**
	 * 系统调用IP溢出异常
	 */
	public static final int ERR_SYSTEM_CALL_IP_OVERFLOW = 20004;

	/**
	 * 业务处理异常
	 */
	public static final int ERR_BIZ_DEAL_EXCEPTION = 30000;

	/**
	 * 业务处理失败
	 */
	public static final int ERR_BIZ_DEAL_FAIL = 30001;

	/**
	 * 业务处理超时
	 */
	public static final int ERR_BIZ_DEAL_TIMEOUT = 30002;

	/**
	 * 所请求的业务ID无效或暂不支持
	 */
	public static final int ERR_BIZ_ID_UNSUPPORTED = 30003;

	/**
	 * 客户端文件/目录不存在
	 */
	public static final int ERR_FILE_NOT_FOUND = 40001;

	/**
	 * 客户端创建文件读取流异常
	 */
	public static final int ERR_FILE_CREATE_READ_STREAM = 40002;

	/**
	 * 客户端关闭文件读取流异常
	 */
	public static final int ERR_FILE_CLOSE_READ_STREAM = 40003;

	/**
	 * 客户端创建文件写入流异常
	 */
	public static final int ERR_FILE_CREATE_WRITE_STREAM = 40004;

	/**
	 * 客户端关闭文件写入流异常
	 */
	public static final int ERR_FILE_CLOSE_WRITE_STREAM = 40005;

	/**
	 * 客户端保存文件异常
	 */
	public static final int ERR_FILE_SAVE_FAIL = 40006;

	/**
	 * 客户端读取文件异常
	 */
	public static final int ERR_FILE_READ_FAIL = 40007;

	/**
	 * 协同签名认证服务（数据库）操作异常
	 */
	public static final int ERR_DB_OPERATE_EXCEPTION = 50000;

	/**
	 * 客户侧用于产生签名的签名证书不存在
	 */
	public static final int ERR_DB_SIGN_KEY_CERTS_NOT_EXIST = 50101;

	/**
	 * 服务侧用于产生签名的签名证书已存在
	 */
	public static final int ERR_DB_SIGN_KEY_CERTS_EXIST = 50102;

	/**
	 * 服务侧保存用于产生签名的签名证书失败
	 */
	public static final int ERR_DB_SIGN_KEY_CERTS_SAVE_FAIL = 50103;

	/**
	 * 客户侧用于密钥交换的双证书不存在
	 */
	public static final int ERR_DB_ENCRYPT_KEY_CERTS_NOT_EXIST = 50104;

	/**
	 * 服务侧用于密钥交换的双证书已存在
	 */
	public static final int ERR_DB_ENCRYPT_KEY_CERTS_EXIST = 50105;

	/**
	 * 服务侧保存顶用于密钥交换的双证书失败
	 */
	public static final int ERR_DB_ENCRYPT_KEY_CERTS_SAVE_FAIL = 50106;

	/**
	 * 时间戳服务客户侧签名专用  证书不存在
	 */
	public static final int ERR_DB_TS_KEY_CERTS_NOT_EXIST = 50201;

	/**
	 * 时间戳服务服务端签名专用 证书已存在
	 */
	public static final int ERR_DB_TS_KEY_CERTS_EXIST = 50202;

	/**
	 * 时间戳服务保存服务端签名专用证书失败
	 */
	public static final int ERR_DB_TS_KEY_CERTS_SAVE_FAIL = 50203;

	/**
	 * socket超时异常
	 */
	public static final int ERR_TCP_CONN_TIMEOUT = 60001;

	/**
	 * 连接socket服务失败
	 */
	public static final int ERR_TCP_CONN_REFUSED = 60002;

	/**
	 * 被调用的tcp连接已经失效
	 */
	public static final int ERR_TCP_CONN_INVALID = 60003;

	/**
	 * 无私钥访问权限
	 */
	public static final int SDF_NO_PRIVATEKEY_ACCESS_RIGHT = 10060;
	
	/**
	 * 密钥对不存在
	 */
	public static final int SDF_KEYPAIR_NOT_EXIST = 10062;

	/** 空指针异常 */
	public static int NULL_POINT_ERROR_CODE = 301000301;
	/** 数组越界异常 */
	public static int INDEX_OUTOF_RANGE_ERROR_CODE = 301000302;
	/** 未知错误 */
	public static int UNKNOWN_ERROR_CODE = 301000303;
	/** 传入参数为空 */
	public static int PARAMETERS_IS_NULL_ERROR_CODE = 301000304;
	/** 传入参数格式错误 */
	public static int PARAMETERS_FORMAT_ERROR_CODE = 301000305;
	/** 传入参数长度过长 */
	public static int PARAMETERS_TOO_BIG_ERROR_CODE = 301000306;
	/** 连接服务器失败 */
	public static int CONNECT_SERVER_FAIL_ERROR_CODE = 301000307;
}
