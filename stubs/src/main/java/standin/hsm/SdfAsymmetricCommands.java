/*
 * Part of the stand-in cipher machine (not the real device): SDF RSA and SM2 key, signature, encryption, envelope and key agreement commands.
 */
package standin.hsm;

import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters;
import org.bouncycastle.crypto.params.SM2KeyExchangePublicParameters;
import standin.hsm.DeviceState.PairKind;

/**
 * Registers the SDF asymmetric commands on the device by code and parameter count, each a lambda
 * over the shared DeviceState. Most go through withSession, which refuses unless parameter 1 is an
 * open session handle; the sessionless and byIndex ones do not check a session. Key pairs come
 * from DeviceState slots, which are made on first use, and each session key is random bytes kept
 * behind a new handle and also returned encrypted to a public key. In an SM2 key agreement, 033
 * keeps the sponsor's side under a handle, and 034 later finds that handle, computes the key,
 * drops the handle and returns a new handle to the key. The responder side, 035, is done in a
 * single call.
 */
final class SdfAsymmetricCommands {

    /** What an agreement handle maps to: the sponsor's side of an SM2 key agreement begun by 033. */
    private static final class Agreement {
        final int index;
        final int bits;
        final byte[] sponsorId;
        final AsymmetricCipherKeyPair tmp;

        Agreement(int index, int bits, byte[] sponsorId, AsymmetricCipherKeyPair tmp) {
            this.index = index;
            this.bits = bits;
            this.sponsorId = sponsorId;
            this.tmp = tmp;
        }
    }

