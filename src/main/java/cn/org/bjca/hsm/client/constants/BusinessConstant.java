package cn.org.bjca.hsm.client.constants;

/**
 * Each constant is the integer code of one operation, with families grouped in numeric ranges.
 * Codes are compared as plain ints, so every value in this class must stay distinct, and it
 * currently is. They are compile-time constants, so other classes copy the values in at compile
 * time, and changing a number means recompiling every user. The largest codes, such as 2020030001,
 * are close to Integer.MAX_VALUE (2147483647), so a longer code built the same way would not
 * compile as an int.
 */
public class BusinessConstant {

	/**
	 * Zero is kept for no operation. An int field left at its Java default of 0 therefore reads as
	 * unsupported rather than as a real call such as signData (1).
	 */
	public static final int notSupportBusiness = 0;
	// / <summary>
	// /
	// 签名：
	// / 根据证书、待签名数据、参数z值，计算签名后数据返回
	// / 根据证书，因此要求已经初始化后必须可以获取到证书库里所有含私钥证书
	// / 证书库中所有证书含私钥、所有待签名技术上能够签的算法、
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">待签名数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signData = 1;
	
	/**
	 * The variant without a z value is 100000 plus the base code: 100000 + signData 1 = 100001.
	 */
	public static final int signDataWithoutZ = 100001;
	
	// <summary>
	// /
	// 验证签名：
	// / 根据证书序列号、待验签数据、已签名数据、参数z值，对原文和已签名数据进行合法性验证
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">待验签数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedData = 2;
	
	/**
	 * Same rule as signDataWithoutZ: 100000 + verifySignedData 2 = 100002.
	 */
	public static final int verifySignedDataWithoutZ = 100002;
	
	// <summary>
	// /
	// 验证签名：
	// / 根据证书序列号、待验签数据、已签名数据、参数z值，对原文和已签名数据进行合法性验证
	// / </summary>
	// / <param name="dataBuffer">待验签数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <param name="algKey">密钥</param>
	// / <param name="alg">算法</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int HASH_ALG = 10001;
	
	// <summary>
	// /
	// 验证签名：
	// / 根据证书文件、待验签数据、已签名数据，对原文和已签名数据进行合法性验证
	// / </summary>
	// / <param name="serialNumber">证书文件</param>
	// / <param name="dataBuffer">待验签数据</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int VERIFY_SIGNEDDATA_BYPUBKEY = 20001;
	// <summary>
	// /
	// 根据证书序列号、原文摘要数据、参数z值，对原文摘要数据签名之后，打包到PKCS7中返回P7文件
	// / 和signData区别在于本方法对原文摘要数据签名，且产生的P7文件不包含原文
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">原文摘要数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据，即P7文件</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signDataByP7Attach = 3;

	// <summary>
	// /
	// 验证签名：
	// / 根据证书序列号、参数z值、已签名数据、原文摘要数据，对原文摘要数据和已签名数据（即P7文件，必须为不包含原文的PKCS7格式）进行合法性验证
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <param name="dataBuffer">原文摘要数据</param>
	// / <returns>true成功（合法），false失败（非法）
	// 失败后采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedDataByP7Attach = 4;

	// <summary>
	// /
	// 签名：
	// / 根据证书序列号、XML报文待签名的节点信息、参数z值，对XML报文进行签名，并返回XML签名信息文本buffer
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">XML报文</param>
	// / <param name="tntFlags">待签名的节点标识</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signDataByXml = 5;

	// <summary>
	// /
	// 验证签名：
	// / 根据签名证书序列号、待验签数据、签名数据列表、参数z值，对XML报文各节点文本进行合法性验证，并返回验签结果列表
	// / 根据证书，因此要求已经初始化后必须可以获取到证书库里所有含私钥证书
	// / 证书库中所有证书含私钥、所有待签名技术上能够签的算法、
	// / </summary>
	// / <param name="serialNumber">待验证证书范围</param>
	// / <param name="dataBuffer">XML报文</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="tntFlagList">签名数据列表</param>
	// / <param name="resultBuffer">验签结果</param>
	// / <returns>true成功（合法），false失败（非法）
	// 失败后采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedDataByXml = 6;

	// <summary>
	// /
	// 签名：
	// / 根据证书序列号、待签名文件的fileID、参数z值，对文件打包签名后存入业务资源盒存储服务器上的文件盒中
	// / 证书库中所有证书含私钥、所有待签名技术上能够签的算法、
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="fileID">待签名文件Id信息</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedFileID">结果文件id信息</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signFile = 7;

	// <summary>
	// /
	// 验证签名：
	// / 根据证书序列号、f已签名文件的fileID，对文件进行合法性验证
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="fileID">已签名文件id信息</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedFile = 8;

	// / <summary>
	// / 获取服务端证书
	// / </summary>
	// / <param name="certFlag">0-1</param>
	// / <param name="bCert">返回证书</param>
	// / <returns></returns>
	public static final int getServerCert = 9;

	// <summary>
	// /
	// 获得入参证书的相关信息
	// / </summary>
	// / <param name="algType">算法类型</param>
	// / <param name="serialNumber">待获取证书信息的证书id</param>
	// / <param name="certInfoBuffer">获取的证书信息</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int getCertInfo = 10;

	// <summary>
	// /
	// 获得证书的某一项信息
	// / </summary>
	// / <param name="serialNumber">待获取证书信息的证书id</param>
	// / <param name="infoType">需要获取的信息id</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int getCertInfoByOid = 11;

	// <summary>
	// /
	// 验证证书信任链：
	// / 根据待验证证书id，验证证书信任链
	// / </summary>
	// / <param name="serialNumber">待验证证书id</param>
	// / <param name="isVerifyCRL">是否检查CRL，1表示检查CRL，0表示不检查CRL</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int validateCert = 12;

	// <summary>
	// /
	// 生成随机数
	// / </summary>
	// / <param name="rootKey">安全key</param>
	// / <param name="length">生成随机数个数</param>
	// / <param name="randomBuffer">生成的随机数</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int genRandom = 13;

	// <summary>
	// /
	// 加密：
	// / 根据业务密钥id，加密业务数据
	// / </summary>
	// / <param name="algKey">待加密密钥</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="symmDataBuffer">加密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmEncryptData = 14;

	/**
	 * The by-type variants of symmEncryptData (14) use 14 × 100 + n, giving 1401. The padding and
	 * CBC variants below use 14 × 10 + n, giving 141–145. The two schemes cannot collide, because
	 * their results differ in digit count.
	 */
	public static final int symmEncryptDataByType = 1401;

	/**
	 * This is the second entry of the 14 × 100 + n run: 1402.
	 */
	public static final int symmEncryptDataByTypeIsPadding = 1402;
	// <summary>
	// /
	// 加密-无补位：
	// / 根据业务密钥id，加密业务数据
	// / </summary>
	// / <param name="algKey">待加密密钥</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="symmDataBuffer">加密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmEncryptDataNoPadding = 141;

	// <summary>
	// /
	// 加密 CBC
	// / 根据业务密钥id，加密业务数据
	// / </summary>
	// / <param name="algKey">待加密密钥</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="symmDataBuffer">加密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmEncryptDataCBC = 142;

