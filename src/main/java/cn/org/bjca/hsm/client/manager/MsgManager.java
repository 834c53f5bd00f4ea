/*
 * Builds and exchanges request frames for one application name over a named group. makeParamList
 * turns plain Java values into ParamEntity objects. makeSendMsg frames those entities behind the
 * length-prefixed application name with a 16-byte header. sendAndReceiveMsg sends the frame
 * through the group's NIO client and returns the reply's state id and body, mapping transport
 * failures to SVSConnectException or CommonClientException. The application name is encoded once
 * in the constructor and reused in every frame.
 */
package cn.org.bjca.hsm.client.manager;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.constants.SVSConstant;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.framework.exception.BSocketException;
import cn.org.bjca.framework.socket.client.exception.NoValidInstanceException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.protocol.SVSClientRecevieMessage;
import cn.org.bjca.protocol.SVSClientSendMessage;
import cn.org.bjca.tcp.Group;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;

import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MsgManager {

    private byte[] appNameByte; //应用区名称
    private int appNameLength; //应用区名称长度
    private byte[] appNameLengthByte; //应用区名称长度对应字节数组

    /**
     * Charset for the application name is the JVM's file.encoding property, read once when the
     * class loads.
     */
    private static String encoding = System.getProperty("file.encoding");

    /**
     * Precomputes the name bytes and their 4-byte length prefix so that every later frame reuses
     * them.
     */
    public MsgManager(String appName) {
        appNameByte = appName.getBytes(Charset.forName(encoding));
        appNameLength = appNameByte.length;
        appNameLengthByte = ArrayByteUtil.intToByte(appNameLength);
    }

    /**
     * Network, timeout and empty-reply failures surface as SVSConnectException. Any other failure
     * that carries a cause surfaces as CommonClientException. The caller interprets the returned
     * state id itself.
     */
    public MessageEntity sendAndReceiveMsg(String groupName, int bizId, List<ParamEntity> paramBytesList) throws SVSConnectException, CommonClientException {
        // 封装发送消息
        SVSClientSendMessage sendMsg = makeSendMsg(bizId, paramBytesList);

        Group group = GroupManager.getGroup(groupName);

        // 发送并获取返回数据
        SVSClientRecevieMessage receviceMessage = null;
        try {
            receviceMessage = (SVSClientRecevieMessage)group.getNioClient().send(sendMsg, group.getSerializer());
        } catch (Exception e) {
            // The NIO client's exception is classified by its cause. A missing cause, or a
            // NoValidInstanceException itself, is reported as no usable connection.
            Exception realExp = (Exception) e.getCause();
            if (e instanceof NoValidInstanceException || realExp == null) {
                LoggerUtil.errorlog("Connection error! Please check network connections or client config!", e);
                throw new SVSConnectException("Connection error! Please check network connections or client config!");
            }
            // A SocketTimeoutException cause is reported as a failed data exchange. A
            // BSocketException cause is reported as a connect timeout.
            if (realExp instanceof SocketTimeoutException) {
                LoggerUtil.errorlog("businessId = " + bizId + " exchange data with server error", e);
                throw new SVSConnectException("businessId = " + bizId + " exchange data with server error");
            } else if (realExp instanceof BSocketException) {
                LoggerUtil.errorlog("connect timed out! Please check network!", e);
                throw new SVSConnectException("connect timed out! Please check network!");
            } else {
                LoggerUtil.errorlog("client send or receive message exception:", e);
                throw new CommonClientException("client send or receive message exception!");
            }
        }

        // A null reply is turned into a connection error rather than passed on as an empty entity.
        if(receviceMessage == null) {
            LoggerUtil.errorlog("businessId = " + bizId + " 服务端返回为空!");
            throw new SVSConnectException("businessId = " + bizId + "exchange data with server error");
        }

        MessageEntity messageEntity = new MessageEntity(receviceMessage.getStateId(), receviceMessage.getParamBody());

        return messageEntity;
    }

    /**
     * 封装消息
     * @param businessId
     * @param paramBytesList
     * @return
     */
    public SVSClientSendMessage makeSendMsg(int businessId, List<ParamEntity> paramBytesList) {
        // Entries alternate length then value, starting with the application name, so the name is
        // always the first pair in the frame.
        ArrayList paramList = new ArrayList();

        paramList.add(appNameLengthByte);
        paramList.add(appNameByte);

        // 消息头：消息长度 + 版本号 + 业务编号 + 保留区 + 参数个数 = 16字节
        // (应用区名称长度4字节+应用区名称)+(参数1长度4字节+参数1)+(参数2长度4字节+参数2)...
        int version = SVSConstant.SVS_VERSION; //版本号
        int stateId = 0; //保留区

        // Counts the 16-byte header, one 4-byte length field per parameter plus one for the name,
        // and the name bytes. The loop below adds each parameter's bytes. For a 3-byte name and
        // parameters of 5 and 2 bytes: 16 + 4*3 + 3 = 31 before the loop, 38 after.
        int totalLength = 16 + 4 * (paramBytesList.size()+1) + appNameLength;
        // Length fields and values count as separate entries, so two parameters give 2*(2+1) = 6.
        int paramNum = 2 * (paramBytesList.size()+1); //参数个数(包括应用区名称)

        byte[] param = null;
        int paramLength = 0;
        byte[] lengthByte = null;
        // Each parameter is converted to bytes once here. Its length prefix uses the same
        // intToByte encoding as the name length.
        for (int i = 0; i < paramBytesList.size(); i++) {
            ParamEntity paraEn = paramBytesList.get(i);
            param = paraEn.toBytes();//转成bytes
            paramLength = param.length;
            lengthByte = ArrayByteUtil.intToByte(paramLength);
            totalLength = totalLength + paramLength;
            paramList.add(lengthByte);
            paramList.add(param);
        }

        SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId,
                paramNum, paramList);

        return clientSendMessage;
    }

    /**
     * A null or empty argument array yields an empty list, which is what parameterless requests
     * send.
     */
    public ArrayList<ParamEntity> makeParamList(Object... paramObjs){
        int paramNum = 0;

        if(paramObjs != null){
            paramNum = paramObjs.length;
        }

        ArrayList<ParamEntity> paramList = new ArrayList<ParamEntity>(paramNum);

        if (paramNum != 0) {
            for(Object paramObj : paramObjs){
                ParamEntity paramEntry = null;
                // A null value becomes an empty byte parameter, so for example a null iv still
                // holds its position in the frame.
                if(paramObj == null){
                    paramEntry = new ParamEntity(new byte[0]);
                }
                else if (paramObj instanceof String) {
                    paramEntry = new ParamEntity((String)paramObj);
                }
                else if (paramObj instanceof Boolean){
                    paramEntry = new ParamEntity((boolean)paramObj);
                }
                else if (paramObj instanceof byte[]){
                    paramEntry = new ParamEntity((byte[])paramObj);
                }
                else if(paramObj instanceof  Integer){
                    paramEntry = new ParamEntity((int)paramObj);
                }
                else {
                    // Any type other than String, Boolean, byte[] or Integer is rejected before
                    // anything is sent.
                    throw new IllegalArgumentException("param convert error:not supported param type[" + paramObj.getClass() + "]");
                }
                paramList.add(paramEntry);
            }
        }

        return paramList;
    }

}
