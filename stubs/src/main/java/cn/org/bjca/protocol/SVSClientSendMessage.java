/*
 * Stand-in for the protocol library's request frame: the 16-byte header (int totalLength,
 * short version, int businessId, int stateId, short paramNum) and the byte arrays of paramList.
 */
package cn.org.bjca.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class SVSClientSendMessage {

    private final int totalLength;
    private final int version;
    private final int businessId;
    private final int stateId;
    private final int paramNum;
    private final List paramList;

    public SVSClientSendMessage(int totalLength, int version, int businessId, int stateId, int paramNum,
                                List paramList) {
        this.totalLength = totalLength;
        this.version = version;
        this.businessId = businessId;
        this.stateId = stateId;
        this.paramNum = paramNum;
        this.paramList = paramList;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(totalLength);
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(totalLength);
        out.writeShort(version);
        out.writeInt(businessId);
        out.writeInt(stateId);
        out.writeShort(paramNum);
        for (Object part : paramList) {
            out.write((byte[]) part);
        }
        return frame.toByteArray();
    }
}