    private SdfAsymmetricCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
        registerRsa(device, state);
        registerSm2(device, state);
        registerAgreement(device, state);
        registerKeyPairs(device, state);
        registerSessionless(device, state);
    }

    private static void registerRsa(StandinHsm device, DeviceState state) {
        withSession(device, state, 120018026, 2, r -> pub(state, PairKind.RSA_SIGN, r.integer(2)));
        withSession(device, state, 120018027, 2, r -> pub(state, PairKind.RSA_ENC, r.integer(2)));
        withSession(device, state, 120018028, 2, r -> {
            int bits = r.integer(2);
            if (bits < 1024 || bits > 4096 || bits % 1024 != 0) {
                throw Refusal.unsupported(2);
            }
            AsymmetricCipherKeyPair pair = Crypto.generate(PairKind.RSA_SIGN, bits, state.random);
            return Crypto.blobs(Crypto.publicDer(pair.getPublic()), Crypto.privateDer(pair.getPrivate()));
        });
        withSession(device, state, 120018029, 3,
                r -> newKey(state, r.integer(3), 3, state.pair(PairKind.RSA_ENC, r.integer(2)).getPublic()));
        withSession(device, state, 120018030, 3, r -> newKey(state, r.integer(2), 2, Crypto.publicKey(r.bytes(3))));
        withSession(device, state, 120018031, 3,
                r -> state.newHandle(Crypto.decryptWith(priv(state, PairKind.RSA_ENC, r.integer(2)), r.bytes(3))));
        withSession(device, state, 120018032, 4, r -> Crypto.encryptTo(Crypto.publicKey(r.bytes(3)),
                Crypto.decryptWith(priv(state, PairKind.RSA_ENC, r.integer(2)), r.bytes(4)), state.random));
        withSession(device, state, 120018039, 3, r -> Crypto.rsaRaw(Crypto.publicKey(r.bytes(2)), r.bytes(3), 3));
        withSession(device, state, 120018041, 3,
                r -> Crypto.rsaRaw(state.pair(PairKind.RSA_SIGN, r.integer(2)).getPublic(), r.bytes(3), 3));
        withSession(device, state, 120018042, 3, r -> Crypto.rsaRaw(priv(state, PairKind.RSA_SIGN, r.integer(2)), r.bytes(3), 3));
        withSession(device, state, 120018050, 3, r -> Crypto.decryptWith(priv(state, PairKind.RSA_ENC, r.integer(2)), r.bytes(3)));
    }

    private static void registerSm2(StandinHsm device, DeviceState state) {
        withSession(device, state, 120018009, 2, r -> pub(state, PairKind.SM2_SIGN, r.integer(2)));
        withSession(device, state, 120018010, 2, r -> pub(state, PairKind.SM2_ENC, r.integer(2)));
        withSession(device, state, 120018011, 3, r -> {
            sm2Alg(r, 2);
            if (r.integer(3) != 256) {
                throw Refusal.unsupported(3);
            }
            AsymmetricCipherKeyPair pair = Crypto.generate(PairKind.SM2_SIGN, 0, state.random);
            return Crypto.blobs(Crypto.publicDer(pair.getPublic()), Crypto.privateDer(pair.getPrivate()));
        });
        withSession(device, state, 120018012, 3,
                r -> newKey(state, r.integer(3), 3, state.pair(PairKind.SM2_ENC, r.integer(2)).getPublic()));
        withSession(device, state, 120018013, 4, r -> {
            sm2Alg(r, 3);
            return newKey(state, r.integer(2), 2, Crypto.publicKey(r.bytes(4)));
        });
        withSession(device, state, 120018014, 3,
                r -> state.newHandle(Crypto.decryptWith(priv(state, PairKind.SM2_ENC, r.integer(2)), r.bytes(3))));
        withSession(device, state, 120018036, 5, r -> {
            sm2Alg(r, 3);
            return Crypto.encryptTo(Crypto.publicKey(r.bytes(4)),
                    Crypto.decryptWith(priv(state, PairKind.SM2_ENC, r.integer(2)), r.bytes(5)), state.random);
        });
        withSession(device, state, 120018018, 3,
                r -> Crypto.sign(priv(state, PairKind.SM2_SIGN, r.integer(2)), r.bytes(3), state.random));
        withSession(device, state, 120018019, 4, r -> holdsOrRefused(
                Crypto.verify(state.pair(PairKind.SM2_SIGN, r.integer(2)).getPublic(), r.bytes(3), r.bytes(4))));
        withSession(device, state, 120018017, 5, r -> {
            sm2Alg(r, 2);
            return holdsOrRefused(Crypto.verify(Crypto.publicKey(r.bytes(3)), r.bytes(4), r.bytes(5)));
        });
        withSession(device, state, 120018020, 4, r -> {
            sm2Alg(r, 2);
            return Crypto.encryptTo(Crypto.publicKey(r.bytes(3)), r.bytes(4), state.random);
        });
        withSession(device, state, 120018994, 4, r -> {
            sm2Alg(r, 2);
            return Crypto.decryptWith(priv(state, PairKind.SM2_ENC, r.integer(3)), r.bytes(4));
        });
    }

    private static void registerAgreement(StandinHsm device, DeviceState state) {
        withSession(device, state, 120018033, 4, r -> {
            int index = r.integer(2);
            byte[] pub = pub(state, PairKind.SM2_ENC, index);
            int bits = keyLength(r.integer(3), 3) * 8;
            AsymmetricCipherKeyPair tmp = Crypto.generate(PairKind.SM2_ENC, 0, state.random);
            byte[] handle = state.newHandle(new Agreement(index, bits, r.bytes(4), tmp));
            return Crypto.blobs(pub, Crypto.publicDer(tmp.getPublic()), handle);
        });
        withSession(device, state, 120018035, 7, r -> {
            int index = r.integer(2);
            byte[] pub = pub(state, PairKind.SM2_ENC, index);
            int bits = keyLength(r.integer(3), 3) * 8;
            AsymmetricCipherKeyPair tmp = Crypto.generate(PairKind.SM2_ENC, 0, state.random);
            byte[] key = agree(false, priv(state, PairKind.SM2_ENC, index), tmp, r.bytes(4), bits,
                    r.bytes(6), r.bytes(7), r.bytes(5));
            return Crypto.blobs(pub, Crypto.publicDer(tmp.getPublic()), state.newHandle(key));
        });
        withSession(device, state, 120018034, 5, r -> {
            Object agreement = state.handle(r.bytes(5));
            if (!(agreement instanceof Agreement)) {
                throw Refusal.invalid(5);
            }
            Agreement sponsor = (Agreement) agreement;
            byte[] key = agree(true, priv(state, PairKind.SM2_ENC, sponsor.index), sponsor.tmp, sponsor.sponsorId,
                    sponsor.bits, r.bytes(3), r.bytes(4), r.bytes(2));
            state.removeHandle(r.bytes(5));
            return state.newHandle(key);
        });
    }

    private static void registerKeyPairs(StandinHsm device, DeviceState state) {
        withSession(device, state, 120018998, 5, r -> {
            sm2Alg(r, 2);
            PairKind kind = DeviceState.pairKind(false, r.integer(4), 4);
            AsymmetricCipherKeyPair pair = Crypto.generate(kind, 0, state.random);
            state.setPair(kind, r.integer(3), pair);
            return r.integer(5) != 0 ? Crypto.publicDer(pair.getPublic()) : null;
        });
        withSession(device, state, 120018996, 5, r -> {
            sm2Alg(r, 2);
            return Crypto.encryptTo(Crypto.publicKey(r.bytes(5)),
                    Crypto.privateDer(priv(state, PairKind.SM2_ENC, r.integer(4))), state.random);
        });
        withSession(device, state, 120018999, 5, r -> {
            sm2Alg(r, 2);
            importPair(state, priv(state, PairKind.SM2_ENC, r.integer(3)), PairKind.SM2_ENC, r.integer(4), r.bytes(5));
            return null;
        });
        withSession(device, state, 120018995, 3, r -> {
            importPair(state, priv(state, PairKind.SM2_SIGN, r.integer(2)), PairKind.SM2_ENC, r.integer(2), r.bytes(3));
            return null;
        });
        device.on(120018986, 4, r -> {
            PairKind kind = Crypto.isRsaAlg(r.integer(1), 1) ? PairKind.RSA_ENC : PairKind.SM2_ENC;
            importPair(state, priv(state, PairKind.SM2_ENC, r.integer(2)), kind, r.integer(3), r.bytes(4));
            return ArrayByteUtil.booleanToByte(true);
        });
        withSession(device, state, 2020030001, 6, r -> withIsk(state, r, true));
        withSession(device, state, 2020030002, 6, r -> withIsk(state, r, false));
    }

    private static void registerSessionless(StandinHsm device, DeviceState state) {
        device.on(120018402, 1, r -> pub(state, PairKind.SM2_SIGN, r.integer(1)));
        device.on(120018403, 1, r -> pub(state, PairKind.SM2_ENC, r.integer(1)));
        device.on(120018404, 2, r -> Crypto.sign(priv(state, PairKind.SM2_SIGN, r.integer(1)), r.bytes(2), state.random));
        device.on(120018405, 3, r -> {
            sm2Alg(r, 1);
            return Crypto.encryptTo(Crypto.publicKey(r.bytes(2)), r.bytes(3), state.random);
        });
        device.on(120018406, 2, r -> Crypto.decryptWith(priv(state, PairKind.SM2_ENC, r.integer(1)), r.bytes(2)));
        device.on(120018407, 1, r -> pub(state, PairKind.RSA_ENC, r.integer(1)));
        device.on(120018408, 1, r -> pub(state, PairKind.RSA_SIGN, r.integer(1)));
        device.on(120018409, 2, r -> Crypto.rsaRaw(priv(state, PairKind.RSA_SIGN, r.integer(1)), r.bytes(2), 2));
        device.on(120018410, 2, r -> Crypto.decryptWith(priv(state, PairKind.RSA_ENC, r.integer(1)), r.bytes(2)));
        device.on(120018411, 2, r -> Crypto.rsaRaw(state.pair(PairKind.RSA_SIGN, r.integer(1)).getPublic(), r.bytes(2), 2));
        device.on(120018413, 3, r -> Crypto.code4(
                Crypto.verify(state.pair(PairKind.SM2_SIGN, r.integer(1)).getPublic(), r.bytes(2), r.bytes(3))));
        byIndex(device, state, 120018414, false);
        byIndex(device, state, 120018418, true);
    }

    /** Sign, verify (code4), encrypt and decrypt from code on, by (keyType 1 sign / 2 enc, idx, ...). */
    private static void byIndex(StandinHsm device, DeviceState state, int code, boolean rsa) {
        device.on(code, 3, r -> Crypto.sign(byIndex(state, r, rsa).getPrivate(), r.bytes(3), state.random));
        device.on(code + 1, 4, r -> Crypto.code4(Crypto.verify(byIndex(state, r, rsa).getPublic(), r.bytes(3), r.bytes(4))));
        device.on(code + 2, 3, r -> Crypto.encryptTo(byIndex(state, r, rsa).getPublic(), r.bytes(3), state.random));
        device.on(code + 3, 3, r -> Crypto.decryptWith(byIndex(state, r, rsa).getPrivate(), r.bytes(3)));
    }

    private static AsymmetricCipherKeyPair byIndex(DeviceState state, Request r, boolean rsa) throws Refusal {
        return state.pair(DeviceState.pairKind(rsa, r.integer(1), 1), r.integer(2));
    }

    /** Registers a command whose first parameter is an open session. */
    private static void withSession(StandinHsm device, DeviceState state, int code, int arity, StandinHsm.Command command) {
        device.on(code, arity, r -> {
            state.checkSession(r, 1);
            return command.run(r);
        });
    }

    private static byte[] pub(DeviceState state, PairKind kind, int index) throws Exception {
        return Crypto.publicDer(state.pair(kind, index).getPublic());
    }

    private static AsymmetricKeyParameter priv(DeviceState state, PairKind kind, int index) throws Refusal {
        return state.pair(kind, index).getPrivate();
    }

    /** The verdict of 019 and 017 comes from the state: code4 0 when the signature holds, else 30001. */
    private static byte[] holdsOrRefused(boolean holds) throws Refusal {
        if (!holds) {
            throw new Refusal(Refusal.FAILED);
        }
        return Crypto.code4(true);
    }

    /** Refuses parameter pos unless it is an SGD_SM2* id. */
    private static void sm2Alg(Request r, int pos) throws Refusal {
        if (Crypto.isRsaAlg(r.integer(pos), pos)) {
            throw Refusal.unsupported(pos);
        }
    }

    /** Bytes of a session key of bits (parameter pos): 64, 128, 192 or 256 bits. */
    private static int keyLength(int bits, int pos) throws Refusal {
        if (bits < 64 || bits > 256 || bits % 64 != 0) {
            throw Refusal.unsupported(pos);
        }
        return bits / 8;
    }

    /** A new session key: blobs [key handle][the key encrypted to pub]. */
    private static byte[] newKey(DeviceState state, int bits, int bitsPos, AsymmetricKeyParameter pub) throws Exception {
        byte[] key = state.random(keyLength(bits, bitsPos));
        return Crypto.blobs(state.newHandle(key), Crypto.encryptTo(pub, key, state.random));
    }

    /** One side of an SM2 key agreement by BouncyCastle's SM2KeyExchange: the key of bits bits. */
    private static byte[] agree(boolean initiator, AsymmetricKeyParameter own, AsymmetricCipherKeyPair tmp, byte[] ownId,
                                int bits, byte[] otherPub, byte[] otherTmpPub, byte[] otherId) throws Exception {
        SM2KeyExchange exchange = new SM2KeyExchange();
        exchange.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(initiator,
                (ECPrivateKeyParameters) own, (ECPrivateKeyParameters) tmp.getPrivate()), ownId));
        return exchange.calculateKey(bits, new ParametersWithID(new SM2KeyExchangePublicParameters(
                (ECPublicKeyParameters) Crypto.publicKey(otherPub), (ECPublicKeyParameters) Crypto.publicKey(otherTmpPub)),
                otherId));
    }

    /** env, a PKCS#8 key encrypted to decryptKey, becomes the pair of that kind at index; 30001 for another kind. */
    private static void importPair(DeviceState state, AsymmetricKeyParameter decryptKey, PairKind kind, int index,
                                   byte[] env) throws Exception {
        AsymmetricKeyParameter priv = Crypto.privateKey(Crypto.decryptWith(decryptKey, env));
        if (kind == PairKind.RSA_ENC ? !(priv instanceof RSAPrivateCrtKeyParameters)
                : kind != PairKind.SM2_ENC || !Crypto.isSm2(priv)) {
            throw new Refusal(Refusal.FAILED);
        }
        state.setPair(kind, index, new AsymmetricCipherKeyPair(Crypto.publicOf(priv), priv));
    }

    /** Encrypt/DecryptWithISK(h,keyHandle,keyEnc,alg,iv,data): keyEnc decrypted with the SM2 enc pair of keyHandle's index. */
    private static byte[] withIsk(DeviceState state, Request r, boolean encrypt) throws Exception {
        byte[] key = Crypto.decryptWith(priv(state, PairKind.SM2_ENC, r.integer(2)), r.bytes(3));
        return Crypto.cipher(encrypt, r.integer(4), key, r.bytes(5), r.bytes(6), false, 4, 6);
    }
}
