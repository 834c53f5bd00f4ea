/*
 * Stand-in for the TCP client library's codec: writes a request frame, reads a reply frame.
 */
package cn.org.bjca.tcp;

import cn.org.bjca.protocol.SVSClientRecevieMessage;
import cn.org.bjca.protocol.SVSClientSendMessage;

import java.io.IOException;
import java.io.InputStream;

public class MessageSerializer {

    public byte[] encode(SVSClientSendMessage message) throws IOException {
        return message.toBytes();
    }

    public SVSClientRecevieMessage decode(InputStream in) throws IOException {
        return SVSClientRecevieMessage.readFrom(in);
    }
}
