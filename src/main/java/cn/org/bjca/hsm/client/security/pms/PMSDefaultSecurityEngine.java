/*
 * Client engine that sends privacy-protection requests to a server group through a MsgManager and
 * unpacks the replies. A thread-count query must succeed first, because it records the group name
 * that every encrypt, decrypt and finalize call then uses; the base-class factory runs this query
 * when it builds an engine. Each request packs its inputs into a PmsData, DER-encodes it as the
 * message parameter, and on a zero state id decodes the reply body back into a string list.
 * Non-zero states are logged with the body decoded in the configured encoding and thrown as
 * CommonClientException, except the thread-count query, which returns 0.
 */
package cn.org.bjca.hsm.client.security.pms;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.constants.BusinessConstant;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.config.bean.PmsData;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.manager.MsgManager;
import cn.org.bjca.tcp.GroupBuilder;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

 /**
 *
 * 用于隐私保护与识别系统发起请求使用
 *
 *         PMSDefaultSecurityEngine class
 */

public class PMSDefaultSecurityEngine extends PMSecurityEngineDeal {

	/**
	 * Builds parameter lists and performs the send/receive exchange; each engine creates its own
	 * from the application name.
	 */
	private MsgManager msgManager;

	/**
	 * Group that all later requests go to; it stays null until a thread-count query gets state 0,
	 * and finalize deletes the group under this name.
	 */
	private String groupName;

	/**
	 * Constructor
	 *
	 * @param appName
	 *            application name
	 */
	public PMSDefaultSecurityEngine(String appName) {
		msgManager = new MsgManager(appName);
	}

	/**
	 * Queries the fixed hsm group with an empty parameter list. On state 0 it binds this engine to
	 * that group and returns the body read as an int; otherwise it logs the decoded body and
	 * returns 0 without binding.
	 */
	public int getPMSActiveThreadNum() throws SVSConnectException, CommonClientException {

		ArrayList<ParamEntity> paramList = msgManager.makeParamList();

		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(GroupManager.HSM_GROUP_NAME, BusinessConstant.getActiveThreadNum, paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (0 == serverStatus) {
			this.groupName = GroupManager.HSM_GROUP_NAME;
			int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
			return activeThreadNum;
		} else {
			LoggerUtil.errorlog("getPMSActiveThreadNum error," + converMsgEncoding(msgBody));
		}
		return 0;
	}

	/**
	 * Same query, but against a group that GroupManager.init builds for the given host and port;
	 * the returned name becomes this engine's group only when the reply state is 0.
	 */
	public int getPMSActiveThreadNum(String ip, int port) throws SVSConnectException, CommonClientException {

		// 初始化GroupMap
		String gpName = GroupManager.init(ip, port);

		ArrayList<ParamEntity> paramList = msgManager.makeParamList();

		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(gpName, BusinessConstant.getActiveThreadNum, paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (0 == serverStatus) {
			this.groupName = gpName;
			int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
			return activeThreadNum;
		} else {
			LoggerUtil.errorlog("getPMSActiveThreadNum error," + converMsgEncoding(msgBody));
		}
		return 0;
	}

	@Override
	public boolean PMS_finalizeEngine() {
		// Removes the connection group, then clears the shared static cache, so every cached
		// engine is dropped, not just this one, and the next PMS_getInstance call builds a new
		// one.
		GroupBuilder.delGroup(this.groupName);
		listApp.clear();
		return true;
	}

	@Override
	public List<String> PMS_Encrypt(int keyType, int enType, List<String> inData)
			throws SVSConnectException, CommonClientException, IOException {

		// Direction flag 1 here against 0 in PMS_Decrypt; both send the same PMS_CRYPTO_CODE, so
		// this flag inside the DER payload is what distinguishes the two requests.
		PmsData pmsData = new PmsData(1, keyType, enType, inData);

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pmsData.toDEREncoded());

		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.PMS_CRYPTO_CODE,
				paramList);

		int serverStatus = msgEntry.getStateId();

		byte[] msgBody = msgEntry.getParamBody();
		if (0 == serverStatus) {
			// A zero state with a null or empty body still counts as failure: control falls
			// through to the error path below, where the message is only the prefix.
			if (msgBody != null && msgBody.length != 0) {

				PmsData pmsRet = new PmsData(msgBody);
				return pmsRet.getInDataStrList();
			}
		}

		LoggerUtil.errorlog("PMS_Encrypt error," + converMsgEncoding(msgBody));
		throw new CommonClientException("PMS_Encrypt error," + converMsgEncoding(msgBody));
	}

