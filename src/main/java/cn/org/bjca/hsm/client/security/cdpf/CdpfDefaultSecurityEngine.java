/*
 * Carries out CDPF encrypt and decrypt requests by sending them to the server through MsgManager
 * and decoding the replies. On the caller's side, plaintext is platform-default bytes and
 * ciphertext is Base64 text. List forms are serialized with SerializeUtil into one byte parameter,
 * which is followed by the key index, algorithm type and iv. A state id of 0 means success; any
 * other state is logged and thrown as CommonClientException carrying the server's message.
 * Requests target the groupName field, which getCdpfActiveThreadNum sets on success; the base
 * class's getInstance calls that method right after construction.
 */
package cn.org.bjca.hsm.client.security.cdpf;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.constants.BusinessConstant;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.manager.MsgManager;
import cn.org.bjca.hsm.client.utils.SerializeUtil;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.util.encoders.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CdpfDefaultSecurityEngine extends CdpfSecurityEngineDeal {

    /**
     * Supplies the application name placed at the head of every request frame.
     */
    private MsgManager msgManager;
    /**
     * Target group for all encrypt and decrypt calls. It stays null until getCdpfActiveThreadNum
     * receives state 0.
     */
    private String groupName;

    public CdpfDefaultSecurityEngine(String appName){
        msgManager = new MsgManager(appName);
    }

    /**
     * Sends a parameterless probe on the fixed group name. A successful probe is also the step
     * that records that group name for later calls.
     */
    public int getCdpfActiveThreadNum() throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(GroupManager.HSM_GROUP_NAME, BusinessConstant.getActiveThreadNum, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            groupName = GroupManager.HSM_GROUP_NAME;
            // On success the whole reply body is read as one int through ArrayByteUtil.byteToInt.
            int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
            return  activeThreadNum;
        } else {
            LoggerUtil.errorlog("getCdpfActiveThreadNum error," +  converMsgEncoding(msgBody));
        }
        // A non-zero state is only logged and reported as 0, which still passes getInstance's num
        // >= 0 check, so the engine is cached.
        return  0;
    }

    /**
     * Each inner list is converted separately, so the nesting and order of the input carry through
     * to the returned lists of Base64 ciphertext.
     */
    @Override
    public List<List<String>> encryptExt(List<List<String>> plainDataList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, IOException, ClassNotFoundException {
        List<List<byte[]>> lists = new ArrayList<>();
        for (List<String> list : plainDataList) {
            lists.add(convert2EncListBytes(list));
        }

        // The serialized payload goes first, then key index, algorithm type and iv. Every request
        // method here uses this order.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(SerializeUtil.serializeObject(lists), keyIndex, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.Cdpf_EncryptExt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            List<List<String>> retList = new ArrayList<>();
            // The reply body must deserialize to a list of byte-array lists. Each inner list is
            // Base64-encoded back into strings.
            List<List<byte[]>> byteList = (List<List<byte[]>>) SerializeUtil.deSerilizeObject(msgBody);
            for (List<byte[]> bytes : byteList) {
                retList.add(convert2ListStr(bytes));
            }
            return retList;
        } else {
            LoggerUtil.errorlog("encryptExt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("encryptExt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Mirrors encryptExt. Inner strings are Base64-decoded before sending, and the decrypted bytes
     * come back as platform-default strings.
     */
    @Override
    public List<List<String>> decryptExt(List<List<String>> encDataList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, IOException, ClassNotFoundException {
        List<List<byte[]>> lists = new ArrayList<>();
        for (List<String> list : encDataList) {
            lists.add(convert2DecListBytes(list));
        }

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(SerializeUtil.serializeObject(lists), keyIndex, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.Cdpf_DecryptExt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            List<List<String>> retList = new ArrayList<>();
            List<List<byte[]>> byteList = (List<List<byte[]>>) SerializeUtil.deSerilizeObject(msgBody);
            for (List<byte[]> bytes : byteList) {
                retList.add(convert2ListStrRet(bytes));
            }
            return retList;
        } else {
            LoggerUtil.errorlog("decryptExt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("decryptExt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Single-level form of encryptExt, sent under the list-encrypt business id. Output order
     * matches input order.
     */
    @Override
    public List<String> encrypt(List<String> plainList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException{
        List<byte[]> list = convert2EncListBytes(plainList);

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(SerializeUtil.serializeObject(list), keyIndex, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.Cdpf_EncryptList, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            return convert2ListStr((List<byte[]>) SerializeUtil.deSerilizeObject(msgBody));
        } else {
            LoggerUtil.errorlog("Encrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("Encrypt error," + converMsgEncoding(msgBody));
        }
    }

    @Override
    public List<String> decrypt(List<String> encList, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException{
        List<byte[]> list = convert2DecListBytes(encList);

        ArrayList<ParamEntity> paramList = msgManager.makeParamList(SerializeUtil.serializeObject(list), keyIndex, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.Cdpf_DecryptList, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            return convert2ListStrRet((List<byte[]>) SerializeUtil.deSerilizeObject(msgBody));
        } else {
            LoggerUtil.errorlog("decrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("decrypt error," + converMsgEncoding(msgBody));
        }
    }

    @Override
    public String encrypt(String ori, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException {
        // A single value is sent as raw bytes rather than serialized. getBytes uses the platform
        // default charset, so decrypt needs the same default to round-trip the text.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(ori.getBytes(), keyIndex, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.Cdpf_Encrypt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            // The ciphertext body is returned as Base64 text.
            return Base64.toBase64String(msgBody);
        } else {
            LoggerUtil.errorlog("Encrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("Encrypt error," + converMsgEncoding(msgBody));
        }
    }

    @Override
    public String decrypt(String enc, int keyIndex, int algType, byte[] iv)
            throws SVSConnectException, CommonClientException, ClassNotFoundException, IOException {
        // Input must be Base64 text; it is decoded to ciphertext bytes before sending.
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(Base64.decode(enc), keyIndex, algType, iv);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(groupName, BusinessConstant.Cdpf_Decrypt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if(serverStatus == 0){
            return new String(msgBody);
        } else {
            LoggerUtil.errorlog("decrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("decrypt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * A null or empty body gives an empty string. An unsupported configured encoding prints the
     * stack trace and returns null, which then shows up as "null" in the concatenated messages.
     */
    private static String converMsgEncoding(byte[] msgBody) {
        if(msgBody == null || msgBody.length == 0)
            return "";

        String msg = null;
        try {
            msg = new String(msgBody, ConnConfigReader.encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Decrypt path: Base64 ciphertext strings become raw bytes.
     */
    private List<byte[]> convert2DecListBytes(List<String> encList) throws CommonClientException {
        List<byte[]> bytesList = new ArrayList<>();
        for (String str : encList) {
            bytesList.add(Base64.decode(str));
        }
        return bytesList;
    }

    /**
     * Encrypt path: plaintext strings become platform-default bytes.
     */
    private List<byte[]> convert2EncListBytes(List<String> encList) throws CommonClientException {
        List<byte[]> bytesList = new ArrayList<>();
        for (String str : encList) {
            bytesList.add(str.getBytes());
        }
        return bytesList;
    }

    /**
     * Encrypt replies: raw ciphertext bytes become Base64 strings.
     */
    private List<String> convert2ListStr(List<byte[]> bytesList) throws CommonClientException {
        List<String> strList = new ArrayList<>();
        for (byte[] bytes : bytesList) {
            strList.add(Base64.toBase64String(bytes));
        }
        return strList;
    }

    /**
     * Decrypt replies: plaintext bytes become strings in the platform default charset, matching
     * how convert2EncListBytes encoded them.
     */
    private List<String> convert2ListStrRet(List<byte[]> bytesList) throws CommonClientException {
        List<String> strList = new ArrayList<>();
        for (byte[] bytes : bytesList) {
            strList.add(new String(bytes));
        }
        return strList;
    }
}
