/*
 * Keeps a process-wide table of HSM client engines and declares the operations every engine must
 * provide. Engines reach the static listApp table by three routes: the fixed name "BJCADevice",
 * which first makes sure GroupManager's "hsm" group exists; an "ip:port" key built from caller
 * arguments; and group names registered by Des_init and read back by Des_getInstance. A route that
 * creates an engine builds an SDFDefaultSecurityEngine, calls one overload of getActiveThreadNum
 * on it, and caches it only when the result is zero or more. The SDF_getInstance routes create
 * under the class lock with a second lookup inside it, while Des_init writes without the lock.
 */
package cn.org.bjca.hsm.client.security.sdf;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.exceptions.InitException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.utils.GetPathUtil;
import cn.org.bjca.tcp.GroupBuilder;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

/**
 * Abstract because every cryptographic operation is left to subclasses. The static factories here
 * return an SDFDefaultSecurityEngine, which must extend this class since it is returned and cached
 * as one.
 */
public abstract class SDFSecurityEngineDeal {

    /**
     * Raw Hashtable shared by all lookup routes, so "BJCADevice", "ip:port" keys and Des group
     * names live in one namespace. A Des_init group named "BJCADevice" replaces the default
     * engine. Each get/put/containsKey is individually synchronized by Hashtable. Readers cast
     * values back to SDFSecurityEngineDeal, and entries leave the table only through
     * Des_deleteGroup.
     */
    public static Hashtable listApp = new Hashtable();

    static {
        // Runs once when the class is loaded, before any factory or SDF_setProfilePath call. The
        // log file names are fixed before a log directory is chosen.
        LoggerUtil.setDebugName("SVSClient_debug.log");
        LoggerUtil.setSystemName("SVSClient_system.log");
        LoggerUtil.setErrorName("SVSClient_error.log");
    }

    /**
     * Synchronized on the class, which is the same monitor the factory methods take when they
     * create engines. Changing the profile path therefore cannot interleave with engine creation
     * inside those blocks.
     */
    public static synchronized void SDF_setProfilePath(String rootPath) {
        GetPathUtil.setProfileDir(rootPath);

        // The log directory is derived by plain concatenation, so rootPath "/opt/app" gives
        // "/opt/app/logs/". A rootPath that already ends in "/" yields a doubled separator.
        LoggerUtil.setLogPath(rootPath + "/logs/", false);
    }


    /**
     * Returns the engine cached under "BJCADevice", creating it on first use and running
     * GroupManager.init whenever the "hsm" group is missing.
     */
    public static SDFSecurityEngineDeal SDF_getInstance()
            throws InitException, SVSConnectException, CommonClientException {
        return SDF_getInstance("BJCADevice");
    }

    /**
     * Unlike the "BJCADevice" route, this path never checks or initializes the GroupManager "hsm"
     * group. It goes straight to a per-address engine.
     */
    public static SDFSecurityEngineDeal SDF_getInstance(String ip, int port) throws InitException, SVSConnectException, CommonClientException {

        // The cache key joins the arguments with a colon. For example ("hsm1", 1818) becomes
        // "hsm1:1818". Any other caller using the same host string and port shares that engine.
        String appKey = ip + ":" + port;

        // Fast path without the class lock. It relies on Hashtable's own per-call synchronization,
        // so the common cached case never blocks on creation elsewhere.
        if (listApp.containsKey(appKey)) {
            return (SDFSecurityEngineDeal) listApp.get(appKey);
        } else {
            synchronized (SDFSecurityEngineDeal.class) {
                // Second check under the lock. Two threads that both missed the fast path then
                // create and cache only one engine, as long as the first one's probe succeeded.
                if (listApp.containsKey(appKey)) {
                    return (SDFSecurityEngineDeal) listApp.get(appKey);
                } else {

                    // The engine is named by the same "ip:port" string used as its table key.
                    SDFDefaultSecurityEngine sdfSafeEng = new SDFDefaultSecurityEngine(appKey);
                    // An exception from the probe propagates out, and nothing is cached.
                    int num = sdfSafeEng.getActiveThreadNum(ip, port);
                    // Zero counts as success. A negative result leaves the table untouched, so the
                    // next call for this key builds and probes a fresh engine.
                    if (num >= 0) {
                        listApp.put(appKey, sdfSafeEng);
                    }

                    // Returned even when it was not cached. The caller gets a usable object either
                    // way, but a later lookup will not find it.
                    return sdfSafeEng;

                }
            }

        }

    }

