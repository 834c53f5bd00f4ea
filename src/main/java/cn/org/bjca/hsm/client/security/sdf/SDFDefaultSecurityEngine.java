/*
 * Client-side engine that turns each SDF-style call into one request/response exchange over a
 * named communication group. Each method packs its arguments with msgManager.makeParamList, sends
 * them under a BusinessConstant operation code through msgManager.sendAndReceiveMsg, and reads the
 * reply's state id and parameter body. A getActiveThreadNum overload has to succeed first, because
 * that is the only place groupName is assigned, and every other remote call is sent to groupName.
 * A state id of 0 means success: most methods then return the raw body, while a few turn it into a
 * boolean, a String, a long, a pair of byte arrays or a list of strings. Any other state id is
 * logged and, except in getActiveThreadNum, thrown as CommonClientException with the body decoded
 * to text by converMsgEncoding.
 */
package cn.org.bjca.hsm.client.security.sdf;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.constants.BusinessConstant;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.config.bean.PmsData;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.manager.MsgManager;
import cn.org.bjca.tcp.GroupBuilder;
import cn.org.bjca.tcp.bean.DeviceBean;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits listApp from SDFSecurityEngineDeal and adds one MsgManager and one group name; every
 * remote call shares both, so an instance works against one group at a time.
 */
public class SDFDefaultSecurityEngine extends SDFSecurityEngineDeal {

    /**
     * Created once in the constructor from appName; every request in the class is built and sent
     * through it.
     */
    private MsgManager msgManager;
    /**
     * Target group for all operations after the handshake. It stays null until a
     * getActiveThreadNum overload gets state 0, and SDF_finalizeEngine does not reset it.
     */
    private String groupName;

    /**
     * Only creates the MsgManager. No connection is made here, and groupName stays null until a
     * getActiveThreadNum overload succeeds.
     */
    public SDFDefaultSecurityEngine(String appName) {
        msgManager = new MsgManager(appName);
    }

