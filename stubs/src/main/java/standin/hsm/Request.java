/*
 * Part of the stand-in cipher machine (not the real device): the parameters of one request,
 * numbered from 1 as the states 1002N / 1003N count them.
 */
package standin.hsm;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Request {

    private final List<byte[]> params;

    public Request(List<byte[]> params) {
        this.params = params;
    }

    public byte[] bytes(int pos) {
        return params.get(pos - 1);
    }

    public int integer(int pos) throws Refusal {
        byte[] value = bytes(pos);
        if (value.length != 4) {
            throw Refusal.invalid(pos);
        }
        return ByteBuffer.wrap(value).getInt();
    }

    public String string(int pos) {
        return new String(bytes(pos), StandardCharsets.UTF_8);
    }
}