	// <summary>
	// /
	// 加密 CBC-无补位：
	// / 根据业务密钥id，加密业务数据
	// / </summary>
	// / <param name="algKey">待加密密钥</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="symmDataBuffer">加密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmEncryptDataCBCNoPadding = 143;

	// <summary>
	// /
	// 加密：
	// / 根据业务密钥id，加密业务数据
	// / </summary>
	// / <param name="algKey">待加密密钥</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="symmDataBuffer">加密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmEncryptDataCBCSM4 = 144;

	// <summary>
	// /
	// 加密-无补位：
	// / 根据业务密钥id，加密业务数据
	// / </summary>
	// / <param name="algKey">待加密密钥</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="symmDataBuffer">加密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmEncryptDataCBCSM4NoPadding = 145;

	// <summary>
	// /
	// 解密：
	// / 根据业务密钥id、加密数据、加密算法，解密业务数据
	// / </summary>
	// / <param name="algKey">待解密密钥</param>
	// / <param name="dataBuffer">待解密数据</param>
	// / <param name="symmDataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmDecryptData = 15;

	/**
	 * Decryption mirrors the encryption layout. 15 × 100 + n gives 1501 and 1502, and 15 × 10 + n
	 * gives 151–155.
	 */
	public static final int symmDecryptDataByType = 1501;

	/**
	 * This code sits exactly 100 above its encryption counterpart, symmEncryptDataByTypeIsPadding
	 * (1402).
	 */
	public static final int symmDecryptDataByTypeIsPadding = 1502;

	// <summary>
	// /
	// 解密-无补位：
	// / 根据业务密钥id、加密数据、加密算法，解密业务数据
	// / </summary>
	// / <param name="algKey">待解密密钥</param>
	// / <param name="dataBuffer">待解密数据</param>
	// / <param name="symmDataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmDecryptDataNoPadding = 151;

	// <summary>
	// /
	// 解密 CBC：
	// / 根据业务密钥id、加密数据、加密算法，解密业务数据
	// / </summary>
	// / <param name="algKey">待解密密钥</param>
	// / <param name="dataBuffer">待解密数据</param>
	// / <param name="symmDataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmDecryptDataCBC = 152;

	// <summary>
	// /
	// 解密 CBC-无补位：
	// / 根据业务密钥id、加密数据、加密算法，解密业务数据
	// / </summary>
	// / <param name="algKey">待解密密钥</param>
	// / <param name="dataBuffer">待解密数据</param>
	// / <param name="symmDataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmDecryptDataCBCNoPadding = 153;

	// <summary>
	// /
	// 解密：
	// / 根据业务密钥id、加密数据、加密算法，解密业务数据
	// / </summary>
	// / <param name="algKey">待解密密钥</param>
	// / <param name="dataBuffer">待解密数据</param>
	// / <param name="symmDataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmDecryptDataCBCSM4 = 154;

	// <summary>
	// /
	// 解密-无补位：
	// / 根据业务密钥id、加密数据、加密算法，解密业务数据
	// / </summary>
	// / <param name="algKey">待解密密钥</param>
	// / <param name="dataBuffer">待解密数据</param>
	// / <param name="symmDataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int symmDecryptDataCBCSM4NoPadding = 155;

	// <summary>
	// /
	// 获得p7签名信息
	// / </summary>
	// / <param name="signedP7Data">P7信息</param>
	// / <param name="attachedData">P7签名信息</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int getP7SignatureInfo = 16;

	// <summary>
	// /
	// 获得xml签名信息
	// / </summary>
	// / <param name="signature">xml签名信息</param>
	// / <param name="sigaturePath">xml签名信息</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int getXMLSignatureInfo = 17;

	/**
	 * 18 and 19 fill the gap in the run 1–24 of base operations, between getXMLSignatureInfo 17
	 * and createTimeStampRequest 20.
	 */
	public static final int pubKeyEncrypt = 18;

	public static final int priKeyDecrypt = 19;

	// <summary>
	// /
	// 生成时间戳请求BLOB
	// / </summary>
	// / <param name="algKey">安全key</param>
	// / <param name="dataBuffer">待时间戳数据</param>
	// / <param name="dataType">时间戳</param>
	// / <param name="requestBuffer">时间戳请求</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int createTimeStampRequest = 20;

	// <summary>
	// /
	// 生成时间戳Blob
	// / </summary>
	// / <param name="requestBuffer">时间戳请求</param>
	// / <param name="responseBuffer">生成的时间戳</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int createTimeStamp = 21;

	// <summary>
	// /
	// 生成时间戳Blob
	// / </summary>
	// / <param name="bstrAlgKey">安全key</param>
	// / <param name="dataBuffer">待时间戳数据</param>
	// / <param name="pvarTimeStampBlob">时间戳</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int createTSByOriginalData = 22;

	// <summary>
	// /
	// 验证时间戳
	// / </summary>
	// / <param name="timeStampBlob">时间戳</param>
	// / <param name="dataBuffer">原始数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int verifyTimeStamp = 23;

	// <summary>
	// /
	// 查询时间戳信息
	// / </summary>
	// / <param name="bstrTSBlob">时间戳</param>
	// / <param name="TSInfo">时间戳信息</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int getTimeStampInfo = 24;

	// 时间戳服务扩展接口
	public static final int createTimeStampNoCert = 210;
	/**
	 * 230 sits outside the contiguous 210–221 run of time-stamp extensions. 222 is still unused,
	 * and so is 231.
	 */
	public static final int verifyTimeStampByCert = 230;
	/**
	 * Codes 211–221 continue the time-stamp extensions in order after createTimeStampNoCert at
	 * 210.
	 */
	public static final int verifyTimeStampAndOriginalData = 211;
	public static final int verifyTimeStampAndOriginalDataByCert = 212;
	public static final int createTSRequest = 213;
	public static final int createTS = 214;
	/**
	 * A variant code here is its base code × 10000 + 1, so createTS 214 gives 2140001. The result
	 * is seven digits and cannot collide with the three-digit 21x run.
	 */
	public static final int createTS0033 = 2140001;
	public static final int verifyTS = 215;
	/**
	 * verifyTS 215 × 10000 + 1 = 2150001.
	 */
	public static final int verifyTS0033 = 2150001;
	public static final int verifyTSByCert = 216;
	public static final int getTSInfo = 217;
	/**
	 * getTSInfo 217 × 10000 + 1 = 2170001.
	 */
	public static final int getTSInfo0033 = 2170001;
	/**
	 * Upper-case names continue the same run (218–221). The change of naming style does not mark a
	 * separate range.
	 */
	public static final int CREAT_TS_REQUEST_BY_HASHED_DATA = 218;
	public static final int VERIFY_TS_BY_HASHED_DATA = 219;
	public static final int GET_SERVER_CERT_BY_SN = 220;
	public static final int GET_TSS_BUSINESSLOG = 221;