    /**
     * Handshake against the preconfigured group: sends getActiveThreadNum with no arguments and,
     * on state 0, records HSM_GROUP_NAME as groupName and decodes the body with
     * ArrayByteUtil.byteToInt. On any other state it logs and returns 0 instead of throwing, and
     * groupName keeps its old value. From the return value alone, callers therefore see the same 0
     * for a failure and for a server reporting zero.
     */
    public int getActiveThreadNum() throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        // Targets the fixed GroupManager.HSM_GROUP_NAME and does not call GroupManager.init,
        // unlike the other two overloads.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(GroupManager.HSM_GROUP_NAME, BusinessConstant.getActiveThreadNum, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            //作为连接的替代标识，只有连接都成功，才会继续保存后续信息
            this.groupName = GroupManager.HSM_GROUP_NAME;
            // byteToInt decodes the whole body; the width and byte order it expects are defined in
            // ArrayByteUtil.
            int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
            return activeThreadNum;
        } else {
            // Failure path returns 0 rather than throwing; converMsgEncoding turns a null or empty
            // body into an empty string, so the log line then ends at the comma.
            LoggerUtil.errorlog("getActiveThreadNum error," + converMsgEncoding(msgBody));
            return 0;
        }
    }

    /**
     * Same handshake, but it first builds a group for the given ip and port through
     * GroupManager.init and sends to the name that call returns. That returned name becomes
     * groupName only if the reply has state 0. Nothing here undoes the init on failure.
     */
    public int getActiveThreadNum(String ip, int port) throws SVSConnectException, CommonClientException {
        //初始化通信组
        String gpName = GroupManager.init(ip, port);
        //调用初始化方法
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();

        // Sends to gpName, not groupName, because at this point groupName is still unset or still
        // names an earlier group.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(gpName, BusinessConstant.getActiveThreadNum, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            //作为连接的替代标识，只有连接都成功，才会继续保存后续信息
            this.groupName = gpName;
            int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
            return activeThreadNum;
        } else {
            LoggerUtil.errorlog("getActiveThreadNum error," + converMsgEncoding(msgBody));
            return 0;
        }
    }

    /**
     * Variant that takes a caller-chosen group name and a device list. GroupManager.init builds
     * the group and returns gpName, and the request goes to gpName. On success the groupName
     * argument itself, not gpName, is stored as the working group, so later calls address the
     * group by the name the caller supplied.
     */
    public int getActiveThreadNum(String groupName, DeviceBean[] deviceBeans) throws SVSConnectException, CommonClientException {
        //初始化通信组
        String gpName = GroupManager.init(groupName, deviceBeans);
        //调用初始化方法
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();

        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(gpName, BusinessConstant.getActiveThreadNum, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            //作为连接的替代标识，只有连接都成功，才会继续保存后续信息
            this.groupName = groupName;
            int activeThreadNum = ArrayByteUtil.byteToInt(msgBody);
            return activeThreadNum;
        } else {
            // Like the other overloads, this path returns 0 instead of throwing; its message just
            // has no comma after the word error.
            LoggerUtil.errorlog("getActiveThreadNum error" + converMsgEncoding(msgBody));
            return 0;
        }
    }

    /**
     * Removes the current group through GroupBuilder.delGroup, clears the inherited listApp, then
     * reports true unconditionally. It sends no request to the server and leaves groupName set, so
     * a later call made without a new handshake still addresses the deleted group name.
     */
    @Override
    public boolean SDF_finalizeEngine() {
        // delGroup gets the name stored by the last successful handshake; if there was none, it
        // gets null.
        GroupBuilder.delGroup(this.groupName);
        // Runs after delGroup, so listApp is left as it was if delGroup throws.
        this.listApp.clear();
        return true;
    }

    /**
     * Sends SDF_CloseDevice with no arguments and returns the raw reply body; unlike
     * SDF_finalizeEngine it leaves the local group and listApp untouched.
     */
    @Override
    public byte[] SDF_CloseDevice() throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        // groupName may still be null here if no handshake succeeded; it is passed to
        // sendAndReceiveMsg without a check, as in every method below.
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_CloseDevice, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        // State 0 is the only success value; the body is handed back as it arrived, and its layout
        // is left to the caller.
        if (serverStatus == 0) {
            return msgBody;
        } else {
            // The error text is decoded twice, once for the log and once for the exception. Both
            // passes go through converMsgEncoding, so an unsupported ConnConfigReader.encoding
            // makes both messages end in null.
            LoggerUtil.errorlog("SDF_CloseDevice error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_CloseDevice error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends SDF_OpenSession with no arguments and returns the unparsed body. The engine keeps no
     * session state of its own; every method that takes hSessionHandle gets it from its caller.
     */
    @Override
    public byte[] SDF_OpenSession() throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_OpenSession, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_OpenSession error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_OpenSession error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle as the single parameter under SDF_CloseSession; no local state changes,
     * whatever the reply.
     */
    @Override
    public byte[] SDF_CloseSession(byte[] hSessionHandle) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_CloseSession, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_CloseSession error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_CloseSession error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle alone and returns the reply body unparsed; any structure inside it is
     * decoded by the caller.
     */
    @Override
    public byte[] SDF_GetDeviceInfo(byte[] hSessionHandle) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GetDeviceInfo, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GetDeviceInfo error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GetDeviceInfo error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Parameters go as hSessionHandle, then uiLength. The returned body is whatever the server
     * sent; its length is not checked against uiLength here.
     */
    @Override
    public byte[] SDF_GenerateRandom(byte[] hSessionHandle, int uiLength) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiLength);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateRandom, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateRandom error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateRandom error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiKeyIndex and pucPassword in that order; the password bytes go into
     * the parameter list exactly as given, and the reply body is returned on state 0.
     */
    @Override
    public byte[] SDF_GetPrivateKeyAccessRight(byte[] hSessionHandle, int uiKeyIndex, byte[] pucPassword) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, pucPassword);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GetPrivateKeyAccessRight, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GetPrivateKeyAccessRight error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GetPrivateKeyAccessRight error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Takes the same hSessionHandle and uiKeyIndex as SDF_GetPrivateKeyAccessRight, but no
     * password. The engine records no access rights itself, so it cannot check that one was
     * granted before this call.
     */
    @Override
    public byte[] SDF_ReleasePrivateKeyAccessRight(byte[] hSessionHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ReleasePrivateKeyAccessRight, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ReleasePrivateKeyAccessRight error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ReleasePrivateKeyAccessRight error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle and uiKeyIndex. It has the same shape as SDF_ExportEncPublicKey_RSA and
     * the ECC exports and differs only in the BusinessConstant code, which alone selects the
     * operation.
     */
    @Override
    public byte[] SDF_ExportSignPublicKey_RSA(byte[] hSessionHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExportSignPublicKey_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExportSignPublicKey_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExportSignPublicKey_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Only the SDF_ExportEncPublicKey_RSA code separates this from the sign-key export; the
     * parameter list is the same hSessionHandle, uiKeyIndex pair.
     */
    @Override
    public byte[] SDF_ExportEncPublicKey_RSA(byte[] hSessionHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExportEncPublicKey_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExportEncPublicKey_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExportEncPublicKey_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle and uiKeyBits. The reply comes back as one unparsed body, so any split
     * into parts is done by the caller.
     */
    @Override
    public byte[] SDF_GenerateKeyPair_RSA(byte[] hSessionHandle, int uiKeyBits) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyBits);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyPair_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyPair_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyPair_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Parameter order is hSessionHandle, uiIPKIndex, uiKeyBits, the same order as
     * SDF_GenerateKeyWithIPK_ECC.
     */
    @Override
    public byte[] SDF_GenerateKeyWithIPK_RSA(byte[] hSessionHandle, int uiIPKIndex, int uiKeyBits) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiIPKIndex, uiKeyBits);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyWithIPK_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyWithIPK_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyWithIPK_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiKeyBits and the caller's pucPublicKey bytes. The key is passed
     * through unchecked, so its encoding must already be the one the server reads.
     */
    @Override
    public byte[] SDF_GenerateKeyWithEPK_RSA(byte[] hSessionHandle, int uiKeyBits, byte[] pucPublicKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyBits, pucPublicKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyWithEPK_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyWithEPK_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyWithEPK_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiISKIndex and pucKey; the list has the same shape as
     * SDF_ImportKeyWithISK_ECC, and only the operation code differs.
     */
    @Override
    public byte[] SDF_ImportKeyWithISK_RSA(byte[] hSessionHandle, int uiISKIndex, byte[] pucKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiISKIndex, pucKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ImportKeyWithISK_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ImportKeyWithISK_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ImportKeyWithISK_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Four parameters in order: hSessionHandle, uiKeyIndex, pucPublicKey, pucDEInput. The reply
     * body is returned unparsed on state 0.
     */
    @Override
    public byte[] SDF_ExchangeDigitEnvelopeBaseOnRSA(byte[] hSessionHandle, int uiKeyIndex, byte[] pucPublicKey, byte[] pucDEInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, pucPublicKey, pucDEInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExchangeDigitEnvelopeBaseOnRSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExchangeDigitEnvelopeBaseOnRSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExchangeDigitEnvelopeBaseOnRSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same request shape as the RSA exports (hSessionHandle, uiKeyIndex), told apart only by the
     * SDF_ExportSignPublicKey_ECC code.
     */
    @Override
    public byte[] SDF_ExportSignPublicKey_ECC(byte[] hSessionHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExportSignPublicKey_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExportSignPublicKey_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExportSignPublicKey_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Only the SDF_ExportEncPublicKey_ECC code separates this from the sign-key export above.
     */
    @Override
    public byte[] SDF_ExportEncPublicKey_ECC(byte[] hSessionHandle, int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExportEncPublicKey_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExportEncPublicKey_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExportEncPublicKey_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Parameter order is hSessionHandle, uiAlgID, uiKeyBits. SDF_GenerateKeyWithEPK_ECC puts
     * uiKeyBits before uiAlgID instead, so the two lists are not interchangeable.
     */
    @Override
    public byte[] SDF_GenerateKeyPair_ECC(byte[] hSessionHandle, int uiAlgID, int uiKeyBits) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, uiKeyBits);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyPair_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyPair_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyPair_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiIPKIndex and uiKeyBits, in the same order as the RSA variant; the
     * reply body is returned as it arrived.
     */
    @Override
    public byte[] SDF_GenerateKeyWithIPK_ECC(byte[] hSessionHandle, int uiIPKIndex, int uiKeyBits) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiIPKIndex, uiKeyBits);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyWithIPK_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyWithIPK_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyWithIPK_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Order is hSessionHandle, uiKeyBits, uiAlgID, pucPublicKey, with the bit length ahead of the
     * algorithm id, the reverse of SDF_GenerateKeyPair_ECC. Swapping the two ints would still
     * build a well-formed list and send the wrong values.
     */
    @Override
    public byte[] SDF_GenerateKeyWithEPK_ECC(byte[] hSessionHandle, int uiKeyBits, int uiAlgID, byte[] pucPublicKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyBits, uiAlgID, pucPublicKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyWithEPK_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyWithEPK_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyWithEPK_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiISKIndex and pucKey; pucKey goes out exactly as given.
     */
    @Override
    public byte[] SDF_ImportKeyWithISK_ECC(byte[] hSessionHandle, int uiISKIndex, byte[] pucKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiISKIndex, pucKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ImportKeyWithISK_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ImportKeyWithISK_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ImportKeyWithISK_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiISKIndex, uiKeyBits and pucSponsorID, and returns the whole reply
     * body; the caller must extract anything inside it.
     */
    @Override
    public byte[] SDF_GenerateAgreementDataWithECC(byte[] hSessionHandle, int uiISKIndex, int uiKeyBits, byte[] pucSponsorID) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiISKIndex, uiKeyBits, pucSponsorID);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateAgreementDataWithECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateAgreementDataWithECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateAgreementDataWithECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Five byte-array parameters with no int fields, sent in this order: hSessionHandle,
     * pucResponseID, pucResponsePublicKey, pucResponseTmpPublicKey, hAgreementHandle.
     */
    @Override
    public byte[] SDF_GenerateKeyWithECC(byte[] hSessionHandle, byte[] pucResponseID, byte[] pucResponsePublicKey, byte[] pucResponseTmpPublicKey, byte[] hAgreementHandle) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucResponseID, pucResponsePublicKey, pucResponseTmpPublicKey, hAgreementHandle);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyWithECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyWithECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyWithECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Seven parameters: hSessionHandle, uiISKIndex, uiKeyBits, then pucResponseID before
     * pucSponsorID, then the two sponsor public keys. The position in makeParamList is all that
     * separates the four byte arrays.
     */
    @Override
    public byte[] SDF_GenerateAgreementDataAndKeyWithECC(byte[] hSessionHandle, int uiISKIndex, int uiKeyBits, byte[] pucResponseID, byte[] pucSponsorID, byte[] pucSponsorPublicKey, byte[] pucSponsorTmpPublicKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiISKIndex, uiKeyBits, pucResponseID, pucSponsorID, pucSponsorPublicKey, pucSponsorTmpPublicKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateAgreementDataAndKeyWithECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateAgreementDataAndKeyWithECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateAgreementDataAndKeyWithECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiKeyIndex, uiAlgID, pucPublicKey and pucEncDataIn. Unlike the RSA
     * envelope exchange it also carries uiAlgID, placed ahead of the key bytes.
     */
    @Override
    public byte[] SDF_ExchangeDigitEnvelopeBaseOnECC(byte[] hSessionHandle, int uiKeyIndex, int uiAlgID, byte[] pucPublicKey, byte[] pucEncDataIn) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, uiAlgID, pucPublicKey, pucEncDataIn);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExchangeDigitEnvelopeBaseOnECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExchangeDigitEnvelopeBaseOnECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExchangeDigitEnvelopeBaseOnECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Order is hSessionHandle, uiKeyBits, uiAlgID, uiKEKIndex. Only position tells the three ints
     * apart, so mixing them up still sends a well-formed request.
     */
    @Override
    public byte[] SDF_GenerateKeyWithKEK(byte[] hSessionHandle, int uiKeyBits, int uiAlgID, int uiKEKIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyBits, uiAlgID, uiKEKIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyWithKEK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyWithKEK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyWithKEK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Order is hSessionHandle, uiAlgID, uiKEKIndex, pucKey. As in SDF_GenerateKeyWithKEK, uiAlgID
     * comes before uiKEKIndex, but there is no bit length here.
     */
    @Override
    public byte[] SDF_ImportKeyWithKEK(byte[] hSessionHandle, int uiAlgID, int uiKEKIndex, byte[] pucKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, uiKEKIndex, pucKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ImportKeyWithKEK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ImportKeyWithKEK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ImportKeyWithKEK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle and hKeyHandle, both opaque byte arrays; nothing is cleaned up locally.
     */
    @Override
    public byte[] SDF_DestroyKey(byte[] hSessionHandle, byte[] hKeyHandle) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, hKeyHandle);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_DestroyKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_DestroyKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_DestroyKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, pucPublicKey and pucDataInput. The key comes from the caller rather
     * than from an index, unlike SDF_InternalPublicKeyOperation_RSA.
     */
    @Override
    public byte[] SDF_ExternalPublicKeyOperation_RSA(byte[] hSessionHandle, byte[] pucPublicKey, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucPublicKey, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExternalPublicKeyOperation_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExternalPublicKeyOperation_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExternalPublicKeyOperation_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiKeyIndex and pucDataInput. SDF_InternalPrivateKeyOperation_RSA and
     * SDF_InternalPrivateKeyDecrypt_RSA use the same list shape, and only the code tells them
     * apart.
     */
    @Override
    public byte[] SDF_InternalPublicKeyOperation_RSA(byte[] hSessionHandle, int uiKeyIndex, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_InternalPublicKeyOperation_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_InternalPublicKeyOperation_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_InternalPublicKeyOperation_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same hSessionHandle, uiKeyIndex, pucDataInput list as the public-key variant; the
     * SDF_InternalPrivateKeyOperation_RSA code alone selects the operation.
     */
    @Override
    public byte[] SDF_InternalPrivateKeyOperation_RSA(byte[] hSessionHandle, int uiKeyIndex, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_InternalPrivateKeyOperation_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_InternalPrivateKeyOperation_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_InternalPrivateKeyOperation_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Parameters are hSessionHandle, uiAlgID, pucPublicKey, pucData, pucSignature. Unlike the
     * SDFJ_ verify methods, the body is not reduced to a boolean here: the raw bytes go to the
     * caller, and only a nonzero state raises an exception.
     */
    @Override
    public byte[] SDF_ExternalVerify_ECC(byte[] hSessionHandle, int uiAlgID, byte[] pucPublicKey, byte[] pucData, byte[] pucSignature) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, pucPublicKey, pucData, pucSignature);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExternalVerify_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExternalVerify_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExternalVerify_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiISKIndex and pucData, and returns the body unparsed.
     */
    @Override
    public byte[] SDF_InternalSign_ECC(byte[] hSessionHandle, int uiISKIndex, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiISKIndex, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_InternalSign_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_InternalSign_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_InternalSign_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiIPKIndex, pucData and pucSignature. Like SDF_ExternalVerify_ECC, it
     * returns the body bytes rather than a boolean.
     */
    @Override
    public byte[] SDF_InternalVerify_ECC(byte[] hSessionHandle, int uiIPKIndex, byte[] pucData, byte[] pucSignature) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiIPKIndex, pucData, pucSignature);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_InternalVerify_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_InternalVerify_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_InternalVerify_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiAlgID, pucPublicKey and pucData; the caller-supplied public key goes
     * out exactly as given.
     */
    @Override
    public byte[] SDF_ExternalEncrypt_ECC(byte[] hSessionHandle, int uiAlgID, byte[] pucPublicKey, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, pucPublicKey, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ExternalEncrypt_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ExternalEncrypt_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ExternalEncrypt_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Order is hSessionHandle, hKeyHandle, uiAlgID, pucIV, pucData. The IV is sent as given, and
     * nothing here checks the length of pucData or pads it.
     */
    @Override
    public byte[] SDF_Encrypt(byte[] hSessionHandle, byte[] hKeyHandle, int uiAlgID, byte[] pucIV, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, hKeyHandle, uiAlgID, pucIV, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_Encrypt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_Encrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_Encrypt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Mirrors SDF_Encrypt with pucEncData in last place; the reply body is returned unparsed.
     */
    @Override
    public byte[] SDF_Decrypt(byte[] hSessionHandle, byte[] hKeyHandle, int uiAlgID, byte[] pucIV, byte[] pucEncData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, hKeyHandle, uiAlgID, pucIV, pucEncData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_Decrypt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_Decrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_Decrypt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same five-field layout as SDF_Encrypt (session, key handle, algorithm, IV, data), sent under
     * SDF_CalculateMAC.
     */
    @Override
    public byte[] SDF_CalculateMAC(byte[] hSessionHandle, byte[] hKeyHandle, int uiAlgID, byte[] pucIV, byte[] purData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, hKeyHandle, uiAlgID, pucIV, purData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_CalculateMAC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_CalculateMAC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_CalculateMAC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiAlgID, pucPublicKey and pucID. The engine keeps no hash state
     * between calls, and SDF_HashUpdate and SDF_HashFinal carry only hSessionHandle to tie them to
     * this step.
     */
    @Override
    public byte[] SDF_HashInit(byte[] hSessionHandle, int uiAlgID, byte[] pucPublicKey, byte[] pucID) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, pucPublicKey, pucID);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_HashInit, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_HashInit error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_HashInit error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle and one chunk of pucData. Nothing is buffered locally, so each call is
     * one round trip.
     */
    @Override
    public byte[] SDF_HashUpdate(byte[] hSessionHandle, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_HashUpdate, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_HashUpdate error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_HashUpdate error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends only hSessionHandle and returns the reply body as it arrived.
     */
    @Override
    public byte[] SDF_HashFinal(byte[] hSessionHandle) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_HashFinal, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_HashFinal error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_HashFinal error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, pucFilename as a String, and uiFileSize; how the name is encoded on
     * the wire is decided by makeParamList.
     */
    @Override
    public byte[] SDF_CreateFile(byte[] hSessionHandle, String pucFilename, int uiFileSize) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucFilename, uiFileSize);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_CreateFile, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            // converMsgEncoding also returns an empty string for null or empty bodies, so either
            // way nothing follows the comma. Decoding once here also means the log and the
            // exception share one string.
            String errorMsg = msgBody == null ? "" : converMsgEncoding(msgBody);

            LoggerUtil.errorlog("SDF_CreateFile error," + errorMsg);
            throw new CommonClientException("SDF_CreateFile error," + errorMsg);
        }
    }

    /**
     * Sends hSessionHandle, pucFilename, uiOffset and puiFileLength. The body is returned as it
     * arrived, with no check that its length matches puiFileLength.
     */
    @Override
    public byte[] SDF_ReadFile(byte[] hSessionHandle, String pucFilename, int uiOffset, int puiFileLength) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucFilename, uiOffset, puiFileLength);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ReadFile, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ReadFile error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ReadFile error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, pucFilename, uiOffset and pucBuffer; the whole buffer goes out in one
     * request.
     */
    @Override
    public byte[] SDF_WriteFile(byte[] hSessionHandle, String pucFilename, int uiOffset, byte[] pucBuffer) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucFilename, uiOffset, pucBuffer);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_WriteFile, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_WriteFile error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_WriteFile error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle and pucFilename, and returns the reply body on state 0.
     */
    @Override
    public byte[] SDF_DeleteFile(byte[] hSessionHandle, String pucFilename) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucFilename);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_DeleteFile, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_DeleteFile error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_DeleteFile error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle and pucKey only, with no index or KEK, unlike the other import calls.
     */
    @Override
    public byte[] SDF_ImportKey(byte[] hSessionHandle, byte[] pucKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, pucKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ImportKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ImportKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ImportKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Order is hSessionHandle, uiAlgID, uiPriKeyIndex, uiKeyIndex, pucEnvelopedKey. The two
     * indexes are adjacent ints, so their order here is the only thing that separates them.
     */
    @Override
    public byte[] SDF_ImportKeyPair_ECC(byte[] hSessionHandle, int uiAlgID, int uiPriKeyIndex, int uiKeyIndex, byte[] pucEnvelopedKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, uiPriKeyIndex, uiKeyIndex, pucEnvelopedKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ImportKeyPair_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ImportKeyPair_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ImportKeyPair_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle followed by four ints in this order: mechanism, uiKeyIndex, uiKeyUsage,
     * uiExportFlag.
     */
    @Override
    public byte[] SDF_GenerateKeyPairEx_ECC(byte[] hSessionHandle, int mechanism, int uiKeyIndex, int uiKeyUsage, int uiExportFlag) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, mechanism, uiKeyIndex, uiKeyUsage, uiExportFlag);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_GenerateKeyPairEx_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_GenerateKeyPairEx_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_GenerateKeyPairEx_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiKeyIndex and pucEnvelpedKey; it carries no algorithm id, unlike
     * SDF_ImportKeyPair_ECC.
     */
    @Override
    public byte[] SDF_ImportEncKeyPair_ECC(byte[] hSessionHandle, int uiKeyIndex, byte[] pucEnvelpedKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, pucEnvelpedKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_ImportEncKeyPair_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_ImportEncKeyPair_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_ImportEncKeyPair_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, uiAlgorithm, uiKeyID and pEncryptedData. SDFJ_InternalDecrypt_ECC_jce
     * sends only the last two.
     */
    @Override
    public byte[] SDF_InternalDecrypt_ECC(byte[] hSessionHandle, int uiAlgorithm, int uiKeyID, byte[] pEncryptedData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgorithm, uiKeyID, pEncryptedData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_InternalDecrypt_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_InternalDecrypt_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_InternalDecrypt_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Order is hSessionHandle, uiAlgID, uiSymmAlgID, uiKeyIndex, pucPublicKey. The two algorithm
     * ids sit side by side and are told apart by position only.
     */
    @Override
    public byte[] SDF_BackupKeyPair_ECC(byte[] hSessionHandle, int uiAlgID, int uiSymmAlgID, int uiKeyIndex, byte[] pucPublicKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiAlgID, uiSymmAlgID, uiKeyIndex, pucPublicKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_BackupKeyPair_ECC, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_BackupKeyPair_ECC error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_BackupKeyPair_ECC error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same hSessionHandle, uiKeyIndex, pucDataInput list as the internal RSA operations, sent
     * under its own code.
     */
    @Override
    public byte[] SDF_InternalPrivateKeyDecrypt_RSA(byte[] hSessionHandle, int uiKeyIndex, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, uiKeyIndex, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_InternalPrivateKeyDecrypt_RSA, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_InternalPrivateKeyDecrypt_RSA error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_InternalPrivateKeyDecrypt_RSA error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Six fields: hSessionHandle, hKeyHandle, hKeyEnc, uiAlgID, pucIV, pucData. It extends the
     * SDF_Encrypt layout with hKeyEnc right after the key handle.
     */
    @Override
    public byte[] SDF_EncryptWithISK(byte[] hSessionHandle, byte[] hKeyHandle, byte[] hKeyEnc, int uiAlgID, byte[] pucIV, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, hKeyHandle, hKeyEnc, uiAlgID, pucIV, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_EncryptWithISK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_EncryptWithISK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_EncryptWithISK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same six-field layout as SDF_EncryptWithISK, with pucEncData last.
     */
    @Override
    public byte[] SDF_DecryptWithISK(byte[] hSessionHandle, byte[] hKeyHandle, byte[] hKeyEnc, int uiAlgID, byte[] pucIV, byte[] pucEncData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, hKeyHandle, hKeyEnc, uiAlgID, pucIV, pucEncData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDF_DecryptWithISK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDF_DecryptWithISK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDF_DecryptWithISK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * No session handle: the list starts with symmIndex, then clientPub. Like the other DES_
     * calls, it still sends to the shared groupName.
     */
    @Override
    public byte[] DES_GenSM2Factor(int symmIndex, byte[] clientPub) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(symmIndex, clientPub);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.DES_GenSM2Factor, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("DES_GenSM2Factor error," + converMsgEncoding(msgBody));
            throw new CommonClientException("DES_GenSM2Factor error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends symmIndex, encKey, q1 and hash in that order, and returns the body unparsed.
     */
    @Override
    public byte[] DES_SM2Calculate(int symmIndex, byte[] encKey, byte[] q1, byte[] hash) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(symmIndex, encKey, q1, hash);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.DES_SM2Calculate, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("DES_SM2Calculate error," + converMsgEncoding(msgBody));
            throw new CommonClientException("DES_SM2Calculate error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends symmIndex, encKey and encData, with the same leading symmIndex and encKey as
     * DES_SM2Calculate.
     */
    @Override
    public byte[] DES_SM2CalDec(int symmIndex, byte[] encKey, byte[] encData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(symmIndex, encKey, encData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.DES_SM2CalDec, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("DES_SM2CalDec error," + converMsgEncoding(msgBody));
            throw new CommonClientException("DES_SM2CalDec error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Encrypts a list of strings in one request. The request is the DER form of a PmsData whose
     * first field is 1 here and 0 in SDFX_DecryptForPms. Both use PMS_CRYPTO_CODE, so that field
     * alone tells the two directions apart.
     */
    @Override
    public List<String> SDFX_EncryptForPms(int keyId, int dataType, List<String> plainDataList) throws SVSConnectException,
            CommonClientException, IOException {
        // The request carries the DER bytes as its single parameter. The IOException in the
        // signature is not caught here and reaches the caller.
        PmsData pmsData = new PmsData(1, keyId, dataType, plainDataList);
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(pmsData.toDEREncoded());
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.PMS_CRYPTO_CODE, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            // State 0 is not enough: a null or empty body also fails, since there is nothing to
            // parse into PmsData. The message then ends at the comma because converMsgEncoding
            // returns an empty string.
            if (null != msgBody && msgBody.length != 0) {
                // The reply is parsed back into a PmsData, and only its getInDataStrList result is
                // returned.
                PmsData pmsRet = new PmsData(msgBody);
                return pmsRet.getInDataStrList();
            } else {

                LoggerUtil.errorlog("encryptForPms error," + converMsgEncoding(msgBody));
                throw new CommonClientException("encryptForPms error," + converMsgEncoding(msgBody));
            }
        } else {

            LoggerUtil.errorlog("encryptForPms error," + converMsgEncoding(msgBody));
            throw new CommonClientException("encryptForPms error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same round trip as SDFX_EncryptForPms, but with 0 as the first PmsData field. The reply's
     * getInDataStrList is returned, so both directions hand back the server's list in the same
     * form.
     */
    @Override
    public List<String> SDFX_DecryptForPms(int keyId, int dataType, List<String> encDataList) throws SVSConnectException,
            CommonClientException, IOException {
        PmsData pmsData = new PmsData(0, keyId, dataType, encDataList);
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(pmsData.toDEREncoded());
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.PMS_CRYPTO_CODE, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            // Same empty-body guard as the encrypt direction: state 0 with no body is still an
            // error.
            if (null != msgBody && msgBody.length != 0) {
                PmsData pmsRet = new PmsData(msgBody);
                return pmsRet.getInDataStrList();
            } else {

                LoggerUtil.errorlog("decryptForPms error," + converMsgEncoding(msgBody));
                throw new CommonClientException("decryptForPms error," + converMsgEncoding(msgBody));
            }
        } else {

            LoggerUtil.errorlog("decryptForPms error," + converMsgEncoding(msgBody));
            throw new CommonClientException("decryptForPms error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * No session handle: the list is hKeyHandle, uiAlgID, pucIV, pucData, the SDF_Encrypt list
     * without its first field.
     */
    @Override
    public byte[] SDFJ_Encrypt_jce(byte[] hKeyHandle, int uiAlgID, byte[] pucIV, byte[] pucData) throws SVSConnectException, CommonClientException, IOException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hKeyHandle, uiAlgID, pucIV, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_Encrypt_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_Encrypt_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_Encrypt_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same layout as SDFJ_Encrypt_jce, with pucEncData last; the reply body is returned.
     */
    @Override
    public byte[] SDFJ_Decrypt_jce(byte[] hKeyHandle, int uiAlgID, byte[] pucIV, byte[] pucEncData) throws SVSConnectException, CommonClientException, IOException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hKeyHandle, uiAlgID, pucIV, pucEncData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_Decrypt_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_Decrypt_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_Decrypt_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Only uiKeyIndex is sent. Without a session handle, each _jce call stands alone and depends
     * only on groupName.
     */
    @Override
    public byte[] SDFJ_ExportSignPublicKey_ECC_jce(int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_ExportSignPublicKey_ECC_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_ExportSignPublicKey_ECC_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_ExportSignPublicKey_ECC_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same single-int request as the sign-key export, told apart by the
     * SDFJ_ExportEncPublicKey_ECC_jce code.
     */
    @Override
    public byte[] SDFJ_ExportEncPublicKey_ECC_jce(int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_ExportEncPublicKey_ECC_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_ExportEncPublicKey_ECC_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_ExportEncPublicKey_ECC_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiISKIndex and pucData; SDF_InternalSign_ECC sends the same two with hSessionHandle in
     * front.
     */
    @Override
    public byte[] SDFJ_InternalSign_ECC_jce(int uiISKIndex, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiISKIndex, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalSign_ECC_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalSign_ECC_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalSign_ECC_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiAlgID, pucPublicKey and pucData, the SDF_ExternalEncrypt_ECC list without the
     * session handle.
     */
    @Override
    public byte[] SDFJ_ExternalEncrypt_ECC_jce(int uiAlgID, byte[] pucPublicKey, byte[] pucData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiAlgID, pucPublicKey, pucData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_ExternalEncrypt_ECC_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_ExternalEncrypt_ECC_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_ExternalEncrypt_ECC_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiKeyID and pEncryptedData; there is no algorithm id, unlike SDF_InternalDecrypt_ECC.
     */
    @Override
    public byte[] SDFJ_InternalDecrypt_ECC_jce(int uiKeyID, byte[] pEncryptedData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyID, pEncryptedData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalDecrypt_ECC_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalDecrypt_ECC_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalDecrypt_ECC_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiKeyIndex alone under SDFJ_ExportEncPublicKey_RSA_jce.
     */
    @Override
    public byte[] SDFJ_ExportEncPublicKey_RSA_jce(int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_ExportEncPublicKey_RSA_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_ExportEncPublicKey_RSA_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_ExportEncPublicKey_RSA_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiKeyIndex alone; only the code separates this from the encryption-key export above.
     */
    @Override
    public byte[] SDFJ_ExportSignPublicKey_RSA_jce(int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_ExportSignPublicKey_RSA_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_ExportSignPublicKey_RSA_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_ExportSignPublicKey_RSA_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiKeyIndex and pucDataInput. The private-decrypt and public-operation _jce calls below
     * build the same two-field list.
     */
    @Override
    public byte[] SDFJ_InternalPrivateKeyOperation_RSA_jce(int uiKeyIndex, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalPrivateKeyOperation_RSA_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalPrivateKeyOperation_RSA_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalPrivateKeyOperation_RSA_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same uiKeyIndex, pucDataInput list as the private-key operation above; the
     * SDFJ_InternalPrivateKeyDecrypt_RSA_jce code alone selects the operation.
     */
    @Override
    public byte[] SDFJ_InternalPrivateKeyDecrypt_RSA_jce(int uiKeyIndex, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalPrivateKeyDecrypt_RSA_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalPrivateKeyDecrypt_RSA_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalPrivateKeyDecrypt_RSA_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Third user of the uiKeyIndex, pucDataInput list, sent under the public-key operation code.
     */
    @Override
    public byte[] SDFJ_InternalPublicKeyOperation_RSA_jce(int uiKeyIndex, byte[] pucDataInput) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex, pucDataInput);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalPublicKeyOperation_RSA_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalPublicKeyOperation_RSA_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalPublicKeyOperation_RSA_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends len as the only parameter; the body is returned without comparing its length to len.
     */
    @Override
    public byte[] SDFJ_GenerateRandom_jce(int len) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(len);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_GenerateRandom_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_GenerateRandom_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_GenerateRandom_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * The result is decided by the fourth body byte: with state 0, msgBody[3] == 0 returns true
     * and any other value returns false, so a body of {0,0,0,0} means verified and {0,0,0,1} does
     * not. A body shorter than four bytes throws ArrayIndexOutOfBoundsException, and a null body
     * throws NullPointerException, instead of CommonClientException.
     */
    @Override
    public boolean SDFJ_InternalVerify_ECC_jce(int index, byte[] hash, byte[] signValue) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index, hash, signValue);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalVerify_ECC_jce, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return (msgBody[3] == 0);
        } else {
            LoggerUtil.errorlog("SDFJ_InternalVerify_ECC_jce error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalVerify_ECC_jce error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends keyType, index and hash, and returns the body; SDFJ_InternalSign_RSA_ByIndex builds
     * the identical list.
     */
    @Override
    public byte[] SDFJ_InternalSign_SM2_ByIndex(int keyType, int index, byte[] hash) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, hash);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalSign_SM2_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalSign_SM2_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalSign_SM2_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Reads the result from msgBody[3] just as SDFJ_InternalVerify_ECC_jce does. A nonzero state
     * throws, while a nonzero fourth byte returns false, so callers see two different kinds of
     * negative outcome.
     */
    @Override
    public boolean SDFJ_InternalVerify_SM2_ByIndex(int keyType, int index, byte[] hash, byte[] signature)
            throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, hash, signature);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalVerify_SM2_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return (msgBody[3] == 0);
        } else {
            LoggerUtil.errorlog("SDFJ_InternalVerify_SM2_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalVerify_SM2_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends keyType, index and oriData, and returns the body; the decrypt counterpart uses the
     * same three-field shape.
     */
    @Override
    public byte[] SDFJ_InternalEncrypt_SM2_ByIndex(int keyType, int index, byte[] oriData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, oriData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalEncrypt_SM2_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalEncrypt_SM2_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalEncrypt_SM2_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends keyType, index and encData; same layout as the encrypt call, and only the code
     * differs.
     */
    @Override
    public byte[] SDFJ_InternalDecrypt_SM2_ByIndex(int keyType, int index, byte[] encData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, encData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalDecrypt_SM2_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalDecrypt_SM2_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalDecrypt_SM2_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same keyType, index, hash list as the SM2 sign; the operation code alone picks RSA.
     */
    @Override
    public byte[] SDFJ_InternalSign_RSA_ByIndex(int keyType, int index, byte[] hash) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, hash);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalSign_RSA_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalSign_RSA_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalSign_RSA_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Body byte 3 decides the result, as in the SM2 verify: 0 means true. The body therefore needs
     * at least four bytes, or the index throws.
     */
    @Override
    public boolean SDFJ_InternalVerify_RSA_ByIndex(int keyType, int index, byte[] hash, byte[] signature) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, hash, signature);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalVerify_RSA_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return (msgBody[3] == 0);
        } else {
            LoggerUtil.errorlog("SDFJ_InternalVerify_RSA_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalVerify_RSA_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends keyType, index and oriData under the RSA encrypt code.
     */
    @Override
    public byte[] SDFJ_InternalEncrypt_RSA_ByIndex(int keyType, int index, byte[] oriData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, oriData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalEncrypt_RSA_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalEncrypt_RSA_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalEncrypt_RSA_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends keyType, index and encData under the RSA decrypt code.
     */
    @Override
    public byte[] SDFJ_InternalDecrypt_RSA_ByIndex(int keyType, int index, byte[] encData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyType, index, encData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFJ_InternalDecrypt_RSA_ByIndex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFJ_InternalDecrypt_RSA_ByIndex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFJ_InternalDecrypt_RSA_ByIndex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Unlike the SDFJ_ verify methods, the boolean comes from the first body byte and is true only
     * when it equals 1: {1} gives true, while {0} or {2} gives false. An empty body throws
     * ArrayIndexOutOfBoundsException rather than returning false.
     */
    @Override
    public boolean V2X_GenKeyPair(int id, int uiKeyIndex, int len) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, uiKeyIndex, len);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.V2X_GenKeyPair, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("V2X_GenKeyPair error," + converMsgEncoding(msgBody));
            throw new CommonClientException("V2X_GenKeyPair error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends uiKeyIndex only and returns the body; the ED25519 export sends the same list under its
     * own code.
     */
    @Override
    public byte[] V2X_ExportPublicKey_ECDSA_P256(int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.V2X_ExportPublicKey_ECDSA_P256, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("V2X_ExportPublicKey_ECDSA_P256 error," + converMsgEncoding(msgBody));
            throw new CommonClientException("V2X_ExportPublicKey_ECDSA_P256 error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same one-int request as the P256 export, differing only in the V2X_ExportPublicKey_ED25519
     * code.
     */
    @Override
    public byte[] V2X_ExportPublicKey_ED25519(int uiKeyIndex) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(uiKeyIndex);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.V2X_ExportPublicKey_ED25519, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("V2X_ExportPublicKey_ED25519 error," + converMsgEncoding(msgBody));
            throw new CommonClientException("V2X_ExportPublicKey_ED25519 error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends id, uiKeyIndex and hash, with id first as in V2X_GenKeyPair.
     */
    @Override
    public byte[] V2X_signHashedData(int id, int uiKeyIndex, byte[] hash) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, uiKeyIndex, hash);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.V2X_signHashedData, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("V2X_signHashedData error," + converMsgEncoding(msgBody));
            throw new CommonClientException("V2X_signHashedData error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends id, hash, pub and sign. It returns true only when the first body byte is 1, the rule
     * used by the V2X calls, not the fourth-byte-is-zero rule of the SDFJ_ verifies.
     */
    @Override
    public boolean V2X_verifySignHashedData(int id, byte[] hash, byte[] pub, byte[] sign) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, hash, pub, sign);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.V2X_verifySignHashedData, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("V2X_verifySignHashedData error," + converMsgEncoding(msgBody));
            throw new CommonClientException("V2X_verifySignHashedData error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Here the key index sits between hash and sign (id, hash, keyIndex, sign), so the third slot
     * holds an int, whereas V2X_verifySignHashedData puts pub there.
     */
    @Override
    public boolean V2X_verifySignHashedDataByindex(int id, byte[] hash, int keyIndex, byte[] sign) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(id, hash, keyIndex, sign);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.V2X_verifySignHashedDataByindex, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("V2X_verifySignHashedDataByindex error," + converMsgEncoding(msgBody));
            throw new CommonClientException("V2X_verifySignHashedDataByindex error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends index, algType, keyPairLen and keyPairType. It returns true only when body byte 0 is
     * 1, so a body of {0} yields false without an exception.
     */
    @Override
    public boolean genKeyPair(int index, int algType, int keyPairLen, int keyPairType) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index, algType, keyPairLen, keyPairType);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.genKeyPair, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("genKeyPair error," + converMsgEncoding(msgBody));
            throw new CommonClientException("genKeyPair error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends index and length; the result follows the same rule that body byte 0 must be 1.
     */
    @Override
    public boolean genSymmKey(int index, int length) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index, length);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.genSymmKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("genSymmKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("genSymmKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends index, algType and keyPairType, with no length unlike genKeyPair; the result is true
     * when body byte 0 is 1.
     */
    @Override
    public boolean delKeyPair(int index, int algType, int keyPairType) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index, algType, keyPairType);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.delKeyPair, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("delKeyPair error," + converMsgEncoding(msgBody));
            throw new CommonClientException("delKeyPair error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends index only; the result is true when body byte 0 is 1.
     */
    @Override
    public boolean delSymmKey(int index) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.delSymmKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("delSymmKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("delSymmKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends index, algType, oldPin and newPin in that order; swapping the two PIN arrays would
     * still build a valid request. The result is true when body byte 0 is 1.
     */
    @Override
    public boolean changeKeyPairPin(int index, int algType, byte[] oldPin, byte[] newPin) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index, algType, oldPin, newPin);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.changeKeyPairPin, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("changeKeyPairPin error," + converMsgEncoding(msgBody));
            throw new CommonClientException("changeKeyPairPin error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends algType, pageNum and nums, then turns the body into a String with new String(msgBody).
     * That uses the platform default charset, not the ConnConfigReader.encoding used for error
     * text, and a null body would throw NullPointerException.
     */
    @Override
    public String getAllKeyPair(int algType, int pageNum, int nums) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(algType, pageNum, nums);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.getAllKeyPair, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return new String(msgBody);
        } else {
            LoggerUtil.errorlog("getAllKeyPair error," + converMsgEncoding(msgBody));
            throw new CommonClientException("getAllKeyPair error," + converMsgEncoding(msgBody));
        }
    }

  /**
   * Reads the count as a big-endian long, ByteBuffer's default order: an 8-byte body 00 00 00 00
   * 00 00 01 2C gives 300. A body longer than eight bytes makes put throw BufferOverflowException.
   */
  @Override
  public long getAllKeyPairSize(int algType) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(algType);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.getAllKeyPairSize, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
          ByteBuffer byteBuf = ByteBuffer.allocate(8);
          byteBuf.put(msgBody);
          // getLong(0) reads from absolute index 0, so the position left behind by put does not
          // matter.
          return byteBuf.getLong(0);
        } else {
            LoggerUtil.errorlog("getAllKeyPairSize error," + converMsgEncoding(msgBody));
            throw new CommonClientException("getAllKeyPairSize error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends pageNum and nums with no algorithm filter, and decodes the body with the platform
     * default charset, as getAllKeyPair does.
     */
    @Override
    public String getAllSymmKey(int pageNum, int nums) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(pageNum, nums);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.getAllSymmKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return new String(msgBody);
        } else {
            LoggerUtil.errorlog("getAllSymmKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("getAllSymmKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends no parameters, and decodes the body as a big-endian long the same way as
     * getAllKeyPairSize.
     */
    @Override
    public long getAllSymmKeySize() throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList();
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.getAllSymmKeySize, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
          ByteBuffer byteBuf = ByteBuffer.allocate(8);
          byteBuf.put(msgBody);
          return byteBuf.getLong(0);
        } else {
            LoggerUtil.errorlog("getAllSymmKeySize error," + converMsgEncoding(msgBody));
            throw new CommonClientException("getAllSymmKeySize error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends algType, priKeyIndex, encryptKeyIndex and envelopedData; the result is true only when
     * body byte 0 is 1.
     */
    @Override
    public boolean importEncryptKeyPair(int algType, int priKeyIndex, int encryptKeyIndex, byte[] envelopedData) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(algType, priKeyIndex, encryptKeyIndex, envelopedData);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.importEncryptKeyPair, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody[0] == 1;
        } else {
            LoggerUtil.errorlog("importEncryptKeyPair error," + converMsgEncoding(msgBody));
            throw new CommonClientException("importEncryptKeyPair error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends index only and returns the raw body rather than a boolean, unlike the other
     * key-management calls.
     */
    @Override
    public byte[] isSymmKeyExist(int index) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(index);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.isSymmKeyExist, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("isSymmKeyExist error," + converMsgEncoding(msgBody));
            throw new CommonClientException("isSymmKeyExist error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Seven fields in this order: hSessionHandle, keyIndex, appKey, symAlg, iv, paddingType, data.
     * SDFX_DecryptWithMKey uses the identical list.
     */
    @Override
    public byte[] SDFX_EncryptWithMKey(byte[] hSessionHandle, int keyIndex, byte[] appKey, int symAlg, byte[] iv, int paddingType, byte[] data) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, keyIndex, appKey, symAlg, iv, paddingType, data);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_EncryptWithMKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_EncryptWithMKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_EncryptWithMKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Same seven-field list as SDFX_EncryptWithMKey, sent under the decrypt code.
     */
    @Override
    public byte[] SDFX_DecryptWithMKey(byte[] hSessionHandle, int keyIndex, byte[] appKey, int symAlg, byte[] iv, int paddingType, byte[] data) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, keyIndex, appKey, symAlg, iv, paddingType, data);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_DecryptWithMKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_DecryptWithMKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_DecryptWithMKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * No session handle: the list is asymKeyType, keyIndex, paddingType, privateKey, data. The
     * private key bytes travel in the request exactly as given.
     */
    @Override
    public byte[] SDFX_ExternalPriKeyDecrypt(int asymKeyType, int keyIndex, int paddingType, byte[] privateKey, byte[] data) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(asymKeyType, keyIndex, paddingType, privateKey, data);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_ExternalPriKeyDecrypt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_ExternalPriKeyDecrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_ExternalPriKeyDecrypt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, keyIndex, signAlg, paddingType, privateKey and data, and returns the
     * body unparsed.
     */
    @Override
    public byte[] SDFX_ExternalSignHashedData(byte[] hSessionHandle, int keyIndex, int signAlg, int paddingType, byte[] privateKey, byte[] data) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, keyIndex, signAlg, paddingType, privateKey, data);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_ExternalSignHashedData, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_ExternalSignHashedData error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_ExternalSignHashedData error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends hSessionHandle, kekIndex, asymKeyType and keyLength. The KEK index leads here, while
     * SDFX_GenerateKeyWithKEK puts symAlgID first.
     */
    @Override
    public byte[] SDFX_GenKeyPairWithKEK(byte[] hSessionHandle, int kekIndex, int asymKeyType, int keyLength) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(hSessionHandle, kekIndex, asymKeyType, keyLength);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_GenKeyPairWithKEK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_GenKeyPairWithKEK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_GenKeyPairWithKEK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Six fields: keyIndex, kekBits, deriveAlgID, deriveData, hmacAlgID, data. The derivation id
     * and data come before the HMAC algorithm id, so the two algorithm ints are not adjacent.
     */
    @Override
    public byte[] SDFX_CalculateHMACWithDMK(int keyIndex, int kekBits, int deriveAlgID, byte[] deriveData, int hmacAlgID, byte[] data) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyIndex, kekBits, deriveAlgID, deriveData, hmacAlgID, data);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_CalculateHMACWithDMK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_CalculateHMACWithDMK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_CalculateHMACWithDMK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends kekIndex, privateKey, paddingType and data. Here paddingType is a byte array, unlike
     * the int paddingType of the other SDFX_ calls, so the caller supplies it already encoded.
     */
    @Override
    public byte[] SDFX_ExternalPriKeyEncrypt(int kekIndex, byte[] privateKey, byte[] paddingType, byte[] data) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(kekIndex, privateKey, paddingType, data);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_ExternalPriKeyEncrypt, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_ExternalPriKeyEncrypt error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_ExternalPriKeyEncrypt error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends symAlgID, keyIndex, appKey, dataKey, pubKeyType and pubKey, and returns the body as a
     * single array, unlike SDFX_generateDK, which splits its reply in two.
     */
    @Override
    public byte[] SDFX_exchangeDK(int symAlgID, int keyIndex, byte[] appKey, byte[] dataKey, int pubKeyType, byte[] pubKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(symAlgID, keyIndex, appKey, dataKey, pubKeyType, pubKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_exchangeDK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_exchangeDK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_exchangeDK error," + converMsgEncoding(msgBody));
        }
    }

  /**
   * Parses the body as two length-prefixed blocks: four bytes of length, that many bytes, then
   * four more bytes of length and a second block. If the prefixes decode to 16 and 32, symmEnc is
   * bytes 4..19, the second prefix is bytes 20..23 and asymEnc is bytes 24..55; any bytes after
   * that are ignored. The list holds symmEnc at index 0 and asymEnc at index 1.
   */
  @Override
  public List<byte[]> SDFX_exchangeSecurityKey(int keyIndex, int symAlgID, int paddingType, byte[] priKeyCipher, int pubKeyType, byte[] pubKey) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(keyIndex, symAlgID, paddingType, priKeyCipher, pubKeyType, pubKey);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_exchangeSecurityKey, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
          byte[] symmEncLenByte = new byte[4];
          // A body shorter than four bytes, or a length running past the end, makes
          // System.arraycopy throw an IndexOutOfBoundsException; a negative decoded length fails
          // first, at the array allocation, with NegativeArraySizeException.
          System.arraycopy(msgBody, 0, symmEncLenByte, 0, 4);
          int symmEncLen = ArrayByteUtil.byteToInt(symmEncLenByte);
          byte[] symmEnc = new byte[symmEncLen];
          System.arraycopy(msgBody, 4, symmEnc, 0, symmEncLen);
          byte[] asymEncLenByte = new byte[4];
          // The second prefix starts right after the first block, so its offset moves with
          // symmEncLen.
          System.arraycopy(msgBody, 4 + symmEncLen, asymEncLenByte, 0, 4);
          int asymEncLen = ArrayByteUtil.byteToInt(asymEncLenByte);
          byte[] asymEnc = new byte[asymEncLen];
          // This copy starts at 8 + symmEncLen, past both prefixes and the first block.
          System.arraycopy(msgBody, 4 + symmEncLen + 4, asymEnc, 0, asymEncLen);

          List<byte[]> retList = new ArrayList<>();
          retList.add(symmEnc);
          retList.add(asymEnc);
          return retList;
        } else {
            LoggerUtil.errorlog("SDFX_exchangeSecurityKey error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_exchangeSecurityKey error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends symAlgID, keyIndex and uiKeyBits, and returns one body, not the two-part list of
     * SDFX_generateDK.
     */
    @Override
    public byte[] SDFX_GenerateKeyWithKEK(int symAlgID, int keyIndex, int uiKeyBits) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(symAlgID, keyIndex, uiKeyBits);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_GenerateKeyWithKEK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_GenerateKeyWithKEK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_GenerateKeyWithKEK error," + converMsgEncoding(msgBody));
        }
    }

  /**
   * Same two-block reply layout as SDFX_exchangeSecurityKey, read at the same offsets: prefix at
   * 0, first block from 4, second prefix at 4 + symmEncLen, second block from 8 + symmEncLen. The
   * parameters are symAlgID, keyIndex, appKey, pubKeyType, pubKey and uiKeyBits, with the bit
   * length last.
   */
  @Override
  public List<byte[]> SDFX_generateDK(int symAlgID, int keyIndex, byte[] appKey, int pubKeyType, byte[] pubKey, int uiKeyBits) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(symAlgID, keyIndex, appKey, pubKeyType, pubKey, uiKeyBits);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_generateDK, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
          byte[] symmEncLenByte = new byte[4];
          System.arraycopy(msgBody, 0, symmEncLenByte, 0, 4);
          int symmEncLen = ArrayByteUtil.byteToInt(symmEncLenByte);
          byte[] symmEnc = new byte[symmEncLen];
          System.arraycopy(msgBody, 4, symmEnc, 0, symmEncLen);
          byte[] asymEncLenByte = new byte[4];
          System.arraycopy(msgBody, 4 + symmEncLen, asymEncLenByte, 0, 4);
          int asymEncLen = ArrayByteUtil.byteToInt(asymEncLenByte);
          byte[] asymEnc = new byte[asymEncLen];
          System.arraycopy(msgBody, 4 + symmEncLen + 4, asymEnc, 0, asymEncLen);

          // The list order follows the reply order: the first block at index 0, the second at
          // index 1.
          List<byte[]> retList = new ArrayList<>();
          retList.add(symmEnc);
          retList.add(asymEnc);
          return retList;
        } else {
            LoggerUtil.errorlog("SDFX_generateDK error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_generateDK error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Sends dataLength only, with no session handle, unlike SDF_GenerateRandom.
     */
    @Override
    public byte[] SDFX_GenerateRandom(int dataLength) throws SVSConnectException, CommonClientException {
        ArrayList<ParamEntity> paramList = msgManager.makeParamList(dataLength);
        MessageEntity msgEntry = msgManager.sendAndReceiveMsg(this.groupName, BusinessConstant.SDFX_GenerateRandom, paramList);
        int serverStatus = msgEntry.getStateId();
        byte[] msgBody = msgEntry.getParamBody();
        if (serverStatus == 0) {
            return msgBody;
        } else {
            LoggerUtil.errorlog("SDFX_GenerateRandom error," + converMsgEncoding(msgBody));
            throw new CommonClientException("SDFX_GenerateRandom error," + converMsgEncoding(msgBody));
        }
    }

    /**
     * Decodes an error body to text using ConnConfigReader.encoding. A null or empty body gives an
     * empty string. An encoding name the JVM does not support prints a stack trace and returns
     * null, which the callers' string concatenation renders as the text null.
     */
    private static String converMsgEncoding(byte[] msgBody) {
        if (null == msgBody || msgBody.length == 0) {

            return "";
        } else {

            String msg = null;
            try {
                msg = new String(msgBody, ConnConfigReader.encoding);
            } catch (UnsupportedEncodingException e) {
                // The exception is swallowed here, so the caller still reaches its own log line
                // and its own throw.
                e.printStackTrace();
            }

            return msg;
        }
    }

}
