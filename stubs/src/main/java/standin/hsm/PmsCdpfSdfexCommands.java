/*
 * Part of the stand-in cipher machine (not the real device): PMS, CDPF, SDFEX and SDFX batch privacy commands.
 */
package standin.hsm;

import cn.org.bjca.hsm.client.config.bean.PmsData;
import cn.org.bjca.hsm.client.utils.SerializeUtil;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class PmsCdpfSdfexCommands {

    /** enType of the PMS requests that keep numbers numbers. */
    private static final int DIGITS = 5;

    private PmsCdpfSdfexCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
        // PMS, and SDFX_EncryptForPms / DecryptForPms the same way
        device.on(5200, 1, r -> pms(state, new PmsData(r.bytes(1)), false));
        device.on(0x1450, 1, r -> pms(state, new PmsData(r.bytes(1)), false));
        device.on(5201, 1, r -> pms(state, new PmsData(r.bytes(1)), true));

        // CDPF: lists of lists, lists, single values; PKCS#7 with the key of slot idx
        device.on(202104001, 4, r -> SerializeUtil.serializeObject(cdpfLists(state, r, true)));
        device.on(202104002, 4, r -> SerializeUtil.serializeObject(cdpfLists(state, r, false)));
        device.on(202104003, 4, r -> SerializeUtil.serializeObject(cdpfList(state, r, true, deserialize(r.bytes(1)))));
        device.on(202104004, 4, r -> SerializeUtil.serializeObject(cdpfList(state, r, false, deserialize(r.bytes(1)))));
        device.on(202104005, 4, r -> cdpf(state, r, true, r.bytes(1)));
        device.on(202104006, 4, r -> cdpf(state, r, false, r.bytes(1)));

        // SDFEX (202105001-003, sessions and random, with the SDF ones)
        device.on(202105004, 5, r -> {
            state.checkSession(r, 1);
            if (r.bytes(2).length < 16) {
                throw Refusal.invalid(2);
            }
            byte[] key = Crypto.wrap(state.symKey(r.integer(3)), Arrays.copyOf(r.bytes(2), 16));
            return Crypto.cipher(true, r.integer(5), state.symKey(r.integer(4)), null, key, true, 5, 2);
        });
        device.on(202105005, 6, r -> sdfexCipher(state, r, true));
        device.on(202105006, 6, r -> sdfexCipher(state, r, false));
        device.on(202105007, 8, r -> sdfexCipherWithKek(state, r, true));
        device.on(202105008, 8, r -> sdfexCipherWithKek(state, r, false));
        device.on(202105009, 5, r -> {
            state.checkSession(r, 1);
            return Crypto.hmac(new SM3Digest(), keyUnderKek(state, r, 2), r.bytes(5));
        });
        device.on(202105010, 3, r -> {
            state.checkSession(r, 1);
            return Crypto.hmac(new SM3Digest(), state.symKey(r.integer(2)), r.bytes(3));
        });
        device.on(202105011, 4, r -> {
            state.checkSession(r, 1);
            return hmacContext(state, keyUnderKek(state, r, 2));
        });
        device.on(202105012, 2, r -> {
            state.checkSession(r, 1);
            return hmacContext(state, state.symKey(r.integer(2)));
        });
        device.on(202105013, 3, r -> {
            HMac hmac = hmacOf(state, r);
            synchronized (hmac) {
                hmac.update(r.bytes(3), 0, r.bytes(3).length);
            }
            return r.bytes(2);
        });
        device.on(202105014, 2, r -> {
            HMac hmac = hmacOf(state, r);
            state.removeHandle(r.bytes(2));
            byte[] mac = new byte[hmac.getMacSize()];
            synchronized (hmac) {
                hmac.doFinal(mac, 0);
            }
            return mac;
        });
    }

    // ---- PMS ----

    /**
     * Each string of the request by its flag (1 encrypt, 0 decrypt) with the key of slot keyType:
     * enType 5 (or lottery) moves digits, others SM4 ECB PKCS#7 as Base64. Replies the same fields.
     */
    private static byte[] pms(DeviceState state, PmsData data, boolean lottery) throws Exception {
        boolean encrypt = lottery || data.getFlag() == 1;
        byte[] key = state.symKey(data.getKeyType());
        List<String> out = new ArrayList<String>();
        for (String item : data.getInDataStrList()) {
            if (lottery || data.getEnType() == DIGITS) {
                out.add(moveDigits(key, item, encrypt));
            } else if (encrypt) {
                out.add(Base64.toBase64String(Crypto.wrap(key, item.getBytes(StandardCharsets.UTF_8))));
            } else {
                out.add(new String(Crypto.unwrap(key, Base64.decode(item)), StandardCharsets.UTF_8));
            }
        }
        return new PmsData(data.getFlag(), data.getKeyType(), data.getEnType(), out).toDEREncoded();
    }

    /** Digit j of the number (sign kept) moves by byte j of the SM4-CTR key stream, mod 10. */
    private static String moveDigits(byte[] key, String number, boolean encrypt) throws Refusal {
        int start = number.startsWith("-") || number.startsWith("+") ? 1 : 0;
        StreamCipher ctr = SICBlockCipher.newInstance(new SM4Engine());
        ctr.init(true, new ParametersWithIV(new KeyParameter(key, 0, 16), new byte[16]));
        StringBuilder out = new StringBuilder(number.substring(0, start));
        for (int i = start; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                throw Refusal.invalid(1);
            }
            int shift = (ctr.returnByte((byte) 0) & 0xff) % 10;
            out.append((char) ('0' + (c - '0' + (encrypt ? shift : 10 - shift)) % 10));
        }
        return out.toString();
    }

    // ---- CDPF (list, idx, alg, iv) ----

    private static byte[] cdpf(DeviceState state, Request r, boolean encrypt, byte[] data) throws Exception {
        return Crypto.cipher(encrypt, r.integer(3), state.symKey(r.integer(2)), r.bytes(4), data, true, 3, 1);
    }

    private static ArrayList<byte[]> cdpfList(DeviceState state, Request r, boolean encrypt, List<byte[]> items)
            throws Exception {
        ArrayList<byte[]> out = new ArrayList<byte[]>();
        for (byte[] item : items) {
            out.add(cdpf(state, r, encrypt, item));
        }
        return out;
    }

    private static ArrayList<ArrayList<byte[]>> cdpfLists(DeviceState state, Request r, boolean encrypt)
            throws Exception {
        ArrayList<ArrayList<byte[]>> out = new ArrayList<ArrayList<byte[]>>();
        for (List<byte[]> list : PmsCdpfSdfexCommands.<List<byte[]>>deserialize(r.bytes(1))) {
            out.add(cdpfList(state, r, encrypt, list));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> deserialize(byte[] serialized) throws Exception {
        return (List<T>) SerializeUtil.deSerilizeObject(serialized);
    }

    // ---- SDFEX ----

    /** (h, idx, alg, iv, padding, data): padding 0 none, other PKCS#7. */
    private static byte[] sdfexCipher(DeviceState state, Request r, boolean encrypt) throws Exception {
        state.checkSession(r, 1);
        return Crypto.cipher(encrypt, r.integer(3), state.symKey(r.integer(2)), r.bytes(4), r.bytes(6),
                r.integer(5) != 0, 3, 6);
    }

    /** (h, alg, iv, padding, data, kek, kekAlg, encKey): the key is encKey unwrapped under slot kek. */
    private static byte[] sdfexCipherWithKek(DeviceState state, Request r, boolean encrypt) throws Exception {
        state.checkSession(r, 1);
        return Crypto.cipher(encrypt, r.integer(2), keyUnderKek(state, r, 6), r.bytes(3), r.bytes(5),
                r.integer(4) != 0, 2, 5);
    }

    /** Parameters kekPos, kekPos + 1, kekPos + 2 = kek, kekAlg, encKey: encKey unwrapped under slot kek. */
    private static byte[] keyUnderKek(DeviceState state, Request r, int kekPos) throws Exception {
        return Crypto.cipher(false, r.integer(kekPos + 1), state.symKey(r.integer(kekPos)), null,
                r.bytes(kekPos + 2), true, kekPos + 1, kekPos + 2);
    }

    private static byte[] hmacContext(DeviceState state, byte[] key) {
        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(key));
        return state.newHandle(hmac);
    }

    /** The HMAC context of parameter 2 in a session of parameter 1; 10032 when there is none. */
    private static HMac hmacOf(DeviceState state, Request r) throws Refusal {
        state.checkSession(r, 1);
        Object hmac = state.handle(r.bytes(2));
        if (!(hmac instanceof HMac)) {
            throw Refusal.invalid(2);
        }
        return (HMac) hmac;
    }
}