	// <summary>
	// /
	// PDF电子签章 根据位置信息对pdf文件签名，最终在文件中生成一个图片
	// / </summary>
	// / <param name="strSource">电子发票原文</param>
	// / <param name="strKeyStore">签名keystore</param>
	// / <param name="strKeyStorePwd">keystore密码</param>
	// / <param name="strKeyPair">keystore别名</param>
	// / <param name="strKeyPairPwd">私钥密码</param>
	// / <param name="strWaterMark">水印</param>
	// / <param name="strX">x坐标</param>
	// / <param name="strY">y坐标</param>
	// / <param name="strWidth">宽度</param>
	// / <param name="strHeight">高度</param>
	// / <param name="window">签章窗口</param>
	// / <param name="pageNum">签章页面</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int pdfSigneByTemplate = 25;

	// <summary>
	// /
	// PDF电子签章 根据关键字定位采用默认签章模板对pdf文件签名，最终在文件中生成一个图片
	// / </summary>
	// / <param name="strSource">电子发票原文</param>
	// / <param name="strKeyStore">签名keystore</param>
	// / <param name="strKeyStorePwd">keystore密码</param>
	// / <param name="strKeyPair">keystore别名</param>
	// / <param name="strKeyPairPwd">私钥密码</param>
	// / <param name="strWaterMark">水印</param>
	// / <param name="strx_y">key(x,y)</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int pdfSigneByParameter = 26;

	// <summary>
	// /
	// PDF电子签章 根据关键字查询坐标
	// / </summary>
	// / <param name="strKeyWord">自定义关键字</param>
	// / <param name="strPdf">pdf模板数据</param>
	// / <param name="strOperationName">自定义ID 即operationName</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int pdfSigneByLoaderEvent = 27;

	// <summary>
	// /
	// 封装P7EnvelopedData
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="alg">算法常量</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="sdataBuffer">待封装数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int encodeEnvelopedData = 30;
	// <summary>
	// /
	// 封装P7EnvelopedData,不重新生成对称密钥
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="alg">算法常量</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="sdataBuffer">待封装数据</param>
	// / <param name="algKey">源key</param>
	// / <param name="algIV">IV向量</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int encodeEnvelopedDataByKeyAndIV = 301;

	// <summary>
	// /
	// 封装P7EnvelopedData,不重新生成对称密钥 动态加密指定长度原文
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="alg">算法常量</param>
	// / <param name="dataBuffer">待加密数据</param>
	// / <param name="sdataBuffer">待封装数据</param>
	// / <param name="algKey">源key</param>
	// / <param name="algIV">IV向量</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int encodeP7EnvelopedDataByInDataLenAndKeyIV = 302;

	// <summary>
	// /
	// 解封装P7EnvelopedData
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="alg">算法常量</param>
	// / <param name="edataBuffer">解密数据</param>
	// / <param name="sdataBuffer">待加密数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int decodeEnvelopedData = 31;

	// <summary>
	// / 解密封装P7EnvelopedData
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="alg">算法常量</param>
	// / <param name="edataBuffer">加密数据</param>
	// / <param name="sdataBuffer">解密后数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int decodeEnvelopedData_MOF = 32;

	// <summary>
	// /
	// 保存审计日志
	// / </summary>
	// / <param name="logType">日志类型</param>
	// / <param name="originalLog">日志原文</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int saveAuditLog = 3014;

	// <summary>
	// /
	// 条件查看审计日志
	// / </summary>
	// / <param name="params">查询参数</param>
	// / <param name="logList">日志列表</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int getConditionAuditLog = 3015;

	// <summary>
	// /
	// 条件查看审计日志长度
	// / </summary>
	// / <param name="params">查询参数</param>
	// / <returns>日志长度</returns>
	public static final int getConditionAuditLogLength = 3016;

	// <summary>
	// / 关闭服务
	// / </summary>
	public static final int shutdownServer = 1001;

	// <summary>
	// / 获得当前线程数
	// / </summary>
	public static final int getActiveThreadNum = 1002;

	// <summary>
	// / 获得当前已完成的任务数
	// / </summary>
	public static final int getCompletedTaskNum = 1003;

	// <summary>
	// / 获得服务端配置参数
	// / </summary>
	public static final int getProperties_java = 2001;

	// <summary>
	// / 获得服务端配置参数
	// / </summary>
	public static final int getProperties_c = 2002;

	// <summary>
	// /
	// 验证签名并返回证书：
	// / 根据证书、待验签数据、已签名数据、参数z值，对原文和已签名数据进行合法性验证
	// / 根据证书，因此要求已经初始化后必须可以获取到证书库里所有含私钥证书
	// / 证书库中所有证书含私钥、所有待签名技术上能够签的算法、
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">待签名数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <param name="cBuffer">返回证书</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedDataAndcert = 2003;

	// <summary>
	// /
	// 根据证书序列号、原文摘要数据、参数z值，对原文摘要数据做detache签名，将签名和原文摘要数据打包到PKCS7中返回P7文件
	// / 和signDataByP7Attach区别在于，本方法生成的P7文件包含原文摘要数据
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">原文摘要数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据，即P7文件</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signDataByP7Detach = 2004;

	// <summary>
	// /
	// 验证p7detach签名：
	// / 根据证书序列号、参数z值、已签名数据、原文摘要数据，对原文摘要数据和已签名数据（即P7文件，必须为包含含原文摘要的PKCS7格式）进行合法性验证
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <param name="dataBuffer">原文摘要</param>
	// / <returns>true成功（合法），false失败（非法）
	// 失败后采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedDataByP7Detach = 2005;

	// / 获得p7签名信息，生成P7并打包时间戳
	// / </summary>
	// / <param name="serialNumber">证书序列号</param>
	// / <param name="dataBuffer">待时间戳数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="data7Buffer">生成的p7签名结果</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signDataAndTime = 2006;

	/**
	 * 验证P7 detach签名
	 */
	public static final int verifyP7DetachedSignature = 2007;

	/**
	 * Certificate-store codes take 3001–3013. The 30xx range also holds the audit-log codes
	 * 3014–3016 further up and 3017–3021 further down, so a new 30xx code must be checked against
	 * all three places.
	 */
	public static final int saveCert = 3001;
	public static final int getCert = 3002;
	public static final int containsCert = 3003;
	public static final int verifySignatureByCertSN = 3004;
	public static final int validateAndSaveCert = 3005;
	public static final int verifySignedDataByCertSN = 3006;
	public static final int getAllCert = 3007;
	public static final int deleteCert = 3008;
	public static final int getAllTempCert = 3009;
	public static final int deleteTempCert = 3010;
	public static final int getPageCerts = 3011;
	public static final int getConditionCerts = 3012;
	public static final int getConditionCertsLength = 3013;

	// <summary>
	// /
	// 签Hash并附带有签名者证书、签名时间信息。
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">待签名数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <returns>true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int signDataReAllInfo = 4001;

	// <summary>
	// /
	// 验证Hash签名：
	// / 验证hash签名并能获取签名者证书信息、签名时间等，返回签名者证书在证书库中存在的唯一雷打不动id
	// / </summary>
	// / <param name="serialNumber">证书唯一标识</param>
	// / <param name="dataBuffer">待签名数据</param>
	// / <param name="zBuffer">z值</param>
	// / <param name="bSignedData">已签名数据</param>
	// / <returns> true成功，false失败
	// 获得返回值后判断值，采用GetLastError获得错误代码，并采用</returns>
	public static final int verifySignedDataByAllInfo = 4002;

