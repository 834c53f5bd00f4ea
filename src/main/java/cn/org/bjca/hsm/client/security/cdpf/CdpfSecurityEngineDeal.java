package cn.org.bjca.hsm.client.security.cdpf;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.exceptions.InitException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.security.pms.PMSecurityEngineDeal;
import cn.org.bjca.hsm.client.utils.GetPathUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

public abstract class CdpfSecurityEngineDeal {

    public static Hashtable listApp = new Hashtable();

    static{
        LoggerUtil.setDebugName("SVSClient_debug.log");
        LoggerUtil.setSystemName("SVSClient_system.log");
        LoggerUtil.setErrorName("SVSClient_error.log");
    }

    public static synchronized void setProfilePath(String rootPath){
        GetPathUtil.setProfileDir(rootPath);
        LoggerUtil.setLogPath(rootPath + "/logs/", false);
    }

    public static CdpfSecurityEngineDeal  getInstance() throws InitException, SVSConnectException, CommonClientException {
        return  getInstance("BJCADevice");
    }

    private  static  CdpfSecurityEngineDeal  getInstance(String appName) throws InitException, SVSConnectException, CommonClientException {

        if(GroupManager.getGroup(GroupManager.HSM_GROUP_NAME) == null) {
            boolean isSuccess = GroupManager.init();
            if(!isSuccess){
                throw new InitException("CdpfSecurityEngineDeal initialization error! Please check connection configure!");
            }
        }


        if (listApp.containsKey(appName))  {
            return (CdpfSecurityEngineDeal) listApp.get(appName);
        } else {
            synchronized (PMSecurityEngineDeal.class){
                if (listApp.containsKey(appName))  {
                    return (CdpfSecurityEngineDeal) listApp.get(appName);
                }

                CdpfDefaultSecurityEngine cdpfSafeEng = new CdpfDefaultSecurityEngine(appName);

                int num = cdpfSafeEng.getCdpfActiveThreadNum();
                if(num >= 0){
                    listApp.put(appName, cdpfSafeEng);
                }

                return  cdpfSafeEng;
            }
        }
    }

    /**
     * 批量加密会话数据
     * @param plainDataList    待加密的数据集
     * @param keyIndex 密钥索引
     * @param algType  算法类型
     * @param iv 初始变量
     *
     * @return  返回字符串List集合（Base64编码的密文）
     */
    public abstract List<List<String>> encryptExt(List<List<String>> plainDataList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException;

    /**
     * 批量解密会话数据
     * @param enctDataList    待解密的数据集（Base64编码的密文）
     * @param keyIndex 密钥索引
     * @param algType  算法类型
     * @param iv 初始变量
     *
     * @return  返回字符串List集合
     */
    public abstract List<List<String>> decryptExt(List<List<String>> enctDataList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException;

    /**
     * 加密数据
     * @param plainList    待加密的数据集
     *                  格式：list（ori0，ori1，ori2，...）
     * @param keyIndex 密钥索引
     * @param algType  算法类型
     * @param iv 初始变量
     *
     * @return  返回加密数据集（Base64编码）
     *           格式：list（ec0，ec1，ec2...）
     */
    public abstract List<String> encrypt(List<String> plainList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException;

    /**
     * 批量解密数据
     * @param encList    待解密的数据集（Base64编码）
     *                  格式：list（ec0，ec1，ec2，...）
     * @param keyIndex 密钥索引
     * @param algType  算法类型
     * @param iv 初始变量
     *
     * @return  返回解密数据集
     *           格式：list（ori0，ori1，ori2...）
     */
    public abstract List<String> decrypt(List<String> encList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException;

    /**
     * 加密数据（单条）
     * @param ori   原始数据
     * @param keyIndex 密钥索引
     * @param algType  算法类型
     * @param iv 初始变量
     *
     * @return  返回加密数据（单条，Base64编码）
     *           格式：enc
     */
    public abstract String encrypt(String ori, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException;

    /**
     * 解密数据（单条）
     * @param enc    待解密的数据（Base64编码）
     * @param keyIndex 密钥索引
     * @param algType  算法类型
     * @param iv 初始变量
     *
     * @return  返回解密数据（单条）
     *           格式：ori
     */
    public abstract String decrypt(String enc, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException;



}