    /**
     * Registers an engine under a caller-chosen group name for later Des_getInstance calls. It
     * takes no lock and does no lookup first, so every call builds a new engine.
     */
    public static SDFSecurityEngineDeal Des_init(String groupName, DeviceBean[] deviceBeans) throws InitException, SVSConnectException, CommonClientException {

        SDFDefaultSecurityEngine sdfSafeEng = new SDFDefaultSecurityEngine(groupName);
        // The device list reaches the engine only through this probe; the constructor receives
        // just the group name.
        int num = sdfSafeEng.getActiveThreadNum(groupName, deviceBeans);
        if (num >= 0) {
            // Hashtable.put replaces any engine already stored under groupName. The replaced
            // engine is not finalized here.
            listApp.put(groupName, sdfSafeEng);
        }
        return sdfSafeEng;

    }

    /**
     * Removes the group from GroupBuilder first, then drops the cached engine. Afterwards
     * Des_getInstance for this name throws until Des_init is called again.
     */
    public static void Des_deleteGroup(String groupName) {
        GroupBuilder.delGroup(groupName);
        // Only drops the table reference. SDF_finalizeEngine is not called on the removed engine,
        // and callers that still hold it keep their reference.
        listApp.remove(groupName);
    }


    /**
     * Never creates anything: an engine exists here only if Des_init cached it with a non-negative
     * probe result.
     */
    public static SDFSecurityEngineDeal Des_getInstance(String appName) throws InitException, SVSConnectException, CommonClientException {
        // Same lock-free fast path as the other lookups, relying on Hashtable's per-call
        // synchronization.
        if (listApp.containsKey(appName)) {
            return (SDFSecurityEngineDeal) listApp.get(appName);
        } else {
            synchronized (SDFSecurityEngineDeal.class) {
                if (listApp.containsKey(appName)) {
                    return (SDFSecurityEngineDeal) listApp.get(appName);
                } else {
                    // Also reached when Des_init ran but its probe returned a negative count,
                    // because that engine was never stored.
                    throw new CommonClientException("Des_getInstance error,please call Des_init first");
                }
            }
        }

    }

    /**
     * Private, and reached only with "BJCADevice" through SDF_getInstance() and SDF_OpenDevice.
     * The group check runs before any table lookup, so even a cached engine is returned only after
     * the "hsm" group exists.
     */
    private static SDFSecurityEngineDeal SDF_getInstance(String appName) throws InitException, SVSConnectException, CommonClientException {

        // GroupManager.init runs whenever the "hsm" group it builds is missing: on the first
        // lookup, and again after a finalize of any engine family has deleted it.
        if (GroupManager.getGroup(GroupManager.HSM_GROUP_NAME) == null) {
            // If init reports failure, InitException leaves the method before the table is read.
            // Nothing is cached, and the cached engine is not returned either.
            boolean isSuccess = GroupManager.init();
            if (!isSuccess) {
                throw new InitException("SDFSecurityEngineDeal initialization error! Please check connection configure!");
            }
        }

        // After the group check, this follows the same double-checked lookup as the ip/port route.
        if (listApp.containsKey(appName)) {
            return (SDFSecurityEngineDeal) listApp.get(appName);
        } else {
            synchronized (SDFSecurityEngineDeal.class) {
                if (listApp.containsKey(appName)) {
                    return (SDFSecurityEngineDeal) listApp.get(appName);
                } else {

                    // The engine is named by appName, which is also its table key.
                    SDFDefaultSecurityEngine sdfSafeEng = new SDFDefaultSecurityEngine(appName);
                    // The no-argument probe overload, unlike the address and device-list overloads
                    // used by the other routes.
                    int num = sdfSafeEng.getActiveThreadNum();
                    if (num >= 0) {
                        // A negative count leaves the table unchanged, so the next call builds a
                        // new engine.
                        listApp.put(appName, sdfSafeEng);
                    }
                    return sdfSafeEng;

                }
            }

        }
    }


    /**
     * Declared without checked exceptions, unlike the operations below. Nothing in this class
     * removes an engine from listApp when it is finalized.
     */
    public abstract boolean SDF_finalizeEngine();

