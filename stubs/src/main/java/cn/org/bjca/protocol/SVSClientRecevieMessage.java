/*
 * Stand-in for the protocol library's reply frame: the 16-byte header, then the body
 * (totalLength - 16 bytes).
 */
package cn.org.bjca.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVSClientRecevieMessage {

    private final int stateId;
    private final byte[] paramBody;

    private SVSClientRecevieMessage(int stateId, byte[] paramBody) {
        this.stateId = stateId;
        this.paramBody = paramBody;
    }

    public static SVSClientRecevieMessage readFrom(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int totalLength = in.readInt();
        in.readShort();
        in.readInt();
        int stateId = in.readInt();
        in.readShort();
        byte[] body = new byte[totalLength - 16];
        in.readFully(body);
        return new SVSClientRecevieMessage(stateId, body);
    }

    public int getStateId() {
        return stateId;
    }

    public byte[] getParamBody() {
        return paramBody;
    }
}
