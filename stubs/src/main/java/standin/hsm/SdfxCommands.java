/*
 * Part of the stand-in cipher machine (not the real device): SDFX master-key commands, SM2 co-signing and V2X commands.
 */
package standin.hsm;

import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.util.Arrays;

final class SdfxCommands {

    private SdfxCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
        registerSdfx(device, state);
        registerCoSign(device, state);
        registerV2x(device, state);
    }

    private static void registerSdfx(StandinHsm device, DeviceState state) {
        // Encrypt/DecryptWithMKey(h,idx,appKey,symAlg,iv,padding,data)
        for (final boolean encrypt : new boolean[]{true, false}) {
            device.on(encrypt ? 120018973 : 120018972, 7, r -> {
                state.checkSession(r, 1);
                byte[] key = Crypto.unwrap(state.symKey(r.integer(2)), r.bytes(3));
                return Crypto.cipher(encrypt, r.integer(4), key, r.bytes(5), r.bytes(7), r.integer(6) != 0, 4, 7);
            });
        }
        // GenerateKeyWithKEK(symAlg,idx,bits)
        device.on(120018965, 3, r -> Crypto.cipher(true, r.integer(1), state.symKey(r.integer(2)),
                null, state.random(Crypto.keyBytes(r.integer(3), 3)), true, 1, 3));
        // GenKeyPairWithKEK(h,kek,asymType,len)
        device.on(120018974, 4, r -> {
            state.checkSession(r, 1);
            boolean rsa = Crypto.isRsaAlg(r.integer(3), 3);
            int len = r.integer(4);
            if (rsa ? len < 1024 || len > 4096 : len != 256) {
                throw Refusal.unsupported(4);
            }
            AsymmetricCipherKeyPair pair = Crypto.generate(
                    rsa ? DeviceState.PairKind.RSA_SIGN : DeviceState.PairKind.SM2_SIGN, len, state.random);
            return Crypto.blobs(Crypto.publicDer(pair.getPublic()),
                    Crypto.wrap(state.symKey(r.integer(2)), Crypto.privateDer(pair.getPrivate())));
        });
        // ExternalPriKeyDecrypt(asymType,idx,padding,priv,data)
        device.on(120018971, 5, r -> {
            AsymmetricKeyParameter priv = wrappedPrivate(state, r.integer(2), r.bytes(4), r.integer(1), 1);
            if (!(priv instanceof RSAKeyParameters)) {
                return Crypto.decryptWith(priv, r.bytes(5));
            }
            switch (r.integer(3)) {
                case AlgConst.RSA_PKCS1_PADDING:
                    return Crypto.rsa(false, priv, r.bytes(5), null);
                case AlgConst.RSA_NO_PADDING:
                    return Crypto.rsaRaw(priv, r.bytes(5), 5);
                case AlgConst.RSA_PKCS1_OAEP_PADDING:
                    AsymmetricBlockCipher oaep = new OAEPEncoding(new RSAEngine());
                    oaep.init(false, priv);
                    return oaep.processBlock(r.bytes(5), 0, r.bytes(5).length);
                default:
                    throw Refusal.unsupported(3);
            }
        });
        // ExternalPriKeyEncrypt(kek,priv,padding bytes,data): RSA private-key encryption
        device.on(120018966, 4, r -> {
            AsymmetricKeyParameter priv = wrappedPrivate(state, r.integer(1), r.bytes(2), AlgConst.SGD_RSA, 1);
            int padding = new BigInteger(1, r.bytes(3)).intValue();
            if (padding == AlgConst.RSA_PKCS1_PADDING) {
                return Crypto.rsa(true, priv, r.bytes(4), null);
            }
            if (padding == AlgConst.RSA_NO_PADDING) {
                return Crypto.rsaRaw(priv, r.bytes(4), 4);
            }
            throw Refusal.unsupported(3);
        });
        // ExternalSignHashedData(h,idx,signAlg,padding,priv,data)
        device.on(120018970, 6, r -> {
            state.checkSession(r, 1);
            return Crypto.sign(wrappedPrivate(state, r.integer(2), r.bytes(5), r.integer(3), 3), r.bytes(6), state.random);
        });
        // CalculateHMACWithDMK(idx,kekBits,deriveAlg,deriveData,hmacAlg,data)
        device.on(120018969, 6, r -> {
            byte[] derived = Crypto.cipher(true, r.integer(3), state.symKey(r.integer(1)), null, r.bytes(4), true, 3, 4);
            int kekBits = r.integer(2);
            if (kekBits < 8 || kekBits % 8 != 0 || kekBits / 8 > derived.length) {
                throw Refusal.unsupported(2);
            }
            return Crypto.hmac(Crypto.digest(r.integer(5), 5), Arrays.copyOf(derived, kekBits / 8), r.bytes(6));
        });
        // exchangeDK(symAlg,idx,appKey,dataKey,pubType,pub)
        device.on(120018968, 6, r -> {
            byte[] appKey = Crypto.unwrap(state.symKey(r.integer(2)), r.bytes(3));
            byte[] dataKey = Crypto.cipher(false, r.integer(1), appKey, null, r.bytes(4), true, 1, 4);
            return Crypto.encryptTo(publicOfType(r.bytes(6), r.integer(5), 5), dataKey, state.random);
        });
        // exchangeSecurityKey(idx,symAlg,padding,priv,pubType,pub)
        device.on(120018967, 6, r -> {
            byte[] pkcs8 = Crypto.privateDer(wrappedPrivate(state, r.integer(1), r.bytes(4), 0, 0));
            AsymmetricKeyParameter pub = publicOfType(r.bytes(6), r.integer(5), 5);
            byte[] key = state.random(Crypto.keyLength(r.integer(2), 2));
            return Crypto.blobs(Crypto.cipher(true, r.integer(2), key, null, pkcs8, r.integer(3) != 0, 2, 4),
                    Crypto.encryptTo(pub, key, state.random));
        });
        // generateDK(symAlg,idx,appKey,pubType,pub,bits)
        device.on(120018964, 6, r -> {
            byte[] appKey = Crypto.unwrap(state.symKey(r.integer(2)), r.bytes(3));
            AsymmetricKeyParameter pub = publicOfType(r.bytes(5), r.integer(4), 4);
            byte[] dataKey = state.random(Crypto.keyBytes(r.integer(6), 6));
            return Crypto.blobs(Crypto.cipher(true, r.integer(1), appKey, null, dataKey, true, 1, 3),
                    Crypto.encryptTo(pub, dataKey, state.random));
        });
    }

    private static void registerCoSign(StandinHsm device, DeviceState state) {
        final BigInteger n = Crypto.SM2.getN();
        final ECPoint g = Crypto.SM2.getG();
        // DES_GenSM2Factor(symmIdx,P1) → [d2 wrapped][P = d2·P1 − G]
        device.on(2020030003, 2, r -> {
            ECPoint p1 = point(r.bytes(2), 2);
            BigInteger d2 = scalar(state);
            return Crypto.blobs(Crypto.wrap(state.symKey(r.integer(1)), BigIntegers.asUnsignedByteArray(32, d2)),
                    p1.multiply(d2).subtract(g).normalize().getEncoded(false));
        });
        // DES_SM2Calculate(symmIdx,encKey,Q1,e) → [r][s2][s3]
        device.on(2020030004, 4, r -> {
            BigInteger d2 = factor(state, r);
            ECPoint q1 = point(r.bytes(3), 3);
            BigInteger k2 = scalar(state);
            BigInteger k3 = scalar(state);
            BigInteger x1 = q1.multiply(k3).add(g.multiply(k2)).normalize().getAffineXCoord().toBigInteger();
            BigInteger sigR = new BigInteger(1, r.bytes(4)).add(x1).mod(n);
            BigInteger d2Inv = d2.modInverse(n);
            return Crypto.blobs(BigIntegers.asUnsignedByteArray(32, sigR),
                    BigIntegers.asUnsignedByteArray(32, d2Inv.multiply(k3).mod(n)),
                    BigIntegers.asUnsignedByteArray(32, d2Inv.multiply(k2.add(sigR)).mod(n)));
        });
        // DES_SM2CalDec(symmIdx,encKey,T1) → d2·T1
        device.on(2020030005, 3, r -> point(r.bytes(3), 3).multiply(factor(state, r)).normalize().getEncoded(false));
    }

    private static void registerV2x(StandinHsm device, DeviceState state) {
        // GenKeyPair(id,idx,len)
        device.on(202105101, 3, r -> {
            DeviceState.PairKind kind = v2xKind(r.integer(1));
            if (r.integer(3) != 256) {
                throw Refusal.unsupported(3);
            }
            state.setPair(kind, r.integer(2), Crypto.generate(kind, 0, state.random));
            return ArrayByteUtil.booleanToByte(true);
        });
        device.on(202105105, 1, r -> Crypto.publicDer(state.pair(DeviceState.PairKind.P256, r.integer(1)).getPublic()));
        device.on(202105104, 1, r -> Crypto.publicDer(state.pair(DeviceState.PairKind.ED25519, r.integer(1)).getPublic()));
        // signHashedData(id,idx,hash)
        device.on(202105102, 3, r -> Crypto.sign(state.pair(v2xKind(r.integer(1)), r.integer(2)).getPrivate(),
                r.bytes(3), state.random));
        // verifySignHashedData(id,hash,pub,sig)
        device.on(202105103, 4, r -> {
            DeviceState.PairKind kind = v2xKind(r.integer(1));
            AsymmetricKeyParameter pub = Crypto.publicKey(r.bytes(3));
            boolean fits = kind == DeviceState.PairKind.ED25519 ? pub instanceof Ed25519PublicKeyParameters
                    : pub instanceof ECKeyParameters
                    && ((ECKeyParameters) pub).getParameters().getCurve().equals(Crypto.P256.getCurve());
            if (!fits) {
                throw new Refusal(Refusal.FAILED);
            }
            return ArrayByteUtil.booleanToByte(Crypto.verify(pub, r.bytes(2), r.bytes(4)));
        });
        // verifySignHashedDataByindex(id,hash,idx,sig)
        device.on(202105106, 4, r -> ArrayByteUtil.booleanToByte(Crypto.verify(
                state.pair(v2xKind(r.integer(1)), r.integer(3)).getPublic(), r.bytes(2), r.bytes(4))));
    }

    // ---- helpers ----

    /** V2X key type id: 1 P-256, 2 Ed25519. */
    private static DeviceState.PairKind v2xKind(int id) throws Refusal {
        if (id == 1) {
            return DeviceState.PairKind.P256;
        }
        if (id == 2) {
            return DeviceState.PairKind.ED25519;
        }
        throw Refusal.unsupported(1);
    }

    /**
     * The PKCS#8 key wrapped under slot idx; when asymType (parameter typePos, 0 for none) names
     * RSA or SM2, a key of the other kind fails.
     */
    private static AsymmetricKeyParameter wrappedPrivate(DeviceState state, int idx, byte[] wrapped, int asymType,
                                                         int typePos) throws Exception {
        AsymmetricKeyParameter priv = Crypto.privateKey(Crypto.unwrap(state.symKey(idx), wrapped));
        if (typePos != 0 && Crypto.isRsaAlg(asymType, typePos) != priv instanceof RSAKeyParameters) {
            throw new Refusal(Refusal.FAILED);
        }
        return priv;
    }

    /** A public key DER of type pubType (parameter typePos): RSA or SM2. */
    private static AsymmetricKeyParameter publicOfType(byte[] der, int pubType, int typePos) throws Exception {
        boolean rsa = Crypto.isRsaAlg(pubType, typePos);
        AsymmetricKeyParameter pub = Crypto.publicKey(der);
        if (rsa ? !(pub instanceof RSAKeyParameters) : !Crypto.isSm2(pub)) {
            throw new Refusal(Refusal.FAILED);
        }
        return pub;
    }

    /** A 65-byte uncompressed point on sm2p256v1 (parameter pos). */
    private static ECPoint point(byte[] encoded, int pos) throws Refusal {
        if (encoded.length != 65 || encoded[0] != 4) {
            throw Refusal.invalid(pos);
        }
        return Crypto.SM2.getCurve().decodePoint(encoded);
    }

    /** A random scalar in [1, n − 1]. */
    private static BigInteger scalar(DeviceState state) {
        return BigIntegers.createRandomInRange(BigInteger.ONE, Crypto.SM2.getN().subtract(BigInteger.ONE), state.random);
    }

    /** d2: parameter 2 unwrapped under slot parameter 1. */
    private static BigInteger factor(DeviceState state, Request r) throws Exception {
        BigInteger d2 = new BigInteger(1, Crypto.unwrap(state.symKey(r.integer(1)), r.bytes(2)));
        if (d2.signum() == 0 || d2.compareTo(Crypto.SM2.getN()) >= 0) {
            throw new Refusal(Refusal.FAILED);
        }
        return d2;
    }
}