    /**
     * Adapter onto the ip/port route: sdfPath becomes the host part and sdfINDEX the port part, so
     * ("devA", 0) is cached under "devA:0". The GroupManager check is skipped here as well.
     */
    public static SDFSecurityEngineDeal SDF_OpenDeviceEx(String sdfPath, int sdfINDEX) throws InitException, SVSConnectException, CommonClientException {
        return SDF_getInstance(sdfPath, sdfINDEX);
    }

    /**
     * Same call as SDF_getInstance(), so both return the engine cached under "BJCADevice" and both
     * run the "hsm" group check.
     */
    public static SDFSecurityEngineDeal SDF_OpenDevice() throws InitException, SVSConnectException, CommonClientException {
        return SDF_getInstance("BJCADevice");
    }


    /**
     * Takes no session handle. Like every operation declared from here to the end of the class, it
     * returns raw bytes whose layout is set by the implementing engine. Failures surface only as
     * SVSConnectException or CommonClientException; only the Pms and jce declarations also add
     * IOException.
     */
    public abstract byte[] SDF_CloseDevice() throws SVSConnectException, CommonClientException;

    /**
     * Has no parameters, unlike most of the operations below, which take a byte[] hSessionHandle
     * as their first argument.
     */
    public abstract byte[] SDF_OpenSession() throws SVSConnectException, CommonClientException;

    /**
     * Receives the session handle as a byte array, the same form every session-scoped operation
     * here takes.
     */
    public abstract byte[] SDF_CloseSession(byte[] hSessionHandle)
            throws SVSConnectException, CommonClientException;

    public abstract byte[] SDF_GetDeviceInfo(byte[] hSessionHandle)
            throws SVSConnectException, CommonClientException;

    /**
     * The only argument besides the session handle is the int named index.
     */
    public abstract byte[] SDF_GenerateRandom(byte[] hSessionHandle,
                                              int index)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes the PIN as a byte array alongside the key index. The matching release call below takes
     * only the handle and the index, with no PIN.
     */
    public abstract byte[] SDF_GetPrivateKeyAccessRight(byte[] hSessionHandle,
                                                        int nKeyIndex, byte[] keyPin)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ReleasePrivateKeyAccessRight(byte[] hSessionHandle,
                                                            int nKeyIndex)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ExportSignPublicKey_RSA(byte[] hSessionHandle,
                                                       int KeyIndex)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ExportEncPublicKey_RSA(byte[] hSessionHandle,
                                                      int KeyIndex)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes a bit count but no key index, unlike the IPK and ISK variants, which address a stored
     * key by index.
     */
    public abstract byte[] SDF_GenerateKeyPair_RSA(byte[] hSessionHandle,
                                                   int bits)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_GenerateKeyWithIPK_RSA(byte[] hSessionHandle,
                                                      int key_index, int bits)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_GenerateKeyWithEPK_RSA(byte[] hSessionHandle,
                                                      int bits, byte[] pbKey)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ImportKeyWithISK_RSA(byte[] hSessionHandle,
                                                    int nKeyIndex, byte[] pbKey)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes both a key index and an external key blob, so one call involves a stored key and a
     * caller-supplied one.
     */
    public abstract byte[] SDF_ExchangeDigitEnvelopeBaseOnRSA(byte[] hSessionHandle,
                                                              int nKeyIndex, byte[] Indata, byte[] pbKey)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ExportSignPublicKey_ECC(byte[] hSessionHandle,
                                                       int KeyIndex)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ExportEncPublicKey_ECC(byte[] hSessionHandle,
                                                      int KeyIndex)
            throws SVSConnectException, CommonClientException;


