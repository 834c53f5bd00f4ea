/*
 * Stand-in for the TCP client library's reply holder: the device's state and the reply body.
 */
package cn.org.bjca.tcp.bean;

public class MessageEntity {

    private final int stateId;
    private final byte[] paramBody;

    public MessageEntity(int stateId, byte[] paramBody) {
        this.stateId = stateId;
        this.paramBody = paramBody;
    }

    public int getStateId() {
        return stateId;
    }

    public byte[] getParamBody() {
        return paramBody;
    }
}
