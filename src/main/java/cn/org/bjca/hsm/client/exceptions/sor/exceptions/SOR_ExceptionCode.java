/*
 * Holds long error codes for the SOR client layer, most of them formed as the base 0x0B000000 plus
 * a small hexadecimal offset, along with a shared lastErrorCode field. For example, SOR_INIT_ERR
 * is 0x0B000000 + 0x0404 = 184549376 + 1028 = 184550404.
 */
package cn.org.bjca.hsm.client.exceptions.sor.exceptions;

public class SOR_ExceptionCode {
	/**
	 * Several names share one value: SOR_FileErr and SOR_NOT_SUPPORT_YET_ERR both use offset
	 * 0x0002, and SOR_INIT_ERR, SOR_APP_NOT_FOUNT_ERR and CODE_AppNameNotExist all use 0x0404, so
	 * a code cannot be mapped back to a single name.
	 */
	public static final long SOR_FileErr = (0x0B000000 + 0X0002);
	// 1、签名验签、非对称加解密接口编码
	public static final long SOR_INIT_ERR = (0x0B000000 + 0X0404);
	public static final long SOR_PARAMETER_ERR = (0x0B000000 + 0X0419);
	public static final long SOR_CONNECT_ERR = (0x0B000000 + 0X0422);
	public static final long SOR_COMMON_CLIENT_ERR = (0X0B000000 + 0X0413);
	public static final long SOR_CERT_NOT_FOUND_ERR = (0X0B000000 + 0X0414);

	public static final long SOR_UNKNOW_ERR = (0x0B000000 + 0X0001); // 未知错误

	public static final long SOR_NOT_SUPPORT_YET_ERR = (0x0B000000 + 0X0002); // 不支持的接口调用
	public static final long SOR_FIlE_ERR = (0x0B000000 + 0X0003); // 文件操作错误
	public static final long SOR_PROVIDER_TYPE_ERR = (0x0B000000 + 0X0004); // PROVIDER类型错误
	public static final long SOR_ALGO_TYPE_ERR = (0x0B000000 + 0X0007); // 算法类型错误
	public static final long SOR_NAME_LENGTH_ERR = (0x0B000000 + 0X0008); // 名称长度错误
	public static final long SOR_NOT_INITALIZE_ERR = (0x0B000000 + 0X0011); // 未初始化
	public static final long SOR_TIME_OUT_ERR = (0x0B000000 + 0X0101); // 操作超时
	public static final long SOR_INDATA_LENGTH_ERR = (0x0B000000 + 0X0200); // 输入数据长度非法
	// 生成随机数失败
	public static final long SOR_GEN_RANDOM_ERR = (0x0B000000 + 0X0300);
	public static final long SOR_HASH_ERR = (0x0B000000 + 0X0302); // HASH运算失败
	public static final long SOR_RSA_ENC_ERR = (0x0B000000 + 0X0306); // RSA加密失败
	public static final long SOR_RSA_DEC_ERR = (0x0B000000 + 0X0307); // RSA解密失败
	public static final long SOR_CERT_NOT_FOUNT_ERR = (0x0B000000 + 0X0310); // 证书未找到
	public static final long SOR_APP_NOT_FOUNT_ERR = (0x0B000000 + 0X0404); // 应用名称未找到
	// 签名失败
	public static final long SOR_SIGN_ERR = (0x0B000000 + 0X0409);
	public static final long SOR_VERIFY_SIGN_ERR = (0x0B000000 + 0X0410); // 验签失败
	public static final long SOR_PKCS7_ENCODE_ERR = (0x0B000000 + 0X0417);
	// xml编码失败
	public static final long SOR_XML_ENCODE_ERR = (0x0B000000 + 0X0418);

	/**
	 * CODE_ParamNotValid, CODE_ParamNotEnough and SOR_PROVIDER_TYPE_ERR all equal 0x0B000004, so
	 * callers cannot tell these cases apart by value.
	 */
	public static final long CODE_ParamNotValid = (0x0B000000 + 0X0004); // 参数非法
	public static final long CODE_ParamNotEnough = (0x0B000000 + 0X0004); // 公共参数中的参数数量不足
	public static final long CODE_AppNameNotExist = (0x0B000000 + 0X0404); // 应用名称未找到

	// 协同签名认证服务（服务器端）状态码
	public static final long CODE_ServerReturnNull = 1002001; // 服务器返回数据为空
	/**
	 * The server and client service codes are plain decimals in the 1002xxx and 1003xxx ranges,
	 * outside the 0x0B000000 scheme.
	 */
	public static final long CODE_ServerRunException = 1002002; // 服务器内部异常

	// 协同签名认证服务（客户端）状态码
	public static final long CODE_ParseTSError = 1003001; // 解析请求时间戳信息错误
	public static final long CODE_DBOperateError = 1003002; // 数据库操作异常

	/**
	 * A single mutable field shared by the whole process; it starts at 0, which matches none of
	 * the codes above.
	 */
	public static long lastErrorCode = 0;

}