	// 验证P7签名
	public static final int verifySignedDataP7ForCPIC = 4003;

	/**
	 * 4051 and 4052 leave 4004–4050 open after the 4001–4003 signing codes.
	 */
	public static final int GET_JKS_BY_APP_NAME = 4051;

	public static final int GET_P7B_BY_APP_NAME = 4052;

	// 更新证书密钥
	public static final int updateKeyCert = 5001;

	// ,【非向量】保存证书密钥信息
	public static final int saveKeyCertInfo = 5002;

	// /【非向量】 获得已保存证书密钥id集合
	public static final int getAllTempKeyCertInfo = 5003;

	// /【非向量】删除某个证书密钥信息
	public static final int deleteTempKeyCertInfo = 5004;

	// ,【非向量】证书申请，生成公私钥对，产生p10文件返回
	public static final int getP10 = 5005;

	// /【非向量】保存私钥信息
	public static final int savePriKey = 5006;

	// /【非向量】 获得私钥信息
	public static final int getPriKey = 5007;

	// /【非向量】删除私钥信息
	public static final int deletePriKey = 5008;

	// 获取签名数据时间戳
	public static final int getSignData = 5009;

	/**
	 * This code follows getSignData (5009) and closes the 5001–5010 run.
	 */
	public static final int getSignData4GuomiJiance = 5010;

	/**
	 * 6001 签Hash并附带有签名者证书、签名时间信息。
	 */
	public static final int signHashedData = 6001;

	/**
	 * 6002 签Hash (pkcs7_detach),返回签名pkcs7和HASH值
	 */
	public static final int signHashedDataPkcs7_detach = 6002;

	/**
	 * 6003 验证Hash签名： 验证hash签名并能获取签名者证书信息、签名时间等，返回签名者证书在证书库中存在的唯一id
	 */
	public static final int verifySignatureByHashedData = 6003;

	/**
	 * 6004 创建p7attach格式，并附加时间戳 兼容sofx系列接口，user传期望获取的证书,1-倒数第二张 2-倒数第三张
	 */
	public static final int createP7DetachedAndTimeStampedData = 6004;

	/**
	 * 6005 验证并获取p7attach格式时间戳数据， 兼容sofx系列接口，user传期望获取的时间,1-不获取 2-获取
	 */
	public static final int verifyP7DetachedAndTimeStampedData = 6005;
	/**
	 * 6006 获p7attach格式时间戳数据，
	 */
	public static final int getP7DetachedAndTimeStampedDataInfo = 6006;

	/**
	 * 6007 通过p7Detach与TS的时间戳，生成P7Attach时间戳.
	 */
	public static final int generateP7DetachedByP7AndTimeStampedData = 6007;

	/**
	 * 6008 通过Hash、P7p与TS的时间戳进行验签
	 */
	public static final int VERIFYSIGN_P7_DETACH_HASH = 6008;

	/**
	 * 签名 对hash进行签名 返回原值base64格式p7 user为证书index,1为含tssca，2为不含
	 */
	public static final int SIGN_P7_DETECH_FOR_JIT = 6020;

	/**
	 * 验签 对hash进行验签 user为证书index,1为使用含tssca 2为使用不含
	 */
	public static final int VERIFY_P7_DETECH_FOR_JIT = 6021;

	/**
	 * 加密 数字信封加密
	 */
	public static final int ENVELOP_FOR_JIT = 6022;

	/**
	 * 解密 数字信封解密 param_中为 certLength+encCert+"+"+P7
	 */
	public static final int DEVELOP_FOR_JIT = 6023;

	/**
	 * 签名 对hash进行签名 返回原值base64格式p7 user为证书index,1为含tssca，2为不含
	 */
	public static final int SIGN_P7_DETACH_MOFJit = 6024;

	/**
	 * 验签 对hash进行验签 user为证书index,1为使用含tssca 2为使用不含
	 */
	public static final int VERIFY_P7_DETACH_MOFJit = 6025;

	/**
	 * 加密 数字信封加密
	 */
	public static final int ENVELOP_FOR_MOFJit = 6026;

	/**
	 * 解密 数字信封解密 param_中为 certLength+encCert+"+"+P7
	 */
	public static final int DEVELOP_FOR_MOFJit = 6027;

	/**
	 * 生成P7会签 使用第1张证书（Hash、P7）签名在原P7上进行生成新的P7
	 */
	public static final int GENERATE_P7_COUNTER_SIGN = 7001;

	/**
	 * 验证P7会签 使用第1张证书（Hash）验证新P7
	 */
	public static final int VERIFY_P7_COUNTER_SIGN = 7002;

	/**
	 * 生成P7会签(原版) 使用第1张证书（P7）签名在原P7上封装新的signInfo
	 */
	public static final int GENERATE_P7_COUNTER_SIGN_YBQ = 7003;

	/**
	 * 验证P7会签 (原版)使用第1张证书验证P7
	 */
	public static final int VERIFY_P7_COUNTER_SIGN_YBQ = 7004;

	/**
	 * 3017查询业务日志
	 */
	public static final int GET_BUSINESSLOG = 3017;

	/**
	 * 生成指定算法公私钥对
	 */
	public static final int GENERATEKEYPAIR = 90001;

	/**
	 * 导出指定参数公钥
	 */
	public static final int GETPUBKEY = 90002;

	/**
	 * 导出指定参数私钥
	 */
	public static final int GETPRIKEY_BIDDING = 90003;

	/**
	 * 批量自签证书
	 */
	public static final int GETGENERATECERT = 90004;

	/**
	 * 数字信封解密
	 */
	public static final int DECODEP7ENVELOPE = 90005;

	/**
	 * 保存公钥
	 */
	public static final int SAVEPUBKEY = 90006;

	/**
	 * 保存私钥
	 */
	public static final int SAVEPRIKEY_BIDDING = 90007;

	/**
	 * 保存证书
	 */
	public static final int SAVEGENERATECERT = 90008;

	/**
	 * 密钥解密数据接口
	 */
	public static final int PRIVATEKEY_DECRYPT_BYUID = 90009;

	/**
	 * 验证数字信封和解密
	 */
	public static final int VERIFY_AND_DECODE_P7ENVELOPE = 90010;
	/**
	 * 验证数字签名,待验签数据为Hash，
	 */
	public static final int VERIFY_P7SIGN_ATTACH_WITH_HASH =90011;

	/**
	 * System-information codes occupy 11000–11004. The TSS copies at 12000–12002 only mirror the
	 * first three.
	 */
	public static final int SAVE_SYSTEM_INFO = 11000;
	public static final int GET_SYSTEM_INFO = 11001;
	public static final int SYSTEM_INFO_LENGTH = 11002;
	public static final int IP_CONNECTED_QUERY = 11003;
	public static final int RELOAD_IPLIMIT_CONF = 11004;
	
	// 时间戳服务独立的配置KEY管理
	public static final int TSS_SAVE_SYSTEM_INFO = 12000;
	/**
	 * The time-stamp copies of the system-information codes are the same codes plus 1000: 11000,
	 * 11001 and 11002 become 12000, 12001 and 12002.
	 */
	public static final int TSS_GET_SYSTEM_INFO = 12001;
	public static final int TSS_SYSTEM_INFO_LENGTH = 12002;

