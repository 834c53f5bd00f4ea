/*
 * Checks three groups of device calls. The DES_ calls do SM2 signing and decryption where the
 * private key is split between the test's scalar d1 and a factor the device keeps under slot 501.
 * The V2X_ calls do P-256 ECDSA and Ed25519 signatures over a hash. The SDFX_ calls use keys
 * wrapped under slot 540. Each test gets its own device client; only sdfxKeysUnderSlotKeys opens a
 * session, and it closes that session at its end. The helpers do curve arithmetic, SM3 over
 * several parts, SM2 decryption and RSA padding in software, so that device results can be rebuilt
 * and checked.
 */
package cn.org.bjca.hsm.client.security.sdf;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.junit.jupiter.api.Test;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import static java.util.Arrays.copyOfRange;
import static org.junit.jupiter.api.Assertions.*;

class SdfxTest {

    /**
     * SM2 curve parameters; DOMAIN and N are derived from them for verifying signatures and for
     * scalar arithmetic.
     */
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2);
    private static final BigInteger N = SM2.getN();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] DATA = "sdfx data".getBytes(StandardCharsets.UTF_8);

    @Test
    void coSigningSignsAndDecryptsForTheJointKey() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        // d1 is the test's share of the joint private key; only d1·G goes to the device.
        BigInteger d1 = scalar();
        // Blob 0 is the factor passed back to every later DES_ call; blob 1 is the joint public
        // point P.
        List<byte[]> factor = TestDevice.blobs(sdf.DES_GenSM2Factor(501, point(SM2.getG().multiply(d1))));
        ECPoint p = SM2.getCurve().decodePoint(factor.get(1));
        byte[] id = "1234567812345678".getBytes(StandardCharsets.UTF_8);
        // Z = SM3(ENTL || ID || a || b || xG || yG || xP || yP). ENTL is the ID's bit length, 16
        // bytes × 8 = 128 = 0x0080, and copyOfRange(…, 1, 65) drops the 0x04 prefix to leave x ||
        // y.
        byte[] z = sm3(new byte[]{0, (byte) 128}, id, SM2.getCurve().getA().getEncoded(), SM2.getCurve().getB().getEncoded(),
                copyOfRange(point(SM2.getG()), 1, 65), copyOfRange(point(p), 1, 65));
        // k1 is the test's nonce share; the device sees only k1·G.
        BigInteger k1 = scalar();
        // The device receives e = SM3(Z || DATA) and answers with r and two further values.
        List<byte[]> rs = TestDevice.blobs(sdf.DES_SM2Calculate(501, factor.get(0), point(SM2.getG().multiply(k1)),
                sm3(z, DATA)));
        BigInteger r = new BigInteger(1, rs.get(0));
        // s = d1⁻¹·(k1·v2 + v3) − r mod n, where v2 and v3 are the second and third blobs; the
        // test's shares finish a signature the device alone can't make.
        BigInteger s = d1.modInverse(N).multiply(k1.multiply(new BigInteger(1, rs.get(1))).add(new BigInteger(1, rs.get(2))))
                .subtract(r).mod(N);
        SM2Signer verifier = new SM2Signer();
        ECPublicKeyParameters joint = new ECPublicKeyParameters(p, DOMAIN);
        verifier.init(false, joint);
        verifier.update(DATA, 0, DATA.length);
        // SM2Signer's default ID equals the 16-byte id used for Z, so the joint signature must
        // verify under P.
        assertTrue(verifier.verifySignature(new DERSequence(new ASN1Encodable[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded()));

        // Software encrypts DATA to the joint public key; the rest of the test decrypts it with
        // both shares.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(joint, RANDOM));
        byte[] c = engine.processBlock(DATA, 0, DATA.length);
        // C1 is the first 65 bytes, one uncompressed point.
        ECPoint c1 = SM2.getCurve().decodePoint(copyOfRange(c, 0, 65));
        // t1 = d1·C1 is the test's part of the decryption.
        byte[] t1 = point(c1.multiply(d1));
        // Subtracting C1 from the point the device returns gives (x2, y2), the shared point from
        // which the SM2 keystream is derived.
        ECPoint xy = SM2.getCurve().decodePoint(sdf.DES_SM2CalDec(501, factor.get(0), t1)).subtract(c1).normalize();
        byte[] x2 = xy.getAffineXCoord().getEncoded(), y2 = xy.getAffineYCoord().getEncoded();
        // C2 starts at 97 = 65 bytes of C1 plus 32 bytes of C3.
        byte[] plain = copyOfRange(c, 97, c.length);
        for (int i = 0; i < plain.length; i++) {
            // Keystream block j is SM3(x2 || y2 || j) with j counting from 1; for example byte 40
            // uses block 40 / 32 + 1 = 2 at position 40 % 32 = 8.
            plain[i] ^= sm3(x2, y2, ByteBuffer.allocate(4).putInt(i / 32 + 1).array())[i % 32];
        }
        assertArrayEquals(DATA, plain);
        // C3 = SM3(x2 || M || y2) must match the stored hash.
        assertArrayEquals(copyOfRange(c, 65, 97), sm3(x2, plain, y2));
        // the factor is wrapped under slot 501 only
        assertThrows(CommonClientException.class, () -> sdf.DES_SM2CalDec(502, factor.get(0), t1));
    }

    @Test
    void v2xSignsAndVerifiesP256AndEd25519() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        // The SM3 hash of DATA is what is signed, with no further hashing on either side.
        byte[] hash = sm3(DATA);
        // id 1 is P-256 ECDSA and id 2 is Ed25519, in slots 521 and 522.
        for (int id = 1; id <= 2; id++) {
            int idx = 520 + id;
            assertTrue(sdf.V2X_GenKeyPair(id, idx, 256));
            byte[] pub = id == 1 ? sdf.V2X_ExportPublicKey_ECDSA_P256(idx) : sdf.V2X_ExportPublicKey_ED25519(idx);
            byte[] sig = sdf.V2X_signHashedData(id, idx, hash);
            // NullDigest makes the ECDSA check use the 32 hash bytes as given; Ed25519 treats the
            // hash as its message.
            Signer signer = id == 1 ? new DSADigestSigner(new ECDSASigner(), new NullDigest()) : new Ed25519Signer();
            signer.init(false, PublicKeyFactory.createKey(pub));
            signer.update(hash, 0, hash.length);
            assertTrue(signer.verifySignature(sig));
            assertTrue(sdf.V2X_verifySignHashedData(id, hash, pub, sig));
            assertTrue(sdf.V2X_verifySignHashedDataByindex(id, hash, idx, sig));
            // A different 32-byte value must fail with the key given by value and by slot index.
            byte[] other = sm3(hash);
            assertFalse(sdf.V2X_verifySignHashedData(id, other, pub, sig));
            assertFalse(sdf.V2X_verifySignHashedDataByindex(id, other, idx, sig));
        }
        // Algorithm id 3 is not accepted.
        assertThrows(CommonClientException.class, () -> sdf.V2X_GenKeyPair(3, 523, 256));
    }

    @Test
    void sdfxKeysUnderSlotKeys() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        byte[] h = sdf.SDF_OpenSession();
        int idx = 540;
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        AsymmetricCipherKeyPair mine = generator.generateKeyPair();
        byte[] myPub = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(mine.getPublic()).getEncoded();

        // Blob 0 is the DER RSA public key; blob 1 holds the private key wrapped under slot 540
        // and is passed back to each later SDFX_ call.
        List<byte[]> pair = TestDevice.blobs(sdf.SDFX_GenKeyPairWithKEK(h, idx, AlgConst.SGD_RSA, 1024));
        RSAKeyParameters pub = (RSAKeyParameters) PublicKeyFactory.createKey(pair.get(0));
        byte[] wrapped = pair.get(1);
        // The second result is an SM4 key SM2-encrypted to myPub; the first is the private key
        // under that SM4 key in CBC mode with PKCS7 padding and a zero IV.
        List<byte[]> secure = sdf.SDFX_exchangeSecurityKey(idx, AlgConst.SGD_SM4_CBC, 1, wrapped, AlgConst.SGD_SM2_3, myPub);
        Cipher sm4 = Cipher.getInstance("SM4/CBC/PKCS7Padding", new BouncyCastleProvider());
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sm2Decrypt(mine, secure.get(1)), "SM4"), new IvParameterSpec(new byte[16]));
        byte[] pkcs8 = sm4.doFinal(secure.get(0));
        // The recovered PKCS#8 key must have the same modulus as the exported public key.
        assertEquals(pub.getModulus(), ((RSAKeyParameters) PrivateKeyFactory.createKey(pkcs8)).getModulus());

        // Padding argument 1 matches PKCS#1 v1.5 and 4 matches OAEP; 2 with unpadded DATA is
        // refused.
        assertArrayEquals(DATA, sdf.SDFX_ExternalPriKeyDecrypt(AlgConst.SGD_RSA, idx, 1, wrapped, rsa(new PKCS1Encoding(new RSAEngine()), pub, DATA)));
        assertArrayEquals(DATA, sdf.SDFX_ExternalPriKeyDecrypt(AlgConst.SGD_RSA, idx, 4, wrapped, rsa(new OAEPEncoding(new RSAEngine()), pub, DATA)));
        assertThrows(CommonClientException.class, () -> sdf.SDFX_ExternalPriKeyDecrypt(AlgConst.SGD_RSA, idx, 2, wrapped, DATA));
        // The signature opens with the public key to the raw DATA, so the device signs the given
        // bytes without a digest wrapper.
        assertArrayEquals(DATA, rsaOpen(pub, sdf.SDFX_ExternalSignHashedData(h, idx, AlgConst.SGD_RSA, 1, wrapped, DATA)));
        assertArrayEquals(DATA, rsaOpen(pub, sdf.SDFX_ExternalPriKeyEncrypt(idx, wrapped, new byte[]{1}, DATA)));
        // the HMAC key is the first 16 bytes of the derive data wrapped under the slot, as the private key is
        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(wrapped, 0, 16));
        hmac.update(DATA, 0, DATA.length);
        byte[] mac = new byte[32];
        hmac.doFinal(mac, 0);
        assertArrayEquals(mac, sdf.SDFX_CalculateHMACWithDMK(idx, 128, AlgConst.SGD_SM4_ECB, pkcs8, AlgConst.SGD_SM3, DATA));

        // appKey is an SM4 key generated under slot 540's key and used by the data-key calls
        // below.
        byte[] appKey = sdf.SDFX_GenerateKeyWithKEK(AlgConst.SGD_SM4_ECB, idx, 128);
        // dk.get(0) is the data key under appKey, and dk.get(1) is the same key SM2-encrypted to
        // myPub.
        List<byte[]> dk = sdf.SDFX_generateDK(AlgConst.SGD_SM4_ECB, idx, appKey, AlgConst.SGD_SM2_3, myPub, 128);
        byte[] dataKey = sm2Decrypt(mine, dk.get(1));
        assertEquals(16, dataKey.length);
        // ECB has no IV, so re-encrypting the data key must give exactly dk.get(0).
        assertArrayEquals(dataKey, sdf.SDFX_DecryptWithMKey(h, idx, appKey, AlgConst.SGD_SM4_ECB, null, 1, dk.get(0)));
        assertArrayEquals(dk.get(0), sdf.SDFX_EncryptWithMKey(h, idx, appKey, AlgConst.SGD_SM4_ECB, null, 1, dataKey));
        // exchangeDK re-encrypts the stored data key to myPub.
        assertArrayEquals(dataKey, sm2Decrypt(mine, sdf.SDFX_exchangeDK(AlgConst.SGD_SM4_ECB, idx, appKey, dk.get(0), AlgConst.SGD_SM2_3, myPub)));
        // padding 0 takes block-aligned data only
        assertThrows(CommonClientException.class, () -> sdf.SDFX_EncryptWithMKey(h, idx, appKey, AlgConst.SGD_SM4_ECB, null, 0, DATA));
        sdf.SDF_CloseSession(h);
    }

    private static BigInteger scalar() {
        // A random scalar in [1, N−1], as d1 and k1 need.
        return BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
    }

    private static byte[] point(ECPoint p) {
        // Uncompressed encoding: 65 bytes, 0x04 || x || y.
        return p.normalize().getEncoded(false);
    }

    /**
     * SM3 over the parts in the order given, as if they were one concatenated array.
     */
    private static byte[] sm3(byte[]... parts) {
        SM3Digest digest = new SM3Digest();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    private static byte[] sm2Decrypt(AsymmetricCipherKeyPair pair, byte[] c) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // Decrypts the C1C3C2 layout that the device is expected to produce.
        engine.init(false, pair.getPrivate());
        return engine.processBlock(c, 0, c.length);
    }

    private static byte[] rsa(AsymmetricBlockCipher cipher, RSAKeyParameters pub, byte[] data) throws Exception {
        // Randomness is needed by both PKCS#1 and OAEP padding.
        cipher.init(true, new ParametersWithRandom(pub, RANDOM));
        return cipher.processBlock(data, 0, data.length);
    }

    /** The data of a PKCS#1 type 1 block made with the private key. */
    private static byte[] rsaOpen(RSAKeyParameters pub, byte[] block) throws Exception {
        PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(false, pub);
        return cipher.processBlock(block, 0, block.length);
    }
}
