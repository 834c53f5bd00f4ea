/*
 * Client-side engine that sends each cryptographic request to a server group and turns the reply
 * into a Java result. Every operation follows one pattern: MsgManager.makeParamList packs the
 * arguments, and sendAndReceiveMsg sends them under a BusinessConstant code to the group held in
 * groupName. A reply state of 0 means success; any other state is logged and raised as a
 * CommonClientException that carries the reply body as text. groupName is set only by a successful
 * getCHPActiveThreadNum call, so one of those must run before the other operations. The factory in
 * CHPSecurityEngineDeal makes that call when it builds an engine.
 */
package cn.org.bjca.hsm.client.security.chp;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.constants.BusinessConstant;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.manager.MsgManager;
import cn.org.bjca.tcp.GroupBuilder;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.util.encoders.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CHPDefaultSecurityEngine extends CHPSecurityEngineDeal {
	/**
	 * Builds the parameter lists and does the request/reply exchange. Each engine creates its own,
	 * from the app name or "ip:port" key passed to the constructor.
	 */
	private MsgManager msgManager;
	/**
	 * Target group for every operation, and the group that CHP_finalizeEngine deletes. It stays
	 * null until a getCHPActiveThreadNum call gets state 0.
	 */
	private String groupName;

	public CHPDefaultSecurityEngine(String appName) {
		this.msgManager = new MsgManager(appName);
	}

	/**
	 * Probes the default "hsm" group with the active-thread-count request. On state 0 it binds
	 * this engine to that group and returns the count decoded by ArrayByteUtil.byteToInt. On any
	 * other state it logs the decoded reply and returns 0 without binding, so groupName keeps its
	 * earlier value. Exceptions from sendAndReceiveMsg pass straight to the caller.
	 */
	public int getCHPActiveThreadNum() throws SVSConnectException,
			CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(GroupManager.HSM_GROUP_NAME, BusinessConstant.getActiveThreadNum,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			groupName = GroupManager.HSM_GROUP_NAME;
			int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
			return activeThreadNum;
		} else {
			LoggerUtil.errorlog("getCHPActiveThreadNum error,"
					+ converMsgEncoding(msgBody));
		}
		return 0;
	}

	/**
	 * Same probe as the no-argument form, but against the group name returned by
	 * GroupManager.init(ip, port). On state 0 that name becomes this engine's target for all later
	 * operations.
	 */
	public int getCHPActiveThreadNum(String ip, int port)
			throws SVSConnectException, CommonClientException {
		String gpName = GroupManager.init(ip, port);
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(gpName, BusinessConstant.getActiveThreadNum,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			groupName = gpName;
			int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
			return activeThreadNum;
		} else {
			LoggerUtil.errorlog("getCHPActiveThreadNum error,"
					+ converMsgEncoding(msgBody));
		}
		return 0;
	}

	/**
	 * Deletes this engine's group, then empties the shared static cache, which drops the engines
	 * under every key, not only this one. The next no-argument getInstance of any family then
	 * runs GroupManager.init again because the "hsm" group is missing. Always returns true.
	 */
	@Override
	public boolean CHP_finalizeEngine() {
		GroupBuilder.delGroup(this.groupName);
		listApp.clear();
		return true;
	}

	/**
	 * Sends the algorithm type and key length, and returns the raw success reply body encoded as a
	 * Base64 string.
	 */
	@Override
	public String generateOutKeyPair(int algType, int keyLen)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(algType,
				keyLen);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_GEN_OUT_KEYPAIR,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return Base64.toBase64String(msgBody);
		} else {
			LoggerUtil.errorlog("generateOutKeyPair error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("generateOutKeyPair error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Sends encKey, cerDN and extAttr as given, and returns the success reply body Base64-encoded.
	 */
	@Override
	public String generateP10ByKeys(String encKey, String cerDN, String extAttr)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(encKey,
				cerDN, extAttr);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_GENERATEP10_BY_KEY_PAIR,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return Base64.toBase64String(msgBody);
		} else {
			LoggerUtil.errorlog("generateP10ByKeys error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("generateP10ByKeys error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * The hash bytes are sent unchanged. The signature comes back as raw bytes and is returned
	 * Base64-encoded.
	 */
	@Override
	public String signDigestP1(String encKey, byte[] PDFHash)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(encKey,
				PDFHash);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_SIGN_DIGEST_P1,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return Base64.toBase64String(msgBody);
		} else {
			LoggerUtil.errorlog("signDigestP1 error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("signDigestP1 error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * cert is Base64-decoded here before sending, so it must be Base64 text. The boolean result is
	 * produced from the reply body by ArrayByteUtil.byteToBoolean.
	 */
	@Override
	public boolean verifySignatureByHashedData(String cert, byte[] PDFHash,
			byte[] sign) throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(
				Base64.decode(cert), PDFHash, sign);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.verifySignatureByHashedData,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			LoggerUtil.errorlog("verifySignatureByHashedData error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException(
					"verifySignatureByHashedData error,"
							+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Unlike verifySignatureByHashedData, cert is passed in the String form it arrives in, not
	 * decoded. The reply is returned Base64-encoded.
	 */
	@Override
	public String signDigestP7(String encKey, byte[] PDFHash, String cert)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(encKey,
				PDFHash, cert);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_SIGN_DIGEST_P7,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return Base64.toBase64String(msgBody);
		} else {
			LoggerUtil
					.errorlog("signDigestP7 error," + converMsgEncoding(msgBody));
			throw new CommonClientException("signDigestP7 error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Only the hash and the detached signature are sent, with no certificate. The boolean result
	 * is decoded from the reply body.
	 */
	@Override
	public boolean verifySignHashedDataPkcs7_detach(byte[] PDFHash,
			byte[] p7Sign) throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(PDFHash,
				p7Sign);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.VERIFYSIGN_P7_DETACH_HASH,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return ArrayByteUtil.byteToBoolean(msgBody);
		} else {
			LoggerUtil.errorlog("verifySignHashedDataPkcs7_detach error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException(
					"verifySignHashedDataPkcs7_detach error,"
							+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * cert is Base64-decoded before sending, as in verifySignatureByHashedData. The ciphertext is
	 * returned as raw bytes, not Base64.
	 */
	@Override
	public byte[] pubKeyEncrypt(String cert, byte[] plain)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(
				Base64.decode(cert), plain);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.pubKeyEncrypt,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return msgBody;
		} else {
			LoggerUtil.errorlog("pubKeyEncrypt error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("pubKeyEncrypt error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Returns the decrypted reply bytes unchanged.
	 */
	@Override
	public byte[] priKeyDecryptByKeys(String encKey, byte[] cipherData)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(encKey,
				cipherData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_PRIVATE_KEY_DECRYPT,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return msgBody;
		} else {
			LoggerUtil.errorlog("priKeyDecryptByKeys error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("priKeyDecryptByKeys error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Only keyLen is sent, and the generated key material is returned Base64-encoded.
	 */
	@Override
	public String genSymKey(int keyLen) throws SVSConnectException,
			CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyLen);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_GENSYMKEY,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return Base64.toBase64String(msgBody);
		} else {
			LoggerUtil.errorlog("genSymKey error," + converMsgEncoding(msgBody));
			throw new CommonClientException("genSymKey error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * keyInfo, data, algType and iv are packed in that order, the same order that symDecrypt uses.
	 * The result is the raw reply body.
	 */
	@Override
	public byte[] symEncrypt(String keyInfo, byte[] plainData, int algType,
			byte[] iv) throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyInfo,
				plainData, algType, iv);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_SYMENCRYPT,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return msgBody;
		} else {
			LoggerUtil
					.errorlog("symEncrypt error," + converMsgEncoding(msgBody));
			throw new CommonClientException("symEncrypt error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Mirrors symEncrypt with the decrypt request code, and returns the raw reply bytes.
	 */
	@Override
	public byte[] symDecrypt(String keyInfo, byte[] cipherData, int algType,
			byte[] iv) throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyInfo,
				cipherData, algType, iv);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_SYMDECRYPT,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return msgBody;
		} else {
			LoggerUtil
					.errorlog("symDecrypt error," + converMsgEncoding(msgBody));
			throw new CommonClientException("symDecrypt error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * On success the reply body becomes a String through the platform default charset, not
	 * ConnConfigReader.encoding. Non-ASCII replies can therefore decode differently on machines
	 * with different defaults.
	 */
	@Override
	public String convertKeyForEncrypt(String signEncKey, String encEncryptKey,
			String EncryptCert) throws SVSConnectException,
			CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(signEncKey,
				encEncryptKey, EncryptCert);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_CONVERT_ENCKEY,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return new String(msgBody);
		} else {
			LoggerUtil.errorlog("convertKeyForEncrypt error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("convertKeyForEncrypt error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * The key bytes are sent as given. As in convertKeyForEncrypt, the success reply is decoded
	 * with the platform default charset.
	 */
	@Override
	public String encryptKeyPair(byte[] priKey, byte[] pubKey)
			throws SVSConnectException, CommonClientException {
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(priKey,
				pubKey);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.CHP_ENCRYPT_KEYPAIR,
				paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (serverStatus == 0) {
			return new String(msgBody);
		} else {
			LoggerUtil.errorlog("encryptKeyPair error,"
					+ converMsgEncoding(msgBody));
			throw new CommonClientException("encryptKeyPair error,"
					+ converMsgEncoding(msgBody));
		}
	}

	/**
	 * Renders a failure reply as text for logs and exception messages, using the configured
	 * ConnConfigReader.encoding. A null or empty body yields "", so the message reads "symEncrypt
	 * error,". If the encoding name is unsupported, the stack trace is printed and null is
	 * returned, which gives "symEncrypt error,null".
	 */
	private static String converMsgEncoding(byte[] msgBody) {
		if (msgBody == null || msgBody.length == 0) {
			return "";
		}
		String msg = null;
		try {
			msg = new String(msgBody, ConnConfigReader.encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