    /**
     * The ECC pair generator adds an algorithm id, which the RSA version above does not take.
     */
    public abstract byte[] SDF_GenerateKeyPair_ECC(byte[] hSessionHandle,
                                                   int bits, int algorID)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_GenerateKeyWithIPK_ECC(byte[] hSessionHandle,
                                                      int key_index, int bits)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes the int named optional between the bit count and the key bytes. Argument order matters
     * because the neighbouring int parameters are not distinguished by type.
     */
    public abstract byte[] SDF_GenerateKeyWithEPK_ECC(byte[] hSessionHandle,
                                                      int nBits, int optional, byte[] pbKey)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ImportKeyWithISK_ECC(byte[] hSessionHandle,
                                                    int nKeyIndex, byte[] pbKey)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_GenerateAgreementDataWithECC(byte[] hSessionHandle,
                                                            int nKeyIndex, int key_len, byte[] pbKey)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes four byte arrays and no key index or length, unlike the two agreement calls around it.
     */
    public abstract byte[] SDF_GenerateKeyWithECC(byte[] hSessionHandle,
                                                  byte[] response_sP, byte[] temp_sP, byte[] temp_mP,
                                                  byte[] temp_kP)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes the union of the arguments of the two agreement calls above: a key index and length,
     * plus several response and temp arrays in a fixed order.
     */
    public abstract byte[] SDF_GenerateAgreementDataAndKeyWithECC(
            byte[] hSessionHandle, int nKeyIndex, int key_len, byte[] response_sP,
            byte[] response_mP, byte[] response_rOb, byte[] temp_sP)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ExchangeDigitEnvelopeBaseOnECC(byte[] hSessionHandle,
                                                              int nKeyIndex, int alg, byte[] indata, byte[] cipherData)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes three ints (bits, alg, kek_index) with no byte input. Their order has to be kept
     * exactly, since swapped ints still compile.
     */
    public abstract byte[] SDF_GenerateKeyWithKEK(byte[] hSessionHandle,
                                                  int bits, int alg, int kek_index)
            throws SVSConnectException, CommonClientException;


