/*
 * Part of the stand-in cipher machine (not the real device): the computations its commands share,
 * on BouncyCastle — key pairs and their DER forms, RSA, SM2, ECDSA and Ed25519, block ciphers by
 * algorithm id, CBC-MAC, digests and HMAC, and the reply layouts.
 */
package standin.hsm;

import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.constants.BJCA_Type;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

public final class Crypto {

    public static final ECDomainParameters SM2 =
            new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1"));
    public static final ECDomainParameters P256 =
            new ECNamedDomainParameters(SECObjectIdentifiers.secp256r1, ECNamedCurveTable.getByName("secp256r1"));

    private static final int SM4 = 0, AES = 1, AES256 = 2, DES3 = 3;
    private static final int ECB = 0, CBC = 1, MAC = 2;

    private Crypto() {
    }

    // ---- key pairs ----

    /** A new pair of that kind; RSA pairs have rsaBits bits. */
    public static AsymmetricCipherKeyPair generate(DeviceState.PairKind kind, int rsaBits, SecureRandom random) {
        switch (kind) {
            case RSA_SIGN:
            case RSA_ENC:
                RSAKeyPairGenerator rsa = new RSAKeyPairGenerator();
                rsa.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, rsaBits, 80));
                return rsa.generateKeyPair();
            case ED25519:
                Ed25519KeyPairGenerator ed = new Ed25519KeyPairGenerator();
                ed.init(new Ed25519KeyGenerationParameters(random));
                return ed.generateKeyPair();
            default:
                ECKeyPairGenerator ec = new ECKeyPairGenerator();
                ec.init(new ECKeyGenerationParameters(kind == DeviceState.PairKind.P256 ? P256 : SM2, random));
                return ec.generateKeyPair();
        }
    }

    /** X.509 SubjectPublicKeyInfo DER. */
    public static byte[] publicDer(AsymmetricKeyParameter key) throws IOException {
        return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(key).getEncoded();
    }

    /** PKCS#8 DER. */
    public static byte[] privateDer(AsymmetricKeyParameter key) throws IOException {
        return PrivateKeyInfoFactory.createPrivateKeyInfo(key).getEncoded();
    }

    public static AsymmetricKeyParameter publicKey(byte[] der) throws IOException {
        return PublicKeyFactory.createKey(der);
    }

    public static AsymmetricKeyParameter privateKey(byte[] der) throws IOException {
        return PrivateKeyFactory.createKey(der);
    }

    /** The public key of an RSA or EC private key. */
    public static AsymmetricKeyParameter publicOf(AsymmetricKeyParameter priv) {
        if (priv instanceof RSAPrivateCrtKeyParameters) {
            RSAPrivateCrtKeyParameters rsa = (RSAPrivateCrtKeyParameters) priv;
            return new RSAKeyParameters(false, rsa.getModulus(), rsa.getPublicExponent());
        }
        ECPrivateKeyParameters ec = (ECPrivateKeyParameters) priv;
        return new ECPublicKeyParameters(ec.getParameters().getG().multiply(ec.getD()).normalize(), ec.getParameters());
    }

    /** True for a key on sm2p256v1. */
    public static boolean isSm2(AsymmetricKeyParameter key) {
        return key instanceof ECKeyParameters && ((ECKeyParameters) key).getParameters().getCurve().equals(SM2.getCurve());
    }

    /** Asymmetric algorithm id at parameter pos: true for SGD_RSA, false for SGD_SM2*, else 1002N. */
    public static boolean isRsaAlg(int alg, int pos) throws Refusal {
        switch (alg) {
            case AlgConst.SGD_RSA:
                return true;
            case AlgConst.SGD_SM2:
            case AlgConst.SGD_SM2_1:
            case AlgConst.SGD_SM2_2:
            case AlgConst.SGD_SM2_3:
                return false;
            default:
                throw Refusal.unsupported(pos);
        }
    }

    // ---- asymmetric operations ----

    /** RSA PKCS#1 v1.5 encryption, or SM2 C1C3C2, to the public key. */
    public static byte[] encryptTo(AsymmetricKeyParameter pub, byte[] data, SecureRandom random)
            throws InvalidCipherTextException {
        if (pub instanceof RSAKeyParameters) {
            return rsa(true, pub, data, random);
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(pub, random));
        return engine.processBlock(data, 0, data.length);
    }

    /** The reverse of encryptTo with the private key. */
    public static byte[] decryptWith(AsymmetricKeyParameter priv, byte[] data) throws InvalidCipherTextException {
        if (priv instanceof RSAKeyParameters) {
            return rsa(false, priv, data, null);
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, priv);
        return engine.processBlock(data, 0, data.length);
    }

    /** RSA PKCS#1 v1.5 processing: encryption with a public key, type 1 signing with a private one. */
    public static byte[] rsa(boolean forEncryption, AsymmetricKeyParameter key, byte[] data, SecureRandom random)
            throws InvalidCipherTextException {
        AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(forEncryption, random == null ? key : new ParametersWithRandom(key, random));
        return cipher.processBlock(data, 0, data.length);
    }

    /** Textbook RSA: input below the modulus, output as long as the modulus. */
    public static byte[] rsaRaw(AsymmetricKeyParameter key, byte[] in, int inPos) throws Refusal {
        BigInteger modulus = ((RSAKeyParameters) key).getModulus();
        if (new BigInteger(1, in).compareTo(modulus) >= 0) {
            throw Refusal.invalid(inPos);
        }
        RSAEngine engine = new RSAEngine();
        engine.init(true, key);
        byte[] out = engine.processBlock(in, 0, in.length);
        return BigIntegers.asUnsignedByteArray((modulus.bitLength() + 7) / 8, new BigInteger(1, out));
    }

    /**
     * Signs the given bytes: RSA with PKCS#1 type 1 padding (NONEwithRSA), SM2 with SM2Signer and
     * the default user ID, P-256 with ECDSA over the given hash, Ed25519 over the given bytes.
     */
    public static byte[] sign(AsymmetricKeyParameter priv, byte[] data, SecureRandom random) throws Exception {
        if (priv instanceof RSAKeyParameters) {
            return rsa(true, priv, data, null);
        }
        Signer signer = signer(priv);
        signer.init(true, priv instanceof ECKeyParameters ? new ParametersWithRandom(priv, random) : priv);
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /** Whether sig is a signature of data by the key pair of pub, as sign makes them. */
    public static boolean verify(AsymmetricKeyParameter pub, byte[] data, byte[] sig) {
        try {
            if (pub instanceof RSAKeyParameters) {
                return Arrays.constantTimeAreEqual(data, rsa(false, pub, sig, null));
            }
            Signer signer = signer(pub);
            signer.init(false, pub);
            signer.update(data, 0, data.length);
            return signer.verifySignature(sig);
        } catch (Exception e) {
            return false;
        }
    }

    private static Signer signer(AsymmetricKeyParameter key) {
        if (isSm2(key)) {
            return new SM2Signer();
        }
        if (key instanceof ECKeyParameters) {
            return new DSADigestSigner(new ECDSASigner(), new NullDigest());
        }
        return new Ed25519Signer();
    }

    // ---- symmetric ----

    /**
     * Encrypts or decrypts with the block cipher of algorithm id alg (parameter algPos): SM4,
     * AES-128, AES-256, 3DES, ECB or CBC. With padding, PKCS#7; without, data (parameter dataPos)
     * must be block-aligned. A missing or short IV is zeros.
     */
    public static byte[] cipher(boolean encrypt, int alg, byte[] key, byte[] iv, byte[] data, boolean padding,
                                int algPos, int dataPos) throws Refusal, InvalidCipherTextException {
        int[] sym = sym(alg, algPos);
        if (sym[1] == MAC) {
            throw Refusal.unsupported(algPos);
        }
        BlockCipher engine = engine(sym[0], key);
        if (!padding && data.length % engine.getBlockSize() != 0) {
            throw Refusal.invalid(dataPos);
        }
        BufferedBlockCipher cipher;
        if (sym[1] == CBC) {
            BlockCipher cbc = CBCBlockCipher.newInstance(engine);
            cipher = padding ? new PaddedBufferedBlockCipher(cbc, new PKCS7Padding()) : new BufferedBlockCipher(cbc);
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, keyLength(sym[0])), blockIv(iv, engine)));
        } else {
            cipher = padding ? new PaddedBufferedBlockCipher(engine, new PKCS7Padding()) : new BufferedBlockCipher(engine);
            cipher.init(encrypt, new KeyParameter(key, 0, keyLength(sym[0])));
        }
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }

    /** CBC-MAC by a MAC or CBC algorithm id: the last block of the CBC encryption of aligned data. */
    public static byte[] mac(int alg, byte[] key, byte[] iv, byte[] data, int algPos, int dataPos)
            throws Refusal, InvalidCipherTextException {
        int[] sym = sym(alg, algPos);
        if (sym[1] == ECB) {
            throw Refusal.unsupported(algPos);
        }
        int cbcAlg = sym[0] == SM4 ? AlgConst.SGD_SM4_CBC : sym[0] == DES3 ? AlgConst.SGD_3DES_CBC
                : sym[0] == AES ? AlgConst.SGD_AES_CBC : BJCA_Type.BCA_ALG0_AES_256_CBC;
        byte[] enc = cipher(true, cbcAlg, key, iv, data, false, algPos, dataPos);
        if (enc.length == 0) {
            throw Refusal.invalid(dataPos);
        }
        int block = sym[0] == DES3 ? 8 : 16;
        return Arrays.copyOfRange(enc, enc.length - block, enc.length);
    }

    /** Wrapped under key with SM4 ECB, PKCS#7. */
    public static byte[] wrap(byte[] key, byte[] data) throws Refusal, InvalidCipherTextException {
        return cipher(true, AlgConst.SGD_SM4_ECB, key, null, data, true, 0, 0);
    }

    public static byte[] unwrap(byte[] key, byte[] data) throws Refusal, InvalidCipherTextException {
        return cipher(false, AlgConst.SGD_SM4_ECB, key, null, data, true, 0, 0);
    }

    /** {family, mode} of a symmetric algorithm id; 1002N for one the device does not take. */
    private static int[] sym(int alg, int pos) throws Refusal {
        switch (alg) {
            case AlgConst.SGD_SM4_ECB: case BJCA_Type.BCA_ALGO_SM4_ECB: return new int[]{SM4, ECB};
            case AlgConst.SGD_SM4_CBC: case BJCA_Type.BCA_ALGO_SM4_CBC: return new int[]{SM4, CBC};
            case AlgConst.SGD_SM4_MAC: return new int[]{SM4, MAC};
            case AlgConst.SGD_AES_ECB: return new int[]{AES, ECB};
            case AlgConst.SGD_AES_CBC: return new int[]{AES, CBC};
            case AlgConst.SGD_AES_MAC: return new int[]{AES, MAC};
            case BJCA_Type.BCA_ALG0_AES_256_ECB: return new int[]{AES256, ECB};
            case BJCA_Type.BCA_ALG0_AES_256_CBC: return new int[]{AES256, CBC};
            case AlgConst.SGD_3DES_ECB: case BJCA_Type.BCA_ALGO_3DES_3KEY_ECB: case BJCA_Type.BCA_ALGO_3DES_3KEY:
                return new int[]{DES3, ECB};
            case AlgConst.SGD_3DES_CBC: case BJCA_Type.BCA_ALGO_3DES_3KEY_CBC: return new int[]{DES3, CBC};
            case AlgConst.SGD_3DES_MAC: return new int[]{DES3, MAC};
            default: throw Refusal.unsupported(pos);
        }
    }

    /** The key length that symmetric algorithm id alg (parameter pos) takes. */
    public static int keyLength(int alg, int pos) throws Refusal {
        return keyLength(sym(alg, pos)[0]);
    }

    /** Bytes of a key of bits (parameter pos): a positive multiple of 8. */
    public static int keyBytes(int bits, int pos) throws Refusal {
        if (bits < 8 || bits % 8 != 0) {
            throw Refusal.unsupported(pos);
        }
        return bits / 8;
    }

    private static int keyLength(int family) {
        return family == DES3 ? 24 : family == AES256 ? 32 : 16;
    }

    private static BlockCipher engine(int family, byte[] key) throws Refusal {
        if (key.length < keyLength(family)) {
            throw new Refusal(Refusal.FAILED);
        }
        return family == SM4 ? new SM4Engine() : family == DES3 ? new DESedeEngine() : AESEngine.newInstance();
    }

    private static byte[] blockIv(byte[] iv, BlockCipher engine) {
        byte[] block = new byte[engine.getBlockSize()];
        if (iv != null) {
            System.arraycopy(iv, 0, block, 0, Math.min(iv.length, block.length));
        }
        return block;
    }

    // ---- digests ----

    /** SM3, SHA-1 or SHA-256 by its hash id or its *_MAC id; 1002N for others. */
    public static Digest digest(int alg, int pos) throws Refusal {
        switch (alg) {
            case AlgConst.SGD_SM3: case AlgConst.SGD_SM3_MAC: return new SM3Digest();
            case AlgConst.SGD_SHA1: case AlgConst.SGD_SHA1_MAC: return new SHA1Digest();
            case AlgConst.SGD_SHA256: case AlgConst.SGD_SHA256_MAC: return new SHA256Digest();
            default: throw Refusal.unsupported(pos);
        }
    }

    public static byte[] hmac(Digest digest, byte[] key, byte[] data) {
        HMac hmac = new HMac(digest);
        hmac.init(new KeyParameter(key));
        hmac.update(data, 0, data.length);
        byte[] out = new byte[hmac.getMacSize()];
        hmac.doFinal(out, 0);
        return out;
    }

    // ---- reply layouts ----

    /** Several results in one body, each as an int length and its bytes. */
    public static byte[] blobs(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(ArrayByteUtil.intToByte(part.length), 0, 4);
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** 0 when a signature holds, 0x0100000E when it does not. */
    public static byte[] code4(boolean holds) {
        return ArrayByteUtil.intToByte(holds ? 0 : 0x0100000E);
    }

}
