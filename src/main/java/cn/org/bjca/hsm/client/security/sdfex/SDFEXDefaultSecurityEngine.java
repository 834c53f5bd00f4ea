/*
 * Sends each SDFEX operation to a remote server as one request and hands back the reply body.
 * Every operation builds a parameter list from its arguments with MsgManager and sends it under
 * its own BusinessConstant code to the group held in groupName. It then checks the reply's state
 * id: 0 returns the raw body, and any other value logs the body decoded as text and throws
 * CommonClientException. groupName is set only when getEXActiveThreadNum succeeds, so that call
 * has to come first, and the factory in SDFEXSecurityEngineDeal makes it right after construction.
 */
package cn.org.bjca.hsm.client.security.sdfex;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.constants.BusinessConstant;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.manager.MsgManager;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SDFEXDefaultSecurityEngine extends SDFEXSecurityEngineDeal
{
	/**
	 * Builds the parameter lists and does the send-and-receive for this engine's app name; every
	 * operation on this engine goes through this one instance.
	 */
	private MsgManager msgManager;
	/**
	 * Target group for every SDFEX request; null until getEXActiveThreadNum gets a state id of 0,
	 * after which it holds GroupManager.HSM_GROUP_NAME.
	 */
	private String groupName;
	
	/**
	 * The app name goes only into the MsgManager; no request is sent here, so groupName is still
	 * null when the constructor returns.
	 */
	public SDFEXDefaultSecurityEngine(String appName)
	{
		msgManager = new MsgManager(appName);
		
	}
	
	/**
	 * Asks the server for its active thread count with an empty parameter list and, on success,
	 * sets groupName as a side effect. A non-zero state id is logged and yields 0 instead of an
	 * exception, so a return of 0 can mean either an idle server or a failed reply; whatever
	 * sendAndReceiveMsg throws passes straight through.
	 */
	public int getEXActiveThreadNum() throws SVSConnectException, CommonClientException
	{
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		// The group is named here because groupName is not set until this reply
		// succeeds.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(GroupManager.HSM_GROUP_NAME, BusinessConstant.getActiveThreadNum, paramList);
		// State id 0 means success for every request in this class; on success the body is the
		// result, otherwise it is decoded as text for the log.
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			// the group is only remembered once the server has answered successfully
			groupName = GroupManager.HSM_GROUP_NAME;
			// The reply body becomes an int through ArrayByteUtil.byteToInt, which sets the byte
			// order and the length it expects.
			int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
			return activeThreadNum;
		}
		else
		{
			LoggerUtil.errorlog("getEXActiveThreadNum error,"+converMsgEncoding(msgBody));
			return 0;
		}
	}
	
	@Override
	public byte[] SDFEX_Initlize() throws SVSConnectException, CommonClientException
	{
		ArrayList<ParamEntity> paramList = msgManager.makeParamList();
		// Relies on groupName, so the engine must first have had a successful getEXActiveThreadNum
		// for this request to address the hsm group.
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_Initlize,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_Initlize error,"+converMsgEncoding(msgBody));
			// The body is decoded a second time for the exception text; if the encoding is
			// unsupported, both the log line and the message end in the word null.
			throw new CommonClientException("SDFEX_Initlize error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_Finalize(byte[] pHandle) throws SVSConnectException, CommonClientException
	{
		// The request carries only the handle, and the reply body is returned as is.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_Finalize,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_Finalize error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_Finalize error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_GenerateRandom(byte[] pHandle, int len) throws SVSConnectException, CommonClientException
	{
		// len is sent as an int parameter; the length of the returned body is decided by the
		// server and is not compared with len here.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle,len);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_GenerateRandom,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_GenerateRandom error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_GenerateRandom error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_KdfWithKEK(byte[] pHandle, byte[] pucFactor, int uiKeyIndex, int uiKEKIndex, int uiKEKAlgID)
			throws SVSConnectException, CommonClientException
	{
		// pucFactor is followed by the key index, the KEK index and the KEK algorithm id, in the
		// order the method declares them.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, pucFactor, uiKeyIndex, uiKEKIndex, uiKEKAlgID);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_KdfWithKEK,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_KdfWithKEK error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_KdfWithKEK error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_Encrypt(byte[] pHandle, int uiKeyIndex, int uiAlgID, byte[] iv, int paddingMode,
			byte[] inData) throws SVSConnectException, CommonClientException
	{
		// iv, paddingMode and the data all travel in one request, so each call is a single round
		// trip and the client keeps nothing between calls.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiKeyIndex, uiAlgID, iv, paddingMode, inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_Encrypt,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_Encrypt error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_Encrypt error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_Decrypt(byte[] pHandle, int uiKeyIndex, int uiAlgID, byte[] iv, int paddingMode,
			byte[] encData) throws SVSConnectException, CommonClientException
	{
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiKeyIndex, uiAlgID, iv, paddingMode, encData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_Decrypt,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_Decrypt error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_Decrypt error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_EncryptWithKEK(byte[] pHandle, int uiAlgID, byte[] iv, int paddingMode, byte[] inData,
			int uiKEKIndex, int uiKEKAlgID, byte[] encKEKinData) throws SVSConnectException, CommonClientException
	{
		// Unlike SDFEX_Encrypt, no uiKeyIndex is sent; uiKEKIndex, uiKEKAlgID and encKEKinData
		// follow the data in the parameter list instead.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiAlgID, iv, paddingMode, inData, 
				uiKEKIndex, uiKEKAlgID, encKEKinData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_EncryptWithKEK,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_EncryptWithKEK error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_EncryptWithKEK error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_DecryptWithKEK(byte[] pHandle, int uiAlgID, byte[] iv, int paddingMode, byte[] encData,
			int uiKEKIndex, int uiKEKAlgID, byte[] encKEKinData) throws SVSConnectException, CommonClientException
	{
		// Parameter layout mirrors SDFEX_EncryptWithKEK, with encData in the place of inData.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiAlgID, iv, paddingMode, encData, 
				uiKEKIndex, uiKEKAlgID, encKEKinData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_DecryptWithKEK,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_DecryptWithKEK error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_DecryptWithKEK error,"+converMsgEncoding(msgBody));
		}		
	}

	@Override
	public byte[] SDFEX_CalculateHMacWithEncKey(byte[] pHandle, int uiKEKIndex, int uiKEKAlgID, byte[] encKEKinData,
			byte[] inData) throws SVSConnectException, CommonClientException
	{
		// encKEKinData and inData are sent in that order, after the KEK index and algorithm id.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiKEKIndex, uiKEKAlgID, encKEKinData, inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_CalculateHMacWithEncKey,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_CalculateHMacWithEncKey error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_CalculateHMacWithEncKey error,"+converMsgEncoding(msgBody));
		}		
		
	}

	@Override
	public byte[] SDFEX_CalculateHMac(byte[] pHandle, int uiKeyIndex, byte[] inData) throws SVSConnectException, CommonClientException
	{
		// One request covers the whole computation, with the key chosen by uiKeyIndex alone, as
		// opposed to the Init, Update and Final sequence.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiKeyIndex, inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_CalculateHMac,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_CalculateHMac error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_CalculateHMac error,"+converMsgEncoding(msgBody));
		}	
	}

	@Override
	public byte[] SDFEX_HMacInitWithEncKey(byte[] pHandle, int uiKEKIndex, int uiKEKAlgID, byte[] encKEKinData)
			throws SVSConnectException, CommonClientException
	{
		// The body is returned unchanged; this engine keeps no HMAC state, so anything needed by
		// later Update or Final calls must travel in the bytes the caller sends.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiKEKIndex, uiKEKAlgID, encKEKinData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_HMacInitWithEncKey,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_HMacInitWithEncKey error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_HMacInitWithEncKey error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_HMacInit(byte[] pHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException
	{
		// Only the handle and key index are sent; the reply body is returned as is.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, uiKeyIndex);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_HMacInit,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_HMacInit error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_HMacInit error,"+converMsgEncoding(msgBody));
		}
	}

	@Override
	public byte[] SDFEX_HMacUpdate(byte[] pHandle, byte[] ctx, byte[] inData) throws SVSConnectException, CommonClientException 
	{
		// ctx goes back to the server with each chunk of inData, and the client stores nothing
		// between calls, so the caller decides which ctx bytes to send next.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, ctx, inData);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_HMacUpdate,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_HMacUpdate error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_HMacUpdate error,"+converMsgEncoding(msgBody));
		}		
		
	}

	@Override
	public byte[] SDFEX_HMacFinal(byte[] pHandle, byte[] ctx) throws SVSConnectException, CommonClientException
	{
		// Sends ctx with no data; the returned body is handed back unchanged.
		ArrayList<ParamEntity> paramList = msgManager.makeParamList(pHandle, ctx);
		MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName,BusinessConstant.SDFEX_HMacFinal,paramList);
		int serverStatus = msgEntry.getStateId();
		byte[] msgBody = msgEntry.getParamBody();
		
		if(serverStatus == 0)
		{
			return msgBody;
		}
		else
		{
			LoggerUtil.errorlog("SDFEX_HMacFinal error,"+converMsgEncoding(msgBody));
			throw new CommonClientException("SDFEX_HMacFinal error,"+converMsgEncoding(msgBody));
		}			
	}
	
	/**
	 * Turns an error body into text for logs and exceptions, using the configured
	 * ConnConfigReader.encoding. Null or empty input yields an empty string. An unsupported
	 * encoding prints the stack trace and yields null, which string concatenation then shows as
	 * null.
	 */
	private static String converMsgEncoding(byte[] msgBody)
	{
		if(msgBody == null || msgBody.length == 0)
			return "";
		
		String msg = null;
		try
		{
			msg = new String(msgBody, ConnConfigReader.encoding);
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return msg;
	}	
	
}