    /**
     * The same algorithm-before-index order as GenerateKeyWithKEK, but here the index is named
     * k_index and the key material comes as indata.
     */
    public abstract byte[] SDF_ImportKeyWithKEK(byte[] hSessionHandle,
                                                int alg, int k_index, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * The key handle is a byte array, the same form as the session handle.
     */
    public abstract byte[] SDF_DestroyKey(byte[] hSessionHandle,
                                          byte[] key_Handle)
            throws SVSConnectException, CommonClientException;


    /**
     * The external variant takes a caller-supplied public key blob, while the internal variants
     * below take a stored key index instead.
     */
    public abstract byte[] SDF_ExternalPublicKeyOperation_RSA(
            byte[] hSessionHandle, byte[] pbkey, byte[] indata)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_InternalPublicKeyOperation_RSA(
            byte[] hSessionHandle, int nKeyIndex, byte[] indata)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_InternalPrivateKeyOperation_RSA(
            byte[] hSessionHandle, int nKeyIndex, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * Verification still returns bytes rather than a boolean, unlike the jce-style verify methods
     * declared later.
     */
    public abstract byte[] SDF_ExternalVerify_ECC(byte[] hSessionHandle,
                                                  int algo_id, byte[] pbkey, byte[] indata, byte[] crypttext)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_InternalSign_ECC(byte[] hSessionHandle,
                                                int nKeyIndex, byte[] indata)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_InternalVerify_ECC(byte[] hSessionHandle,
                                                  int nKeyIndex, byte[] indata, byte[] crypttext)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_ExternalEncrypt_ECC(byte[] hSessionHandle,
                                                   int algo_id, byte[] pbkey, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * Encrypt, Decrypt and CalculateMAC share one parameter list (handle, key, alg, iv, indata),
     * so the three can be swapped without a compile error.
     */
    public abstract byte[] SDF_Encrypt(byte[] hSessionHandle, byte[] key,
                                       int alg, byte[] iv, byte[] indata)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_Decrypt(byte[] hSessionHandle, byte[] key,
                                       int alg, byte[] iv, byte[] indata)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_CalculateMAC(byte[] hSessionHandle, byte[] key,
                                            int alg, byte[] iv, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * Init, Update and Final share only hSessionHandle. None of the three takes a separate hash
     * context argument.
     */
    public abstract byte[] SDF_HashInit(byte[] hSessionHandle, int alg,
                                        byte[] key, byte[] id)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes only the handle and the next chunk of input.
     */
    public abstract byte[] SDF_HashUpdate(byte[] hSessionHandle, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * Takes only the handle, with no input data.
     */
    public abstract byte[] SDF_HashFinal(byte[] hSessionHandle)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_CreateFile(byte[] hSessionHandle,
                                          String fileName, int filesize)
            throws SVSConnectException, CommonClientException;


    /**
     * The read size comes from the int readlength, while WriteFile below takes no length and is
     * handed the byte array itself.
     */
    public abstract byte[] SDF_ReadFile(byte[] hSessionHandle,
                                        String fileName, int offset, int readlength)
            throws SVSConnectException, CommonClientException;


    public abstract byte[] SDF_WriteFile(byte[] hSessionHandle,
                                         String fileName, int offset, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * Files are addressed by a String name in these four calls, not by a numeric index.
     */
    public abstract byte[] SDF_DeleteFile(byte[] hSessionHandle,
                                          String fileName)
            throws SVSConnectException, CommonClientException;


    /**
     * 外部密钥导入
     * @param hSessionHandle 会话句柄
     * @param indata         密钥数据
     */
    public abstract byte[] SDF_ImportKey(byte[] hSessionHandle, byte[] indata)
            throws SVSConnectException, CommonClientException;


    /**
     * Both the key size and the algorithm are separate ints between the index and the encrypted
     * blob.
     */
    public abstract byte[] SDF_ImportKeyPair_ECC(byte[] hSessionHandle, int nKeyIndex,
                                                 int uiKeySize, int uiAlgID, byte[] pbEncryptedData)
            throws SVSConnectException, CommonClientException;

    /**
     * The key size and the usage travel in the single int named uiKeySizeAddUsage, followed by a
     * separate PIN length.
     */
    public abstract byte[] SDF_GenerateKeyPairEx_ECC(byte[] hSessionHandle, int nKeyIndex,
                                                     int uiKeySizeAddUsage, int nPinLen, int uiAlgID)
            throws SVSConnectException, CommonClientException;

    public abstract byte[] SDF_ImportEncKeyPair_ECC(byte[] hSessionHandle, int nKeyIndex,
                                                    byte[] pbEncryptedKeyPair)
            throws SVSConnectException, CommonClientException;

    public abstract byte[] SDF_InternalDecrypt_ECC(byte[] hSessionHandle, int nKeyIndex,
                                                   int uiAlgID, byte[] pbInput)
            throws SVSConnectException, CommonClientException;

    /**
     * Uses the same combined size-and-usage int and PIN length as GenerateKeyPairEx_ECC, plus an
     * input byte array.
     */
    public abstract byte[] SDF_BackupKeyPair_ECC(byte[] hSessionHandle, int nKeyIndex,
                                                 int uiKeySizeAndUsage, int nPinLen, byte[] indata)
            throws SVSConnectException, CommonClientException;

    public abstract byte[] SDF_InternalPrivateKeyDecrypt_RSA(byte[] hSessionHandle, int nKeyIndex,
                                                             byte[] indata)
            throws SVSConnectException, CommonClientException;

    /**
     * Encrypt and decrypt with ISK share an identical parameter list, including both pbData and
     * pCipherData.
     */
    public abstract byte[] SDF_EncryptWithISK(byte[] hSessionHandle, byte[] pbKeySize,
                                              byte[] puIV, int algorithm, byte[] pbData,
                                              byte[] pCipherData)
            throws SVSConnectException, CommonClientException;

    public abstract byte[] SDF_DecryptWithISK(byte[] hSessionHandle, byte[] pbKeySize,
                                              byte[] puIV, int algorithm, byte[] pbData,
                                              byte[] pCipherData)
            throws SVSConnectException, CommonClientException;

    /**
     * The DES_ operations take no session handle. Each starts from key_index.
     */
    public abstract byte[] DES_GenSM2Factor(int key_index, byte[] parameter)
            throws SVSConnectException, CommonClientException;

    /**
     * Takes input, a public key and a factor. The factor is the byte array type that
     * DES_GenSM2Factor returns.
     */
    public abstract byte[] DES_SM2Calculate(int key_index, byte[] input, byte[] pubKey, byte[] factor)
            throws SVSConnectException, CommonClientException;

    /**
     * Like DES_SM2Calculate but without the public key argument.
     */
    public abstract byte[] DES_SM2CalDec(int key_index, byte[] input, byte[] factor)
            throws SVSConnectException, CommonClientException;

    // 使用索引加密
    public abstract List<String> SDFX_EncryptForPms(int index, int algorithm, List<String> inputData)
            throws SVSConnectException, CommonClientException, IOException;
    // 使用索引解密
    public abstract List<String> SDFX_DecryptForPms(int index, int algorithm, List<String> inputData)
            throws SVSConnectException, CommonClientException, IOException;

    // jce加密
    public abstract byte[] SDFJ_Encrypt_jce(byte[] key, int algorithm, byte[] iv, byte[] data)
            throws SVSConnectException, CommonClientException, IOException;
    // jce解密
    public abstract byte[] SDFJ_Decrypt_jce(byte[] key, int algorithm, byte[] iv, byte[] data)
            throws SVSConnectException, CommonClientException, IOException;

    // 使用索引导出ECC签名公钥
    public abstract byte[] SDFJ_ExportSignPublicKey_ECC_jce(int index) throws SVSConnectException, CommonClientException;
    // 使用索引导出ECC加密公钥
    public abstract byte[] SDFJ_ExportEncPublicKey_ECC_jce(int index) throws SVSConnectException, CommonClientException;
    // 使用索引sm2签名
    public abstract byte[] SDFJ_InternalSign_ECC_jce(int index, byte[] data) throws SVSConnectException, CommonClientException;
    // 使用索引sm2加密
    public abstract byte[] SDFJ_ExternalEncrypt_ECC_jce(int index, byte[] data, byte[] pubkey)
            throws SVSConnectException, CommonClientException;
    // 使用索引sm2解密
    public abstract byte[] SDFJ_InternalDecrypt_ECC_jce(int index, byte[] data) throws SVSConnectException, CommonClientException;

    // 使用索引导出RSA加密公钥
    public abstract byte[] SDFJ_ExportEncPublicKey_RSA_jce(int index) throws SVSConnectException, CommonClientException;
    // 使用索引导出RSA签名公钥
    public abstract byte[] SDFJ_ExportSignPublicKey_RSA_jce(int index) throws SVSConnectException, CommonClientException;
    // 使用索引RSA签名
    public abstract byte[] SDFJ_InternalPrivateKeyOperation_RSA_jce(int index, byte[] data)
            throws SVSConnectException, CommonClientException;
    // 使用索引RSA解密
    public abstract byte[] SDFJ_InternalPrivateKeyDecrypt_RSA_jce(int index, byte[] data)
            throws SVSConnectException, CommonClientException;
    // 使用索引RSA加密
    public abstract byte[] SDFJ_InternalPublicKeyOperation_RSA_jce(int index, byte[] data)
            throws SVSConnectException, CommonClientException;

    // jce生成随机数
    public abstract byte[] SDFJ_GenerateRandom_jce(int number) throws SVSConnectException, CommonClientException;

    // 使用索引SM2验签
    public abstract boolean SDFJ_InternalVerify_ECC_jce(int index, byte[] data, byte[] sign)
            throws SVSConnectException, CommonClientException;

    // 带索引SM2签名服务接口
    public abstract byte[] SDFJ_InternalSign_SM2_ByIndex(int containerIndex, int keyIndex, byte[] data) throws SVSConnectException, CommonClientException;
    // 带索引SM2验签服务接口
    public abstract boolean SDFJ_InternalVerify_SM2_ByIndex(int containerIndex, int keyIndex, byte[] data, byte[] signature) throws SVSConnectException, CommonClientException;
    // 带索引SM2加密服务接口
    public abstract byte[] SDFJ_InternalEncrypt_SM2_ByIndex(int keyIndex, int containerIndex, byte[] data) throws SVSConnectException, CommonClientException;
    // 带索引SM2解密服务接口
    public abstract byte[] SDFJ_InternalDecrypt_SM2_ByIndex(int containerIndex, int keyIndex, byte[] data) throws SVSConnectException, CommonClientException;
    // 带索引RSA签名服务接口
    public abstract byte[] SDFJ_InternalSign_RSA_ByIndex(int keyIndex, int containerIndex, byte[] data) throws SVSConnectException, CommonClientException;
    // 带索引RSA验签服务接口
    public abstract boolean SDFJ_InternalVerify_RSA_ByIndex(int keyIndex, int containerIndex, byte[] data, byte[] signature) throws SVSConnectException, CommonClientException;
    // 带索引RSA加密服务接口
    public abstract byte[] SDFJ_InternalEncrypt_RSA_ByIndex(int keyIndex, int containerIndex, byte[] data) throws SVSConnectException, CommonClientException;
    // 带索引RSA解密服务接口
    public abstract byte[] SDFJ_InternalDecrypt_RSA_ByIndex(int keyIndex, int containerIndex, byte[] data) throws SVSConnectException, CommonClientException;

    /**
     * 生成密钥
     * @param keyIndex 密钥索引
     * @param keyLen 密钥长度
     * @param keyType 密钥类型
     * @return 成功：true  失败：false
     */
    public abstract boolean V2X_GenKeyPair(int keyIndex, int keyLen, int keyType) throws SVSConnectException, CommonClientException;

    /**
     * 获取ECDSAP256类型公钥
     * @param keyIndex  密钥索引
     * @return 公钥数据  失败：null
     */
    public abstract byte[] V2X_ExportPublicKey_ECDSA_P256(int keyIndex) throws SVSConnectException, CommonClientException;

    /**
     * 获取ED25519类型公钥
     * @param keyIndex 密钥索引
     * @return 成功：公钥数据  失败：null
     */
    public abstract byte[] V2X_ExportPublicKey_ED25519(int keyIndex) throws SVSConnectException, CommonClientException;

    /**
     * 数据签名
     * @param keyIndex 密钥索引
     * @param alg 签名算法
     * @param hashedData 需要签名的数据
     * @return 成功：签名值 失败：null
     */
    public abstract byte[] V2X_signHashedData(int keyIndex, int alg, byte[] hashedData) throws SVSConnectException, CommonClientException;

    /**
     * 验证数据
     * @param alg 密钥类型
     * @param publicKey 公钥
     * @param hashedData 要验证的数据
     * @param keyKey 签名值
     * @return 成功：true  失败：false
     */
    public abstract boolean V2X_verifySignHashedData(int alg, byte[] publicKey,
                                                     byte[] hashedData, byte[] keyKey) throws SVSConnectException,
            CommonClientException;


    /**
     * 验证数据
     * @param keyIndex 要验证索引密钥的索引
     * @param hashedData 要验证的数据
     * @param keyType 普通证书类型
     * @param signature 签名值
     * @return 成功：true  失败：false
     */
    public abstract boolean V2X_verifySignHashedDataByindex(int keyIndex,
                                                            byte[] hashedData, int keyType, byte[] signature) throws SVSConnectException,
            CommonClientException;

    /**
     * 生成非对称密钥对
     * @param keyIndex 密钥索引
     * @param key_bits 密钥长度
     * @param keyType 密钥类型
     * @return 成功:true 失败：false
     */
    public abstract boolean genKeyPair(int sig_enc_both, int keyIndex, int key_bits, int keyType)
            throws SVSConnectException, CommonClientException;

    /**
     * 生成对称密钥
     * @param keyIndex 索引
     * @param keyType 密钥类型
     * @return 成功:true 失败：false
     */
    public abstract boolean genSymmKey(int keyIndex, int keyType)
            throws SVSConnectException, CommonClientException;

    /**
     * 删除非对称密钥对
     * @param keyIndex 密钥索引
     * @param algo 算法
     * @return 成功:true 失败：false
     */
    public abstract boolean delKeyPair(int keyIndex, int algo, int keytype)
            throws SVSConnectException, CommonClientException;

    /**
     * 删除对称密钥
     * @param keyIndex 密钥索引
     * @return 成功:true 失败：false
     */
    public abstract boolean delSymmKey(int keyIndex)
            throws SVSConnectException, CommonClientException;

    /**
     * 根据pin，更改非对称密钥索引使用的pin
     * @param keyIndex 密钥索引
     * @param algo 算法
     * @param keyPin 密码
     * @param newPin 新密码
     * @return 成功:true 失败：false
     */
    public abstract boolean changeKeyPairPin(int keyIndex, int algo, byte[] keyPin, byte[] newPin)
            throws SVSConnectException, CommonClientException;

    /**
     * 获取所有非对称密钥
     * @param keyIndex 密钥索引
     * @param algo 算法
     * @param keytype 密钥类型
     * @return 成功:密钥对应的索引 失败：null
     */
    public abstract String getAllKeyPair(int keyIndex, int algo, int keytype)
            throws SVSConnectException, CommonClientException;

    /**
     * 获取所有非对称密钥数量
     * @param keytype 密钥类型
     * @return 密钥对数量
     */
    public abstract long getAllKeyPairSize(int keytype)
            throws SVSConnectException, CommonClientException;


    /**
     * 获取所有对称密钥
     * @param keyIndex 密钥索引
     * @param length 密钥长度
     * @return 成功:密钥对应的索引 失败：null
     */
    public abstract String getAllSymmKey(int keyIndex, int length)
            throws SVSConnectException, CommonClientException;

    /**
     * 获取对称密钥数量
     * @return 密钥数量
     */
    public abstract long getAllSymmKeySize()
            throws SVSConnectException, CommonClientException;

    /**
     * 根据密钥文件，导入加密密钥对
     * @param keyIndex 密钥索引
     * @param keytype 密钥类型
     * @param keyFile 密钥值
     * @return 成功:true 失败：false
     */
    public abstract boolean importEncryptKeyPair(int keyIndex, int sig_Enc, int keytype, byte[] keyFile)
            throws SVSConnectException, CommonClientException;

    /**
     * 判断密钥是否存在
     * @param keyIndex 密钥索引
     */
    public abstract byte[] isSymmKeyExist(int keyIndex)
            throws SVSConnectException, CommonClientException;


    //
    // SDF扩展接口
    //
    public abstract byte[] SDFX_EncryptWithMKey(byte[] encData, int alg_type, byte[] id, int encType,
                                                byte[] iv, int index, byte[] encOutData)
            throws SVSConnectException, CommonClientException;

    /**
     * Same parameter list as SDFX_EncryptWithMKey, including encOutData passed in as an argument.
     */
    public abstract byte[] SDFX_DecryptWithMKey(byte[] encData, int alg_type, byte[] id, int encType,
                                                byte[] iv, int index, byte[] encOutData)
            throws SVSConnectException, CommonClientException;

    /**
     * Takes two separate int identifiers, index and ID, before the key bytes. They must not be
     * swapped, since both are ints.
     */
    public abstract byte[] SDFX_ExternalPriKeyDecrypt(int algo_id, int index, int ID,
                                                      byte[] key, byte[] binOutData)
            throws SVSConnectException, CommonClientException;

    /**
     * The password is passed as a byte array next to the two int ids.
     */
    public abstract byte[] SDFX_ExternalSignHashedData(byte[] inData, int algo_id, int pibKeyId,
                                                       int pid, byte[] in_password, byte[] outData)
            throws SVSConnectException, CommonClientException;

    /**
     * The same password and id parameters as SDFX_ExternalSignHashedData, but with no data input.
     */
    public abstract byte[] SDFX_GenKeyPairWithKEK(byte[] in_password, int algo_id, int pibKeyId,
                                                  int pid)
            throws SVSConnectException, CommonClientException;

    /**
     * The int named Enflag sits between the password and EnKeyID.
     */
    public abstract byte[] SDFX_CalculateHMACWithDMK(int algo_id, int index,
                                                     int pid, byte[] in_password, int Enflag, byte[] EnKeyID)
            throws SVSConnectException, CommonClientException;

    /**
     * Takes the password as dbiPassword plus a cipher and an id, all as byte arrays except the
     * algorithm.
     */
    public abstract byte[] SDFX_ExternalPriKeyEncrypt(int algo_id, byte[] dbiPassword,
                                                      byte[] vCipher, byte[] id)
            throws SVSConnectException, CommonClientException;

    /**
     * Returns a single byte array and needs the sender's public key.
     */
    public abstract byte[] SDFX_exchangeDK(int indexFlag, int hashAlgorithmId, byte[] senderID, byte[] senderPublicKey,
                                           int protectionKeyId, byte[] recipientID)
            throws SVSConnectException, CommonClientException;

    /**
     * Returns a list of byte arrays. Compared with SDFX_exchangeDK it adds keyType and does not
     * take the sender's public key.
     */
    public abstract List<byte[]> SDFX_exchangeSecurityKey(int indexFlag, int hashAlgorithmId, int keyType, byte[] senderID,
                                                          int protectionKeyId, byte[] recipientID)
            throws SVSConnectException, CommonClientException;

    /**
     * Three ints in the order pid, key_type, KEK_Index. The order differs from
     * SDF_GenerateKeyWithKEK, so swapped arguments still compile.
     */
    public abstract byte[] SDFX_GenerateKeyWithKEK(int pid, int key_type, int KEK_Index)
            throws SVSConnectException, CommonClientException;

    /**
     * The PIN length is passed separately from the keyPin array, and the result comes back as a
     * list of byte arrays.
     */
    public abstract List<byte[]> SDFX_generateDK(int indexFlag, int keyId, byte[] key, int keypinLen,
                                                 byte[] keyPin, int proctection_key_id)
            throws SVSConnectException, CommonClientException;

    /**
     * Session-free random generation taking only a length, unlike SDF_GenerateRandom, which needs
     * a session handle.
     */
    public abstract byte[] SDFX_GenerateRandom(int random_len)
            throws SVSConnectException, CommonClientException;
}