	// <summary>
	// / 根据身份证号，姓名获取北京时间请求
	// / </summary>
	// / <param name="cardNo">身份证号码</param>
	// / <param name="msg">业务介绍</param>
	// / <param name="timeRequestBlob">请求</param>
	// / <returns>boolean值</returns>
	public static final int genBJTSN = 8041;

	// <summary>
	// / 根据姓名获取北京时间不签身份证号
	// / </summary>
	// / <param name="cardNo">身份证号码</param>
	// / <param name="msg">业务介绍</param>
	// / <param name="timeRequestBlob">请求</param>
	// / <returns>boolean值</returns>
	public static final int genBJTSNwithoutSFZ = 8042;

	// <summary>
	// / 根据身份证号，姓名获取北京时间请求
	// / </summary>
	// / <param name="cardNo">身份证号码</param>
	// / <param name="msg">业务介绍</param>
	// / <param name="timeRequestBlob">请求</param>
	// / <returns>boolean值</returns>
	public static final int genBJTSNRecount = 8043;

	// <summary>
	// / 根据姓名获取北京时间不签身份证号
	// / </summary>
	// / <param name="cardNo">身份证号码</param>
	// / <param name="msg">业务介绍</param>
	// / <param name="timeRequestBlob">请求</param>
	// / <returns>boolean值</returns>
	public static final int genBJTSNwithoutSFZRecount = 8044;

	// <summary>
	// / 根据被是否重计,注册获取已经存在的id
	// / </summary>
	// / <param name="cardNo">身份证号码</param>
	// / <param name="msg">业务介绍</param>
	// / <param name="timeRequestBlob">请求</param>
	// / <returns>boolean值</returns>
	public static final int genBJTKey = 8045;

	/**
	 * 数字身份服务需求缓存信息
	 */
	public final static int DSVS_SAVE_CERTREQINFO_OTHER_CA = 13001;

	/**
	 * 数字身份服务缓存获取
	 */
	public final static int DSVS_GET_CERTREQINFO_OTHER_CA = 13002;

	/**
	 * 数字身份服务签
	 */
	public final static int SIGN_DATA_BY_ID = 13003;

	/**
	 * 数字身份服务签杂凑数据
	 */
	public final static int SIGN_HASHDATA_BY_ID = 13004;

	/**
	 * 数字身份服务验签
	 */
	public final static int VERIFY_SIGNDATA_BY_ID = 13005;

	/**
	 * 数字身份服务验签杂凑数据
	 */
	public final static int VERIFY_SIGNHASHDATA_BY_ID = 13006;
	
	/**
	 * 应用id获取证书
	 */
	public final static int GET_CERT_BY_ID = 13007;
	
	/**
	 * 根据信息，获取身份信息的数量
	 */
	public final static int GET_CERTREQINFO_TOTAL = 13008;
	
	/**
	 * 根据信息，获取身份信息
	 */
	public final static int GET_CERTREQINFO_BY_ID = 13009;
	/**
	 * 签名
	 */
	public static final int SIGNDATA_NODER = 13101;
	/**
	 * 验签
	 */
	public static final int VERIFY_SIGNDATA_NODER = 13102;
	
	// SOF相关接口
	public static final int SOF_SET_CERT_TRUSTLIST = 14002002;
	/**
	 * SOF codes are consecutive from 14002002. 14002001 is not used in this class.
	 */
	public static final int SOF_GET_CERT_TRUSTLIST_ALTNAMES = 14002003;
	public static final int SOF_GET_CERT_TRUSTLIST = 14002004;
	public static final int SOF_DEL_CERT_TRUSTLIST = 14002005;
	public static final int SOF_GET_INSTANCE = 14002006;
	public static final int SOF_SET_SIGN_METHOD = 14002007;
	public static final int SOF_GET_SIGN_METHOD = 14002008;
	public static final int SOF_SET_ENCRYPT_METHOD = 14002009;
	public static final int SOF_GET_ENCRYPT_METHOD = 14002010;
	public static final int SOF_GET_SERVER_CERTIFICATE = 14002011;
	public static final int SOF_GET_SERVER_CERTIFICATE_BY_USAGE = 14002012;
	public static final int SOF_GEN_RANDOM = 14002013;
	public static final int SOF_GET_CERT_INFO = 14002014;
	public static final int SOF_GET_CERT_INFO_BY_OID = 14002015;
	public static final int SOF_VALIDATE_CERT = 14002016;
	public static final int SOF_SIGN_DATA = 14002017;
	public static final int SOF_VERIFY_SIGN_DATA = 14002018;
	public static final int SOF_SIGN_FILE = 14002019;
	public static final int SOF_VERIFY_SIGN_FILE = 14002020;
	public static final int SOF_ENCRYPT_DATA = 14002021;
	public static final int SOF_DECRYPT_DATA = 14002022;
	public static final int SOF_ENCRYPT_FILE = 14002023;
	public static final int SOF_DECRYPT_FILE = 14002024;
	public static final int SOF_SIGN_MESSAGE = 14002025;
	public static final int SOF_VERIFY_SIGNED_MESSAGE = 14002026;
	public static final int SOF_GET_INFO_FROM_SIGNED_MESSAGE = 14002027;
	public static final int SOF_SIGN_MESSAGE_DETACH = 14002028;
	public static final int SOF_VERIFY_SIGN_MESSAGE_DETACH = 14002029;
	public static final int SOF_SIGN_DATA_XML = 14002030;
	public static final int SOF_VERIFY_SIGN_DATA_XML = 14002031;
	public static final int SOF_GET_XML_SIGNATURE_INFO = 14002032;
	public static final int SOF_CREATE_TIME_STAMP_REQUEST = 14002033;
	public static final int SOF_CREATE_TIME_STAMP_RESPONSE = 14002034;
	public static final int SOF_VERIFY_TIME_STAMP = 14002035;
	public static final int SOF_GET_TIME_STAMP_INFO = 14002036;
	public static final int SOF_GET_LAST_ERROR = 14002037;
	/**
	 * These 0033 variants take the next free codes, 14002038–14002040. The base × 10000 + 1 form
	 * used for createTS0033 cannot apply here, because 14002035 × 10000 is about 1.4 × 10^11,
	 * which is beyond Integer.MAX_VALUE.
	 */
	public static final int SOF_CREATE_TIME_STAMP_RESPONSE_0033 = 14002038;//0033
	public static final int SOF_VERIFY_TIME_STAMP_0033 = 14002039;//0033
	public static final int SOF_GET_TIME_STAMP_INFO_0033 = 14002040;//0033
	
	/**
	 * getLogLevel接口实现
	 */
	public static final int getLogLevel = 3018;
	/**
	 * setLogLevel接口实现
	 */
	public static final int setLogLevel = 3019;
	/**
	 * setSyslog接口实现
	 */
	public static final int setSyslog = 3020;
	/**
	 * setMetricsLog接口实现
	 */
	public static final int setMetricsLog = 3021;
	