	@Override
	public List<String> PMS_Decrypt(int keyType, int enType, List<String> inData)
			throws SVSConnectException, CommonClientException, IOException {
		PmsData pmsData = new PmsData(0, keyType, enType, inData);

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pmsData.toDEREncoded());

		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.PMS_CRYPTO_CODE,
				paramList);

		int serverStatus = msgEntry.getStateId();

		byte[] msgBody = msgEntry.getParamBody();
		if (0 == serverStatus) {
			if (msgBody != null && msgBody.length != 0) {

				PmsData pmsRet = new PmsData(msgBody);
				return pmsRet.getInDataStrList();
			}
		}

		LoggerUtil.errorlog("PMS_Decrypt error," + converMsgEncoding(msgBody));
		throw new CommonClientException("PMS_Decrypt error," + converMsgEncoding(msgBody));
	}

	/*
	 * inData:数字
	 */
	@Override
	public List<String> PMS_RandomLotteryEncrypt(int keyType, List<String> inData)
			throws SVSConnectException, CommonClientException, IOException {
		if (!isListNum(inData)) {
			throw new IllegalArgumentException("The list argument must be all numbers");
		}

		// enType is fixed at 5 instead of coming from the caller, and the request goes under
		// PMS_RANDOM_LOTTERY_ENCRYPT.
		PmsData pmsData = new PmsData(1, keyType, 5, inData);

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pmsData.toDEREncoded());

		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.PMS_RANDOM_LOTTERY_ENCRYPT,
				paramList);

		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (0 == serverStatus) {
			// Unlike PMS_Encrypt, there is no empty-body check; the body goes straight to the
			// PmsData parser.
			PmsData pmsRet = new PmsData(msgBody);
			return pmsRet.getInDataStrList();
		}
		
		LoggerUtil.errorlog("PMS_RandomLotteryEncrypt error," + converMsgEncoding(msgBody));
		throw new CommonClientException("PMS_RandomLotteryEncrypt error," + converMsgEncoding(msgBody));
	}

	@Override
	public List<String> PMS_RandomLotteryDecrypt(int keyType, List<String> inData)
			throws SVSConnectException, CommonClientException, IOException {
		if (!isListNum(inData)) {
			throw new IllegalArgumentException("The list argument must be all numbers");
		}

		// Flag 0 with enType 5, sent under PMS_CRYPTO_CODE, the same code PMS_Decrypt uses.
		PmsData pmsData = new PmsData(0, keyType, 5, inData);

		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pmsData.toDEREncoded());

		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.PMS_CRYPTO_CODE,
				paramList);

		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		if (0 == serverStatus) {
			PmsData pmsRet = new PmsData(msgBody);
			return pmsRet.getInDataStrList();
		}

		LoggerUtil.errorlog("PMS_RandomLotteryDecrypt error," + converMsgEncoding(msgBody));
		throw new CommonClientException("PMS_RandomLotteryDecrypt error," + converMsgEncoding(msgBody));
	}
	
	private boolean isListNum(List<String> list) {
		// Optional sign, then any number of digits including none: "-12" and "+7" pass, "1.5" and
		// "12a" fail, and "" or "-" also pass. The first failing element ends the scan, and an
		// empty list passes.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		for (String str : list) {
			if (!pattern.matcher(str).matches()) {
				return false;
			}
		}
		return true;
	}

	private static String converMsgEncoding(byte[] msgBody) {
		// Keeps error messages readable when the server sends no body.
		if (msgBody == null || msgBody.length == 0) {
			return "";
		}
		String msg = null;
		try {
			// If the configured charset name is unsupported, the stack trace is printed and null
			// is returned, so the caller's message ends with the text null.
			msg = new String(msgBody, ConnConfigReader.encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

}
