/*
 * Part of the stand-in cipher machine (not the real device): everything it keeps, in memory only —
 * sessions and other handles, symmetric key slots, key pair slots with their PINs, device files
 * and the master key.
 */
package standin.hsm;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.util.encoders.Hex;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceState {

    /** The kinds of key pair slot; each index holds one pair of each kind. */
    public enum PairKind {
        RSA_SIGN, RSA_ENC, SM2_SIGN, SM2_ENC, P256, ED25519
    }

    public static final String DEFAULT_PIN = "12345678";

    public final SecureRandom random = new SecureRandom();
    /** Symmetric slots by index, in index order. */
    public final Map<Integer, byte[]> symKeys = new TreeMap<Integer, byte[]>();
    /** Key pair slots: for each kind, the pairs by index, in index order. */
    public final Map<PairKind, Map<Integer, AsymmetricCipherKeyPair>> pairs =
            new ConcurrentHashMap<PairKind, Map<Integer, AsymmetricCipherKeyPair>>();
    /** The PIN of each key pair index that changed it. */
    public final Map<Integer, String> pins = new ConcurrentHashMap<Integer, String>();
    /** Device files by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** The key that CHP key blobs are wrapped under, made when the device starts. */
    public final byte[] masterKey = random(16);

    private final Map<String, Object> handles = new ConcurrentHashMap<String, Object>();
    private final Object session = new Object();

    public DeviceState() {
        for (PairKind kind : PairKind.values()) {
            pairs.put(kind, new TreeMap<Integer, AsymmetricCipherKeyPair>());
        }
    }

    public byte[] random(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    /** A new 8-byte handle mapped to value. */
    public byte[] newHandle(Object value) {
        byte[] handle = random(8);
        handles.put(Hex.toHexString(handle), value);
        return handle;
    }

    /** What handle maps to, or null. */
    public Object handle(byte[] handle) {
        return handles.get(Hex.toHexString(handle));
    }

    public Object removeHandle(byte[] handle) {
        return handles.remove(Hex.toHexString(handle));
    }

    public byte[] openSession() {
        return newHandle(session);
    }

    /** Refuses parameter pos (10030 + pos) unless it is an open session. */
    public void checkSession(Request request, int pos) throws Refusal {
        if (handle(request.bytes(pos)) != session) {
            throw Refusal.invalid(pos);
        }
    }

    public void closeAllSessions() {
        handles.values().removeIf(value -> value == session);
    }

    public int openSessions() {
        int count = 0;
        for (Object value : handles.values()) {
            count += value == session ? 1 : 0;
        }
        return count;
    }

    /** The key that handle maps to; 10062 when it maps to no key. */
    public byte[] keyOfHandle(byte[] handle) throws Refusal {
        Object key = handle(handle);
        if (!(key instanceof byte[])) {
            throw new Refusal(Refusal.NO_SUCH_KEY);
        }
        return (byte[]) key;
    }

    /** Symmetric slot index, made on first use as 32 random bytes; 10062 below 1. */
    public byte[] symKey(int index) throws Refusal {
        checkIndex(index);
        synchronized (symKeys) {
            byte[] key = symKeys.get(index);
            if (key == null) {
                key = random(32);
                symKeys.put(index, key);
            }
            return key;
        }
    }

    /** Key pair slot index of that kind, made on first use; 10062 below 1. */
    public AsymmetricCipherKeyPair pair(PairKind kind, int index) throws Refusal {
        checkIndex(index);
        Map<Integer, AsymmetricCipherKeyPair> slots = pairs.get(kind);
        synchronized (slots) {
            AsymmetricCipherKeyPair pair = slots.get(index);
            if (pair == null) {
                pair = Crypto.generate(kind, 2048, random);
                slots.put(index, pair);
            }
            return pair;
        }
    }

    public void setPair(PairKind kind, int index, AsymmetricCipherKeyPair pair) throws Refusal {
        checkIndex(index);
        Map<Integer, AsymmetricCipherKeyPair> slots = pairs.get(kind);
        synchronized (slots) {
            slots.put(index, pair);
        }
    }

    public String pin(int index) {
        String pin = pins.get(index);
        return pin == null ? DEFAULT_PIN : pin;
    }

    /** The pair kind of an asymmetric algorithm and a key pair type (1 sign, 2 enc) at parameter typePos. */
    public static PairKind pairKind(boolean rsa, int type, int typePos) throws Refusal {
        if (type != 1 && type != 2) {
            throw Refusal.unsupported(typePos);
        }
        if (rsa) {
            return type == 1 ? PairKind.RSA_SIGN : PairKind.RSA_ENC;
        }
        return type == 1 ? PairKind.SM2_SIGN : PairKind.SM2_ENC;
    }

    /** 10062 for a slot index below 1. */
    static void checkIndex(int index) throws Refusal {
        if (index < 1) {
            throw new Refusal(Refusal.NO_SUCH_KEY);
        }
    }
}
