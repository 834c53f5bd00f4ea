/*
 * Stand-in for the TCP client library's request parameter: byte[] as is, int as 4 big-endian
 * bytes, boolean as one byte 1/0, String as its UTF-8 bytes.
 */
package cn.org.bjca.tcp.bean;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ParamEntity {

    private final byte[] bytes;

    public ParamEntity(byte[] value) {
        bytes = value;
    }

    public ParamEntity(String value) {
        bytes = value.getBytes(StandardCharsets.UTF_8);
    }

    public ParamEntity(boolean value) {
        bytes = new byte[]{(byte) (value ? 1 : 0)};
    }

    public ParamEntity(int value) {
        bytes = ByteBuffer.allocate(4).putInt(value).array();
    }

    public byte[] toBytes() {
        return bytes;
    }
}