	//====安全接口=====================
	/**
	 * 生成指定算法公私钥对接口实现。
	 */
	public static final int SG_generateKeyPair = 12240001;
	/**
	 * sm2加密接口实现。
	 */
	public static final int SG_SM2EncData = 12240002;
	/**
	 * sm2解密接口实现。
	 */
	public static final int SG_SM2DecData = 12240003;
	/**
	 * hash数据填充。
	 */
	public static final int SG_SM3UpDate = 12240004;
	/**
	 * hash结束数据填充。
	 */
	public static final int SG_SM3Final = 12240005;
	/**
	 * sm4加密接口ECB实现。
	 */
	public static final int SG_EncECBData =12240006;
	/**
	 * sm4解密接口ECB实现。
	 */
	public static final int SG_DecECBData = 12240007;
	
	//====SDF接口
	/**
	 * 打开设备。
	 */
	public static final int SDF_OpenDevice = 120018001;
	/**
	 * 关闭设备。
	 */
	public static final int SDF_CloseDevice = 120018002;
	/**
	 * 打开会话。
	 */
	public static final int SDF_OpenSession = 120018003;
	/**
	 * 关闭会话。
	 */
	public static final int SDF_CloseSession = 120018004;
	/**
	 * 设备信息。
	 */
	public static final int SDF_GetDeviceInfo = 120018005;
	/**
	 * 产生随机数。
	 */
	public static final int SDF_GenerateRandom = 120018006;
	/**
	 * 获取私钥访问权。
	 */
	public static final int SDF_GetPrivateKeyAccessRight = 120018007;
	/**
	 * 释放私钥访问权。
	 */
	public static final int SDF_ReleasePrivateKeyAccessRight = 120018008;
	/**
	 * 导出ECC签名公钥。
	 */
	public static final int SDF_ExportSignPublicKey_ECC = 120018009;
	/**
	 * 导出ECC密钥交换公钥。
	 */
	public static final int SDF_ExportEncPublicKey_ECC = 120018010;
	/**
	 * 生成ECC密钥对并输出。
	 */
	public static final int SDF_GenerateKeyPair_ECC = 120018011;
	/**
	 * 生成会话密钥并用ECC公钥加密输出。
	 */
	public static final int SDF_GenerateKeyWithIPK_ECC = 120018012;
	/**
	 * 生成会话密钥并用ECC公钥加密输出，并返回会话密钥的句柄。
	 */
	public static final int SDF_GenerateKeyWithEPK_ECC = 120018013;
	/**
	 * 导入会话密钥并用ECC私钥解密。
	 */
	public static final int SDF_ImportKeyWithISK_ECC = 120018014;
	/**
	 * 基于ECC算法导入加密密钥对。
	 */
	public static final int SDF_ImportKey = 120018015;
	/**
	 * 销毁会话密钥。
	 */
	public static final int SDF_DestroyKey = 120018016;
	/**
	 * 外部ECC验签。
	 */
	public static final int SDF_ExternalVerify_ECC = 120018017;
	/**
	 * 内部ECC签名接口。
	 */
	public static final int SDF_InternalSign_ECC = 120018018;
	/**
	 * 内部ECC验签接口。
	 */
	public static final int SDF_InternalVerify_ECC = 120018019;
	/**
	 * 外部ECC加密接口。
	 */
	public static final int SDF_ExternalEncrypt_ECC = 120018020;
	/**
	 * 对称和非对称加密接口。	密钥有：私钥(根据索引从密码机获取私钥)	、	无密钥	；
	 */
	public static final int SDF_Encrypt = 120018021;
	/**
	 * 对称和非对称解密接口。	密钥有：私钥(根据索引从密码机获取私钥)	、	无密钥	；
	 */
	public static final int SDF_Decrypt = 120018022;
	/**
	 * 杂凑运算初始化。
	 */
	public static final int SDF_HashInit = 120018023;
	/**
	 * 杂凑运算。
	 */
	public static final int SDF_HashUpdate = 120018024;
	/**
	 * 杂凑运算继续运算。
	 */
	public static final int SDF_HashFinal = 120018025;
	/**
	 * 导出RSA签名公钥。
	 */
	public static final int SDF_ExportSignPublicKey_RSA = 120018026;
	/**
	 * 导出RSA加密公钥。
	 */
	public static final int SDF_ExportEncPublicKey_RSA = 120018027;
	/**
	 * 生成RSA签名密钥对并输出。
	 */
	public static final int SDF_GenerateKeyPair_RSA = 120018028;
	/**
	 * 生成会话密钥并用RSA公钥加密输出。
	 */
	public static final int SDF_GenerateKeyWithIPK_RSA = 120018029;
	/**
	 * 生成会话密钥并用RSA公钥加密输出，并返回会话密钥句柄。
	 */
	public static final int SDF_GenerateKeyWithEPK_RSA = 120018030;
	/**
	 * 导入会话密钥并用RSA私钥解密。
	 */
	public static final int SDF_ImportKeyWithISK_RSA = 120018031;
	/**
	 * 用RSA外部公钥加密一个对称密钥，并用与此密钥对应的内部私钥的签名保护该加密密钥。
	 */
	public static final int SDF_ExchangeDigitEnvelopeBaseOnRSA = 120018032;
	/**
	 * 基于ECC密钥交换协议，产生协商数据并输出。
	 */
	public static final int SDF_GenerateAgreementDataWithECC = 120018033;
	/**
	 * 密钥协商，参与密钥协商的一方，计算协商密钥。
	 */
	public static final int SDF_GenerateKeyWithECC = 120018034;
	/**
	 * 输出ECC密钥协商参数并计算会话密钥。
	 */
	public static final int SDF_GenerateAgreementDataAndKeyWithECC = 120018035;
	/**
	 * 基于ECC算法的数字信封转换。
	 */
	public static final int SDF_ExchangeDigitEnvelopeBaseOnECC = 120018036;
	/**
	 * 基于密钥加密密钥生成会话密钥，并返回会话密钥句柄。
	 */
	public static final int SDF_GenerateKeyWithKEK = 120018037;
	/**
	 * 导入加密的密钥。
	 */
	public static final int SDF_ImportKeyWithKEK = 120018038;
	/**
	 * 外部RSA公钥运算。
	 */
	public static final int SDF_ExternalPublicKeyOperation_RSA = 120018039;
	/**
	 * 外部RSA私钥运算。
	 */
	public static final int SDF_ExternalPrivateKeyOperation_RSA = 120018040;
	/**
	 * 内部RSA公钥运算。
	 */
	public static final int SDF_InternalPublicKeyOperation_RSA = 120018041;
	/**
	 * 内部RSA私钥运算。
	 */
	public static final int SDF_InternalPrivateKeyOperation_RSA = 120018042;
	/**
	 * 外部ECC签名。
	 */
	public static final int SDF_ExternalSign_ECC = 120018043;
	/**
	 * 外部ECC解密。
	 */
	public static final int SDF_ExternalDecrypt_ECC = 120018044;
	/**
	 * 根据会话密钥计算MAC（消息鉴别码）。
	 */
	public static final int SDF_CalculateMAC = 120018045;
	/**
	 * 创建一个文件。
	 */
	public static final int SDF_CreateFile = 120018046;
	/**
	 * 读取文件。
	 */
	public static final int SDF_ReadFile = 120018047;
	/**
	 * 写文件。
	 */
	public static final int SDF_WriteFile = 120018048;
	/**
	 * 删除文件。
	 */
	public static final int SDF_DeleteFile = 120018049;
	/**
	 * 基于内部RSA私钥的数字信封转换
	 */
	public static final int SDF_InternalPrivateKeyDecrypt_RSA = 120018050;
	
