/*
 * Stand-in for the TCP client library's device group: its client and its codec.
 */
package cn.org.bjca.tcp;

public class Group {

    private final NioClient nioClient;
    private final MessageSerializer serializer = new MessageSerializer();

    public Group(NioClient nioClient) {
        this.nioClient = nioClient;
    }

    public NioClient getNioClient() {
        return nioClient;
    }

    public MessageSerializer getSerializer() {
        return serializer;
    }
}
