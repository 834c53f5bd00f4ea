/*
 * Abstract entry point that hands out shared engine instances and declares the privacy-protection
 * operations they implement. Instances are cached in one static table, keyed by application name
 * for the configured hsm group or by "ip:port" for a direct connection. Each is built under a
 * class-wide lock with a second lookup so concurrent callers share one engine. Building an engine
 * runs its thread-count query, which sets up the group the engine talks to, and finalizing any
 * engine clears the whole table.
 */
package cn.org.bjca.hsm.client.security.pms;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.exceptions.InitException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.utils.GetPathUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

  /**
  * 隐私保护与识别系统发起请求处理抽象类
  */

public abstract class PMSecurityEngineDeal {

	/**
	 * Raw Hashtable of cached engines; its own methods are synchronized, which lets the first
	 * unlocked lookup in the factories read it without holding the class lock.
	 */
	public static Hashtable listApp = new Hashtable();

	static {
		// Runs once on class load, so the log file names are set before any engine logs.
		LoggerUtil.setDebugName("SVSClient_debug.log");
		LoggerUtil.setSystemName("SVSClient_system.log");
		LoggerUtil.setErrorName("SVSClient_error.log");
	}

	/**
	 * 设置Profile路径地址
	 *
	 * @param rootPath
	 *            path
	 */
	public static synchronized void PMS_setProfilePath(String rootPath) {

		GetPathUtil.setProfileDir(rootPath);
		// Logs go under a logs subfolder of the same root, e.g. "/opt/app" gives "/opt/app/logs/".
		LoggerUtil.setLogPath(rootPath + "/logs/", false);
	}

	/**
	 * 获取PMSecurityEngineDeal对象
	 *
	 * 密码机连接采用的组+服务器配置方式<br>
	 * --组名称：固定hsm<br>
	 * 
	 * @return PMSecurityEngineDeal
	 * @throws SVSConnectException 
	 * @throws CommonClientException 
	 */
	public static PMSecurityEngineDeal PMS_getInstance() throws InitException, SVSConnectException, CommonClientException{
		// Uses the fixed application name "BJCADevice", which also serves as the cache key.
		return PMS_getInstance("BJCADevice");
	}

	/**
	 * 获取PMSecurityEngineDeal对象
	 *
	 * @param ip
	 *            ip
	 * @param port
	 *            port
	 * @return PMSecurityEngineDeal
	 * @throws CommonClientException
	 */

	public static PMSecurityEngineDeal PMS_getInstance(String ip, int port) throws InitException, SVSConnectException, CommonClientException {

		return PMS_getInstance("BJCADevice", ip, port);
	}

	private static PMSecurityEngineDeal PMS_getInstance(String appName, String ip, int port)
			throws InitException, SVSConnectException, CommonClientException {

		String appKey = ip + ":" + port;
		if (listApp.containsKey(appKey)) {
			return (PMSecurityEngineDeal) listApp.get(appKey);
		} else {
			synchronized (PMSecurityEngineDeal.class) {
				// Checked again under the lock, since another thread may have stored an engine
				// between the first lookup and acquiring the lock.
				if (listApp.containsKey(appKey)) {
					return (PMSecurityEngineDeal) listApp.get(appKey);
				} else {
					//  建立连接
					PMSDefaultSecurityEngine pmsSafeEng = new PMSDefaultSecurityEngine(appName);
					// Calls GroupManager.init(ip, port) and binds the new engine to that group;
					// connection exceptions propagate before anything is cached.
					int num = pmsSafeEng.getPMSActiveThreadNum(ip, port);
					if(num >= 0){
						listApp.put(appKey, pmsSafeEng);
					}
					return pmsSafeEng;
				}

			}
		}

	}

	/**
	 * 获取PMSecurityEngineDeal对象
	 *
	 * @param appName
	 *            对象
	 * 【 组+服务器配置 】--组名称：固定hsm<br>
	 * @return PMSecurityEngineDeal
	 * @throws InitException
	 * @throws SVSConnectException
	 * @throws CommonClientException 
	 */
	private static PMSecurityEngineDeal PMS_getInstance(String appName) throws InitException, SVSConnectException, CommonClientException {
		
		
		// 1. 初始化GroupMap
		if (GroupManager.getGroup(GroupManager.HSM_GROUP_NAME) == null) {
			// Runs whenever the "hsm" group is missing, that is on first use or after a finalize
			// deleted it.
			boolean isSuccess = GroupManager.init();
			// Failure stops here, before any engine is looked up or built.
			if (!isSuccess) {
				throw new InitException("PMSecurityEngineDeal initialization error! Please check connection configure!");
			}
		}
		
		// 2.普通调用
		if (listApp.containsKey(appName)) {
			return (PMSecurityEngineDeal) listApp.get(appName);
		} else {
			synchronized (PMSecurityEngineDeal.class) {
				if (listApp.containsKey(appName)) {
					return (PMSecurityEngineDeal) listApp.get(appName);
				} else {
					//  建立连接
					PMSDefaultSecurityEngine pmsSafeEng = new PMSDefaultSecurityEngine(appName);
					// Binds the engine to the hsm group when the reply state is 0.
					int num = pmsSafeEng.getPMSActiveThreadNum();
					if(num >= 0){
						listApp.put(appName, pmsSafeEng);
					}
					return pmsSafeEng;
				}

			}
		}

	}

	/**
	 * 终止Engine
	 */
	public abstract boolean PMS_finalizeEngine();

	public abstract List<String> PMS_Encrypt(int keyType, int enType, List<String> inData)
			throws SVSConnectException, CommonClientException, IOException;

	public abstract List<String> PMS_Decrypt(int keyType, int enType, List<String> inData)
			throws SVSConnectException, CommonClientException, IOException;

	public abstract List<String> PMS_RandomLotteryEncrypt(int keyType, List<String> inData)
			throws SVSConnectException,  CommonClientException, IOException;

	public abstract List<String> PMS_RandomLotteryDecrypt(int keyType, List<String> inData)
			throws SVSConnectException,  CommonClientException, IOException;
}
