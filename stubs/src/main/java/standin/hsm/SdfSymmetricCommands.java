/*
 * Part of the stand-in cipher machine (not the real device): SDF symmetric keys, ciphers, MAC, hash, files, PIN and key store commands.
 */
package standin.hsm;

import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import cn.org.bjca.hsm.client.utils.DigestUtil;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

final class SdfSymmetricCommands {

    private SdfSymmetricCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
        registerPinsAndKeys(device, state);
        registerCiphers(device, state);
        registerHash(device, state);
        registerFiles(device, state);
        registerKeyStore(device, state);
    }

    private static void registerPinsAndKeys(StandinHsm device, DeviceState state) {
        device.on(120018007, 3, r -> {
            state.checkSession(r, 1);
            DeviceState.checkIndex(r.integer(2));
            if (!state.pin(r.integer(2)).equals(r.string(3))) {
                throw new Refusal(Refusal.NO_PRIVATE_KEY_ACCESS);
            }
            return null;
        });
        device.on(120018008, 2, r -> {
            state.checkSession(r, 1);
            DeviceState.checkIndex(r.integer(2));
            return null;
        });
        device.on(120018989, 4, r -> {
            int index = r.integer(1);
            DeviceState.checkIndex(index);
            Crypto.isRsaAlg(r.integer(2), 2);
            synchronized (state.pins) {
                if (!state.pin(index).equals(r.string(3))) {
                    return ArrayByteUtil.booleanToByte(false);
                }
                state.pins.put(index, r.string(4));
            }
            return ArrayByteUtil.booleanToByte(true);
        });
        device.on(120018015, 2, r -> {
            state.checkSession(r, 1);
            return state.newHandle(r.bytes(2).clone());
        });
        device.on(120018016, 2, r -> {
            state.checkSession(r, 1);
            state.keyOfHandle(r.bytes(2));
            state.removeHandle(r.bytes(2));
            return null;
        });
        device.on(120018037, 4, r -> {
            state.checkSession(r, 1);
            byte[] key = state.random(Crypto.keyBytes(r.integer(2), 2));
            byte[] wrapped = Crypto.cipher(true, r.integer(3), state.symKey(r.integer(4)), null, key, true, 3, 0);
            return Crypto.blobs(state.newHandle(key), wrapped);
        });
        device.on(120018038, 4, r -> {
            state.checkSession(r, 1);
            byte[] key = Crypto.cipher(false, r.integer(2), state.symKey(r.integer(3)), null, r.bytes(4), true, 2, 4);
            return state.newHandle(key);
        });
    }

    private static void registerCiphers(StandinHsm device, DeviceState state) {
        device.on(120018021, 5, r -> {
            state.checkSession(r, 1);
            return Crypto.cipher(true, r.integer(3), state.keyOfHandle(r.bytes(2)), r.bytes(4), r.bytes(5), false, 3, 5);
        });
        device.on(120018022, 5, r -> {
            state.checkSession(r, 1);
            return Crypto.cipher(false, r.integer(3), state.keyOfHandle(r.bytes(2)), r.bytes(4), r.bytes(5), false, 3, 5);
        });
        device.on(120018045, 5, r -> {
            state.checkSession(r, 1);
            return Crypto.mac(r.integer(3), state.keyOfHandle(r.bytes(2)), r.bytes(4), r.bytes(5), 3, 5);
        });
        device.on(120018400, 4, r ->
                Crypto.cipher(true, r.integer(2), state.keyOfHandle(r.bytes(1)), r.bytes(3), r.bytes(4), false, 2, 4));
        device.on(120018401, 4, r ->
                Crypto.cipher(false, r.integer(2), state.keyOfHandle(r.bytes(1)), r.bytes(3), r.bytes(4), false, 2, 4));
    }

    /** The hash under way on each session: a Digest, or a DigestUtil that began with the SM2 Z value. */
    private static void registerHash(StandinHsm device, DeviceState state) {
        Map<String, Object> hashes = new ConcurrentHashMap<String, Object>();
        device.on(120018023, 4, r -> {
            state.checkSession(r, 1);
            Digest digest = Crypto.digest(r.integer(2), 2);
            Object context = digest;
            if (digest instanceof SM3Digest && r.bytes(3).length > 0 && r.bytes(4).length > 0) {
                AsymmetricKeyParameter pub = Crypto.publicKey(r.bytes(3));
                if (!Crypto.isSm2(pub)) {
                    throw Refusal.invalid(3);
                }
                DigestUtil withZ = new DigestUtil();
                withZ.addId(((ECPublicKeyParameters) pub).getQ().getAffineXCoord().toBigInteger(),
                        ((ECPublicKeyParameters) pub).getQ().getAffineYCoord().toBigInteger(), r.bytes(4));
                context = withZ;
            }
            hashes.put(Hex.toHexString(r.bytes(1)), context);
            return null;
        });
        device.on(120018024, 2, r -> {
            state.checkSession(r, 1);
            Object context = hashContext(hashes, r);
            byte[] data = r.bytes(2);
            if (context instanceof Digest) {
                ((Digest) context).update(data, 0, data.length);
            } else {
                ((DigestUtil) context).update(data, 0, data.length);
            }
            return null;
        });
        device.on(120018025, 1, r -> {
            state.checkSession(r, 1);
            Object context = hashContext(hashes, r);
            hashes.remove(Hex.toHexString(r.bytes(1)));
            if (context instanceof Digest) {
                byte[] out = new byte[((Digest) context).getDigestSize()];
                ((Digest) context).doFinal(out, 0);
                return out;
            }
            byte[] out = new byte[32];
            ((DigestUtil) context).doFinal(out, 0);
            return out;
        });
    }

    private static Object hashContext(Map<String, Object> hashes, Request r) throws Refusal {
        Object context = hashes.get(Hex.toHexString(r.bytes(1)));
        if (context == null) {
            throw Refusal.invalid(1);
        }
        return context;
    }

    private static void registerFiles(StandinHsm device, DeviceState state) {
        device.on(120018046, 3, r -> {
            state.checkSession(r, 1);
            if (r.integer(3) < 0) {
                throw Refusal.unsupported(3);
            }
            if (state.files.putIfAbsent(r.string(2), new byte[r.integer(3)]) != null) {
                throw Refusal.invalid(2);
            }
            return null;
        });
        device.on(120018047, 4, r -> {
            state.checkSession(r, 1);
            byte[] file = file(state, r.string(2));
            int offset = r.integer(3);
            int length = r.integer(4);
            if (offset < 0) {
                throw Refusal.invalid(3);
            }
            if (length < 0) {
                throw Refusal.invalid(4);
            }
            synchronized (file) {
                int from = Math.min(offset, file.length);
                return Arrays.copyOfRange(file, from, from + Math.min(length, file.length - from));
            }
        });
        device.on(120018048, 4, r -> {
            state.checkSession(r, 1);
            byte[] file = file(state, r.string(2));
            int offset = r.integer(3);
            byte[] data = r.bytes(4);
            if (offset < 0) {
                throw Refusal.invalid(3);
            }
            if (data.length > file.length - offset) {
                throw Refusal.invalid(4);
            }
            synchronized (file) {
                System.arraycopy(data, 0, file, offset, data.length);
            }
            return null;
        });
        device.on(120018049, 2, r -> {
            state.checkSession(r, 1);
            if (state.files.remove(r.string(2)) == null) {
                throw new Refusal(Refusal.NO_SUCH_FILE);
            }
            return null;
        });
    }

    private static byte[] file(DeviceState state, String name) throws Refusal {
        byte[] file = state.files.get(name);
        if (file == null) {
            throw new Refusal(Refusal.NO_SUCH_FILE);
        }
        return file;
    }

    private static void registerKeyStore(StandinHsm device, DeviceState state) {
        device.on(120018993, 4, r -> {
            int index = r.integer(1);
            DeviceState.checkIndex(index);
            boolean rsa = Crypto.isRsaAlg(r.integer(2), 2);
            int bits = r.integer(3);
            if (rsa && (bits < 1024 || bits > 4096)) {
                throw Refusal.unsupported(3);
            }
            DeviceState.PairKind kind = DeviceState.pairKind(rsa, r.integer(4), 4);
            state.setPair(kind, index, Crypto.generate(kind, bits, state.random));
            return ArrayByteUtil.booleanToByte(true);
        });
        device.on(120018992, 2, r -> {
            int index = r.integer(1);
            DeviceState.checkIndex(index);
            if (r.integer(2) < 1) {
                throw Refusal.unsupported(2);
            }
            synchronized (state.symKeys) {
                state.symKeys.put(index, state.random(r.integer(2)));
            }
            return ArrayByteUtil.booleanToByte(true);
        });
        device.on(120018991, 3, r -> {
            int index = r.integer(1);
            DeviceState.checkIndex(index);
            Map<Integer, AsymmetricCipherKeyPair> slots =
                    state.pairs.get(DeviceState.pairKind(Crypto.isRsaAlg(r.integer(2), 2), r.integer(3), 3));
            synchronized (slots) {
                return ArrayByteUtil.booleanToByte(slots.remove(index) != null);
            }
        });
        device.on(120018990, 1, r -> {
            DeviceState.checkIndex(r.integer(1));
            synchronized (state.symKeys) {
                return ArrayByteUtil.booleanToByte(state.symKeys.remove(r.integer(1)) != null);
            }
        });
        device.on(120018988, 3, r -> page(pairIndexes(state, r.integer(1)), r.integer(2), r.integer(3), 2));
        device.on(120018987, 2, r -> page(symIndexes(state), r.integer(1), r.integer(2), 1));
        device.on(120018983, 1, r -> ArrayByteUtil.longToByte(pairIndexes(state, r.integer(1)).size()));
        device.on(120018982, 0, r -> ArrayByteUtil.longToByte(symIndexes(state).size()));
        device.on(120018981, 1, r -> {
            DeviceState.checkIndex(r.integer(1));
            synchronized (state.symKeys) {
                return ArrayByteUtil.booleanToByte(state.symKeys.containsKey(r.integer(1)));
            }
        });
    }

    /** The used key pair indexes of an asymmetric algorithm (sign or enc), in order. */
    private static List<Integer> pairIndexes(DeviceState state, int alg) throws Refusal {
        boolean rsa = Crypto.isRsaAlg(alg, 1);
        TreeSet<Integer> indexes = new TreeSet<Integer>();
        for (int type = 1; type <= 2; type++) {
            Map<Integer, AsymmetricCipherKeyPair> slots = state.pairs.get(DeviceState.pairKind(rsa, type, 1));
            synchronized (slots) {
                indexes.addAll(slots.keySet());
            }
        }
        return new ArrayList<Integer>(indexes);
    }

    private static List<Integer> symIndexes(DeviceState state) {
        synchronized (state.symKeys) {
            return new ArrayList<Integer>(state.symKeys.keySet());
        }
    }

    /** Page pageNum (from 1) of nums indexes, one a line, as UTF-8 text. */
    private static byte[] page(List<Integer> indexes, int pageNum, int nums, int pagePos) throws Refusal {
        if (pageNum < 1) {
            throw Refusal.unsupported(pagePos);
        }
        if (nums < 1) {
            throw Refusal.unsupported(pagePos + 1);
        }
        StringBuilder text = new StringBuilder();
        long from = (long) (pageNum - 1) * nums;
        for (long i = from; i < indexes.size() && i < from + nums; i++) {
            text.append(text.length() == 0 ? "" : "\n").append(indexes.get((int) i));
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