	/**
	 * The VDF codes continue the ascending SDF run at 120018051–120018053. The next code up in
	 * that run is 120018054.
	 */
	public static final int VDF_HashUpdateWithKey = 120018051;
	public static final int VDF_ImportKeyWithSessionKey = 120018052;
	public static final int VDF_ECCExportSessionKeyByHandle = 120018053;
	
	/**
	 * 基于SM2算法的数据加密。
	 */
	public static final int SDF_EncryptWithISK = 2020030001;
	/**
	 * 基于SM2算法的数据解密。
	 */
	public static final int SDF_DecryptWithISK = 2020030002;
	
	/**
	 * 因子计算
	 */
	public static final int DES_GenSM2Factor = 2020030003;
	
	/**
	 * 使用P计算签名因子
	 */
	public static final int DES_SM2Calculate = 2020030004;
	
	/**
	 * 计算解密因子
	 */
	public static final int DES_SM2CalDec = 2020030005;
	
	/**
	 * From here, SDF codes count down from 120018999. This leaves the ascending run, which ends at
	 * 120018053, free to grow upward. The lowest code taken by the downward run is 120018956.
	 */
	public static final int SDF_ImportKeyPair_ECC = 120018999;
	public static final int SDF_GenerateKeyPairEx_ECC = 120018998;
	public static final int SDF_OpenDeviceEx = 120018997;
	public static final int SDF_BackupKeyPair_ECC = 120018996;
	public static final int SDF_ImportEncKeyPair_ECC = 120018995;
	public static final int SDF_InternalDecrypt_ECC = 120018994;

	/**
	 * Key and user management codes continue the downward run, from 120018993 down to 120018981.
	 */
	public static final int genKeyPair = 120018993;
	public static final int genSymmKey = 120018992;
	public static final int delKeyPair = 120018991;
	public static final int delSymmKey = 120018990;
	public static final int changeKeyPairPin = 120018989;
	public static final int getAllKeyPair = 120018988;
	public static final int getAllSymmKey = 120018987;
	public static final int importEncryptKeyPair = 120018986;
	public static final int findUserByName = 120018985;
	public static final int saveUser = 120018984;
	public static final int getAllKeyPairSize = 120018983;
	public static final int getAllSymmKeySize = 120018982;
	public static final int isSymmKeyExist = 120018981;
	
	/**
	 * 生成会话密钥。
	 */
	public static final int SDFX_GenerateEncKey = 120018980;
	/**
	 * 导入会话密钥。
	 */
	public static final int SDFX_ImportEncKey = 120018979;
	/**
	 * 生成ECC加密密钥对
	 */
	public static final int SDFX_GenerateEncKeyPair_ECC = 120018978;
	/**
	 * 内部ECC签名
	 */
	public static final int SDFX_InternalSign_ECC = 120018977;
	/**
	 * 生成rsa加密密钥对
	 */
	public static final int SDFX_GenerateEncKeyPair_RSA = 120018976;	
	
	/**
	 * 内部rsa私钥运算，不带P1补位
	 */
	public static final int SDFX_InternalPrivateKeyOperation_RSA = 120018975; 
	
	
	/**
	 * 生成密钥对且传出主密钥加密的私钥
	 */
	public static final int SDFX_GenKeyPairWithKEK = 120018974;
	
	/**
	 * 用内部存储的密钥对主密钥做加密运算
	 */
	public static final int SDFX_EncryptWithMKey = 120018973;
	
	/**
	 * 用内部存储的密钥对主密钥做解密运算
	 */
	public static final int SDFX_DecryptWithMKey = 120018972;
	

	/**
	 * 外部ECC私钥解密
	 */
	public static final int SDFX_ExternalPriKeyDecrypt = 120018971;
	
	/**
	 * 外部ECC私钥签名
	 */
	public static final int SDFX_ExternalSignHashedData = 120018970;
	
	/**
	 * 使用导入的密钥对工作密钥的HMAC
	 */
	public static final int SDFX_CalculateHMACWithDMK = 120018969;
	
	/**
	 * 导出加密的密钥对数据密钥
	 */
	public static final int SDFX_exchangeDK = 120018968;
	
	/**
	 * 离散加密密钥
	 */
	public static final int SDFX_exchangeSecurityKey = 120018967;
	
	/**
	 * 用生成的密钥对做加密
	 */
	public static final int SDFX_ExternalPriKeyEncrypt = 120018966;
	
	/**
	 * 生成密钥，使用KEK加密导出
	 */
	public static final int SDFX_GenerateKeyWithKEK = 120018965;
	
	/**
	 * 产生数据密钥，并使用导入的密钥对加密
	 */
	public static final int SDFX_generateDK = 120018964;
	
	/**
	 * 产生工作密钥，并使用导入的密钥对加密
	 */
	public static final int SDFX_generateWK = 120018963;
	
	/**
	 * 导入的对称加密密钥对主密钥计算所
	 */
	public static final int SDFX_deriveDMKFromCMK = 120018962;
	
	/**
	 * 使用生成的ESK生成P7签名HASH计算
	 */
	public static final int SDFX_signByESKWithHash = 120018961;

	/**
	 * 生成多个随机数，调用密码机方法 C_GenerateRandom来实现。
	 */
	public static final int SDFX_GenerateRandom = 120018960;
	
	/**
	 * 分散密钥生成
	 */
	public static final int SDFX_GenDistributeKey = 120018959;
	
	/**
	 * 封装信封
	 */
	public static final int SDFX_EnvelopeEncrypt = 120018958;
	
	/**
	 * 解析信封
	 */
	public static final int SDFX_EnvelopeDecrypt = 120018957;
	
	/**
	 * 计算hmac
	 */
	public static final int SDFX_CalculateHMAC = 120018956;

	// ====PMS-->COMMON
	public static final int PMS_CRYPTO_CODE = 5200;
	/**
	 * The PMS codes 5200–5201 sit above the 5001–5010 run, leaving 5011–5199 open.
	 */
	public static final int PMS_RANDOM_LOTTERY_ENCRYPT = 5201;

