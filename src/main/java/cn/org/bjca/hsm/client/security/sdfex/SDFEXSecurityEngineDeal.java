/*
 * Factory and contract for SDFEX engines, holding one engine per app name in a static table. A
 * caller may set the profile directory and log path first, then calls SDFEX_getInstance. It makes
 * sure the hsm group exists, then returns the cached engine or builds a SDFEXDefaultSecurityEngine
 * under the class lock. The first server round trip happens while that engine is being built, and
 * only then is it stored. The abstract methods list the operations every engine must send.
 */
package cn.org.bjca.hsm.client.security.sdfex;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.exceptions.InitException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.utils.GetPathUtil;

import java.util.Hashtable;

public abstract class SDFEXSecurityEngineDeal 
{
	/**
	 * Maps each app name to its engine.
	 */
	public static Hashtable listApp = new Hashtable();
	
    /**
     * Runs when the class loads, before any factory call or subclass code, so the log file names
     * are fixed before anything is logged.
     */
    static 
    {
		LoggerUtil.setDebugName("SVSClient_debug.log");
		LoggerUtil.setSystemName("SVSClient_system.log");
		LoggerUtil.setErrorName("SVSClient_error.log");
	}
    
	/**
	 * Sets the profile directory and points logs at rootPath plus "/logs/"; for example "/opt/app"
	 * gives "/opt/app/logs/".
	 */
	public synchronized static void SDFEX_setProfilePath(String rootPath)
	{
		GetPathUtil.setProfileDir(rootPath);
		LoggerUtil.setLogPath(rootPath + "/logs/", false);
	}
	
	/**
	 * Every caller of this public entry shares the engine stored under the app name "BJCADevice".
	 */
	public static SDFEXSecurityEngineDeal SDFEX_getInstance() throws InitException, SVSConnectException, CommonClientException
	{
		return SDFEX_getInstance("BJCADevice");
	}
	
	/**
	 * Group setup is checked on every call, even when an engine is already cached. A missing entry
	 * is then looked up twice: first without the lock for speed, then again under the class lock
	 * before an engine is built.
	 */
	private static SDFEXSecurityEngineDeal SDFEX_getInstance(String appName) throws InitException, SVSConnectException, CommonClientException
	{		
		// Group setup runs whenever the "hsm" group is missing, and a false result stops creation
		// with InitException.
		if(GroupManager.getGroup(GroupManager.HSM_GROUP_NAME) == null)
		{
			boolean isSuccess = GroupManager.init();
			if(!isSuccess)
			{
				throw new InitException("SDFEXSecurityEngineDeal initialization error! "
						+ "Please check connection configure!");
			}
		}
		
		// Fast path: a cached engine is returned without taking the class lock.
		if(listApp.containsKey(appName))
		{
			return (SDFEXSecurityEngineDeal)(listApp.get(appName));
		}
		else
		{
			synchronized (SDFEXSecurityEngineDeal.class) 
			{
				// Checked again under the lock, so two threads that both missed above do not each
				// build and store an engine.
				if(listApp.containsKey(appName))
				{
					return (SDFEXSecurityEngineDeal)(listApp.get(appName));
				}
				else
				{
					SDFEXDefaultSecurityEngine sdfexSafeEng = new SDFEXDefaultSecurityEngine(appName);
					// First request this engine sends; if the reply succeeds, it also sets the
					// engine's groupName.
					int num = sdfexSafeEng.getEXActiveThreadNum();
					// Only a count of zero or more is cached, and the failure path of
					// getEXActiveThreadNum returns 0, so it is cached too. With a negative count
					// the engine is still returned, but the next call builds a new one.
					if(num>=0)
					{
						listApp.put(appName, sdfexSafeEng);
					}
					return sdfexSafeEng;
				}
			}
		}
	}
	
	/**
	 * SDFEXDefaultSecurityEngine implements each operation below as one request-reply round trip,
	 * and each returns the raw reply body.
	 */
	public abstract byte[] SDFEX_Initlize() throws SVSConnectException, CommonClientException;

	public abstract byte[] SDFEX_Finalize(byte[] pHandle) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_GenerateRandom(byte[] pHandle, int len) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_KdfWithKEK(byte[] pHandle, byte[] pucFactor, int uiKeyIndex, 
			int uiKEKIndex, int uiKEKAlgID) throws SVSConnectException, CommonClientException;

	public abstract byte[] SDFEX_Encrypt(byte[] pHandle, int uiKeyIndex, int uiAlgID, byte[] iv, 
			int paddingMode, byte[] inData) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_Decrypt(byte[] pHandle, int uiKeyIndex, int uiAlgID, byte[] iv, 
			int paddingMode, byte[] encData) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_EncryptWithKEK(byte[] pHandle, int uiAlgID, byte[] iv, 
			int paddingMode, byte[] inData, int uiKEKIndex, int uiKEKAlgID, 
			byte[] encKEKinData) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_DecryptWithKEK(byte[] pHandle, int uiAlgID, byte[] iv, 
			int paddingMode, byte[] encData, int uiKEKIndex, int uiKEKAlgID, 
			byte[] encKEKinData) throws SVSConnectException, CommonClientException;

	public abstract byte[] SDFEX_CalculateHMacWithEncKey(byte[] pHandle, int uiKEKIndex, 
			int uiKEKAlgID, byte[] encKEKinData, byte[] inData) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_CalculateHMac(byte[] pHandle, int uiKeyIndex, byte[] inData)
			throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_HMacInitWithEncKey(byte[] pHandle, int uiKEKIndex, 
			int uiKEKAlgID, byte[] encKEKinData) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_HMacInit(byte[] pHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException;

	/**
	 * ctx is the caller-held context passed to each update; the engine keeps no state between
	 * calls.
	 */
	public abstract byte[] SDFEX_HMacUpdate(byte[] pHandle, byte[] ctx, byte[] inData) throws SVSConnectException, CommonClientException;
	
	public abstract byte[] SDFEX_HMacFinal(byte[] pHandle, byte[] ctx)
			throws SVSConnectException, CommonClientException;
}
