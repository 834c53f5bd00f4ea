/*
 * Factory and shared cache for security engines, plus the abstract set of operations they offer.
 * Engines are stored in the static listApp table under a key, either a fixed app name or
 * "ip:port". A lookup that misses builds a CHPDefaultSecurityEngine, probes the server through
 * getCHPActiveThreadNum, and caches the engine when the count is not negative. The static block
 * sets the log file names when the class loads, and CHP_setProfilePath can redirect configuration
 * and logs.
 */
package cn.org.bjca.hsm.client.security.chp;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.exceptions.InitException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.utils.GetPathUtil;

import java.util.Hashtable;

public abstract class CHPSecurityEngineDeal
{

  /**
   * Shared by every engine, so CHP_finalizeEngine on any instance clears all of it. Each Hashtable
   * method is synchronized on its own, which keeps the unlocked first lookups in CHP_getInstance
   * consistent.
   */
  public static Hashtable listApp = new Hashtable();

  static
  {
    LoggerUtil.setDebugName("SVSClient_debug.log");
    LoggerUtil.setSystemName("SVSClient_system.log");
    LoggerUtil.setErrorName("SVSClient_error.log");
  }

  /**
   * Sets the profile directory and sends logs to rootPath + "/logs/"; for example, "/opt/app"
   * gives "/opt/app/logs/".
   */
  public static synchronized void CHP_setProfilePath(String rootPath)
  {
    GetPathUtil.setProfileDir(rootPath);
    LoggerUtil.setLogPath(rootPath + "/logs/", false);
  }

  /**
   * Uses the fixed key "BJCADevice" and the default "hsm" group.
   */
  public static CHPSecurityEngineDeal CHP_getInstance()
    throws InitException, SVSConnectException, CommonClientException
  {
    return CHP_getInstance("BJCADevice");
  }

  /**
   * Each distinct ip and port pair gets its own cached engine; for example, "host" and 8000 give
   * the key "host:8000". The key is checked again under the class lock so that two racing threads
   * do not both build and probe an engine. The new engine is returned even when it is not cached.
   */
  public static CHPSecurityEngineDeal CHP_getInstance(String ip, int port)
    throws InitException, SVSConnectException, CommonClientException
  {
    String appKey = ip + ":" + port;
    if (listApp.containsKey(appKey))
    {
      return (CHPSecurityEngineDeal)listApp.get(appKey);
    }
    synchronized (CHPSecurityEngineDeal.class)
    {
      if (listApp.containsKey(appKey))
      {
        return (CHPSecurityEngineDeal)listApp.get(appKey);
      }
      CHPDefaultSecurityEngine chpSafeEng = new CHPDefaultSecurityEngine(appKey);
      int num = chpSafeEng.getCHPActiveThreadNum(ip, port);
      if (num >= 0)
      {
        listApp.put(appKey, chpSafeEng);
      }
      return chpSafeEng;
    }
  }

  /**
   * Unlike the ip/port form, this one throws InitException as soon as GroupManager.init reports
   * false, before any cache lookup.
   */
  private static CHPSecurityEngineDeal CHP_getInstance(String appName)
    throws InitException, SVSConnectException, CommonClientException
  {
    // Group setup runs whenever the "hsm" group is missing, that is on first use or after a finalize.
    if (GroupManager.getGroup(GroupManager.HSM_GROUP_NAME) == null)
    {
      boolean isSuccess = GroupManager.init();
      if (!isSuccess)
      {
        throw new InitException("CHPSecurityEngineDeal initialization error! Please check connection configure!");
      }
    }
    if (listApp.containsKey(appName))
    {
      return (CHPSecurityEngineDeal)listApp.get(appName);
    }
    synchronized (CHPSecurityEngineDeal.class)
    {
      if (listApp.containsKey(appName))
      {
        return (CHPSecurityEngineDeal)listApp.get(appName);
      }
      CHPDefaultSecurityEngine chpSafeEng = new CHPDefaultSecurityEngine(appName);
      int num = chpSafeEng.getCHPActiveThreadNum();
      if (num >= 0)
      {
        listApp.put(appName, chpSafeEng);
      }
      return chpSafeEng;
    }
  }

  /**
   * CHPDefaultSecurityEngine implements each of these as one server request, and raises
   * CommonClientException when the server reports a non-zero state.
   */
  public abstract boolean CHP_finalizeEngine();
  public abstract String generateOutKeyPair(int algType, int keyLen)
    throws SVSConnectException, CommonClientException;
  public abstract String generateP10ByKeys(String encKey, String cerDN, String extAttr)
    throws SVSConnectException, CommonClientException;
  public abstract String signDigestP1(String encKey, byte[] PDFHash)
    throws SVSConnectException, CommonClientException;
  public abstract boolean verifySignatureByHashedData(String cert, byte[] PDFHash, byte[] sign)
    throws SVSConnectException, CommonClientException;
  public abstract String signDigestP7(String encKey, byte[] PDFHash, String cert)
    throws SVSConnectException, CommonClientException;
  public abstract boolean verifySignHashedDataPkcs7_detach(byte[] PDFHash, byte[] p7Sign)
    throws SVSConnectException, CommonClientException;
  public abstract byte[] pubKeyEncrypt(String cert, byte[] plain)
    throws SVSConnectException, CommonClientException;
  public abstract byte[] priKeyDecryptByKeys(String encKey, byte[] cipherData)
    throws SVSConnectException, CommonClientException;
  public abstract String genSymKey(int keyLen)
    throws SVSConnectException, CommonClientException;
  public abstract byte[] symEncrypt(String keyInfo, byte[] plainData, int algType, byte[] iv)
    throws SVSConnectException, CommonClientException;
  public abstract byte[] symDecrypt(String keyInfo, byte[] cipherData, int algType, byte[] iv)
    throws SVSConnectException, CommonClientException;
  public abstract String convertKeyForEncrypt(String signEncKey, String encEncryptKey, String EncryptCert)
    throws SVSConnectException, CommonClientException;
  public abstract String encryptKeyPair(byte[] priKey, byte[] pubKey)
    throws SVSConnectException, CommonClientException;
}