	// ====CHP====
	/**
	 * 生成密钥对
	 */
	public static final int CHP_GEN_OUT_KEYPAIR = 61016;
	/**
	 * 根据公钥生成Pkcs10
	 */
	public static final int CHP_GENERATEP10_BY_KEY_PAIR = 61018;
	/**
	 * 签名P7Detach
	 */
	public static final int CHP_SIGN_DIGEST_P7 = 61002;
	/**
	 * 使用私钥对杂凑数据进行签名 用索引来表示
	 */
	public static final int CHP_SIGN_DIGEST_P1 = 61008;
	/**
	 * 私钥解密数据 用索引来表示
	 */
	public static final int CHP_PRIVATE_KEY_DECRYPT = 61019;
	/**
	 * 加密密钥对数据加密
	 */
	public static final int  CHP_ENCRYPT_KEYPAIR = 61021;
	/**
	 * 生成密钥，并经公钥加密返回密文
	 */
	public static final int CHP_CONVERT_ENCKEY = 61022;
	/**
	 *生成对称密钥
	 */
	public static final int  CHP_GENSYMKEY= 61023;
	/**
	 * 加密数据 
	 */
	public static final int CHP_SYMENCRYPT = 61024;
	/**
	 * 解密数据
	 */
	public static final int  CHP_SYMDECRYPT= 61025;
	

	// ====安全接口JCE====
	public static final int SDFJ_Encrypt_jce = 120018400;
	/**
	 * The JCE codes take 120018400–120018413. They sit between the ascending SDF run, which ends
	 * at 120018053, and the descending run, which ends at 120018956.
	 */
	public static final int SDFJ_Decrypt_jce = 120018401;
	public static final int SDFJ_ExportSignPublicKey_ECC_jce = 120018402;
	public static final int SDFJ_ExportEncPublicKey_ECC_jce = 120018403;
	public static final int SDFJ_InternalSign_ECC_jce = 120018404;
	public static final int SDFJ_ExternalEncrypt_ECC_jce = 120018405;
	public static final int SDFJ_InternalDecrypt_ECC_jce = 120018406;
	public static final int SDFJ_ExportEncPublicKey_RSA_jce = 120018407;
	public static final int SDFJ_ExportSignPublicKey_RSA_jce = 120018408;
	public static final int SDFJ_InternalPrivateKeyOperation_RSA_jce = 120018409;
	public static final int SDFJ_InternalPrivateKeyDecrypt_RSA_jce = 120018410;
	public static final int SDFJ_InternalPublicKeyOperation_RSA_jce = 120018411;
	public static final int SDFJ_GenerateRandom_jce = 120018412;
	public static final int SDFJ_InternalVerify_ECC_jce = 120018413;
	
	
	/**
	 * The by-index SM2 and RSA codes continue the JCE block at 120018414–120018421. Between this
	 * block and the downward run, which ends at 120018956, lie 534 unused codes
	 * (120018422–120018955).
	 */
	public static final int SDFJ_InternalSign_SM2_ByIndex = 120018414;
	public static final int SDFJ_InternalVerify_SM2_ByIndex = 120018415;
	public static final int SDFJ_InternalEncrypt_SM2_ByIndex = 120018416;
	public static final int SDFJ_InternalDecrypt_SM2_ByIndex = 120018417;
	public static final int SDFJ_InternalSign_RSA_ByIndex = 120018418;
	public static final int SDFJ_InternalVerify_RSA_ByIndex = 120018419;
	public static final int SDFJ_InternalEncrypt_RSA_ByIndex = 120018420;
	public static final int SDFJ_InternalDecrypt_RSA_ByIndex = 120018421;
	

	
	/**
	 * Private base for the V2X codes; it is not itself an operation code. Each public V2X code is
	 * this base plus a small hex offset, so 202105100 + 0x01 = 202105101. The sum is a constant
	 * expression, so the derived codes are still compile-time constants that get inlined into
	 * callers. The SDFEX codes run 202105001–202105014, so that run can grow by 86 codes
	 * (202105015–202105100) before it reaches this base.
	 */
	private static final int V2X_base = 202105100;
	/**
	 * 生成指定算法公私钥对
	 */
	public static final int V2X_GenKeyPair = V2X_base + 0x01;
	/**
	 * Offsets are written in hex. All offsets so far are below 0x0A, so hex and decimal agree:
	 * 202105100 + 0x02 = 202105102. A future offset of 0x10 would add 16, not 10.
	 */
	public static final int V2X_signHashedData = V2X_base + 0x02;
	public static final int V2X_verifySignHashedData = V2X_base + 0x03;
	/**
	 * The offsets 0x04 and 0x05 give 202105104 and 202105105.
	 */
	public static final int V2X_ExportPublicKey_ED25519 = V2X_base + 0x04;
	public static final int V2X_ExportPublicKey_ECDSA_P256 = V2X_base + 0x05;
	/**
	 * 根据索引验证签名，索引从证书管理对象中获取
	 */
	public static final int V2X_verifySignHashedDataByindex = V2X_base + 0x06;
	

	/**
	 * 扩展对称加密，iv由上层传入，方案KEY动态变化
	 */
	public static final int Cdpf_EncryptExt = 202104001;

	/**
	 * 扩展对称解密 iv由上层传入，方案KEY动态变化
	 */
	public static final int Cdpf_DecryptExt = 202104002;

	/**
	 * 批量扩展加密 iv由上层传入，方案KEY动态变化，list返回
	 */
	public static final int Cdpf_EncryptList = 202104003;

	/**
	 * 批量扩展解密 iv由上层传入，方案KEY动态变化，list返回
	 */
	public static final int Cdpf_DecryptList = 202104004;

	/**
	 * 公证对称加密操作，当前方案KEY，零密文管理，iv管理
	 */
	public static final int Cdpf_Encrypt = 202104005;

	/**
	 * 公证对称解密操作，当前方案KEY，零密文管理，iv管理
	 */
	public static final int Cdpf_Decrypt = 202104006;

	/**
	 * 初始化设备，加载配置项
	 */
	public static final int SDFEX_Initlize = 202105001;
	/**
	 * 释放设备，卸载动态库
	 */
	public static final int SDFEX_Finalize = 202105002;
	/**
	 * 产生随机数
	 */
	public static final int SDFEX_GenerateRandom = 202105003;
	/**
	 * 根据用户口令和初始向量计算KEK
	 */
	public static final int SDFEX_KdfWithKEK = 202105004;
	/**
	 * 用指定的密钥加密数据
	 */
	public static final int SDFEX_Encrypt = 202105005;
	/**
	 * 用指定的密钥解密数据
	 */
	public static final int SDFEX_Decrypt = 202105006;
	/**
	 * 用指定的KEK加密数据
	 */
	public static final int SDFEX_EncryptWithKEK = 202105007;
	/**
	 * 用指定的KEK解密数据
	 */
	public static final int SDFEX_DecryptWithKEK = 202105008;
	/**
	 * 使用指定的加密密钥计算数据的HMAC值
	 */
	public static final int SDFEX_CalculateHMacWithEncKey = 202105009;
	/**
	 * 使用指定的KEK计算数据的HMAC值
	 */
	public static final int SDFEX_CalculateHMac = 202105010;
	/**
	 * 使用指定的的加密密钥产生HMAC对象
	 */
	public static final int SDFEX_HMacInitWithEncKey = 202105011;
	/**
	 * 使用指定的KEK产生HMAC对象
	 */
	public static final int SDFEX_HMacInit = 202105012;
	/**
	 * 使用指定的HMAC对象进行运算
	 */
	public static final int SDFEX_HMacUpdate = 202105013;
	/**
	 * 结束HMAC运算
	 */
	public static final int SDFEX_HMacFinal = 202105014;
}
