/*
 * Checks the device's RSA and SM2 operations against BouncyCastle computations made in the test
 * itself. setUp opens one session and makes one local SM2 and one local RSA key pair, all kept in
 * static fields and shared by every test. The local public keys go to the device in DER form, so
 * the device can encrypt or wrap for them and the test can open the result with the matching
 * private key. The helpers key, der, crypt, verify, sm4 and encryptWith turn device output into
 * values that can be compared with software results. Multi-part device results are split with
 * TestDevice.blobs.
 */
package cn.org.bjca.hsm.client.security.sdf;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.*;
import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.*;
import org.bouncycastle.crypto.generators.*;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.*;
import org.bouncycastle.util.BigIntegers;
import org.junit.jupiter.api.*;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.*;

import static cn.org.bjca.hsm.client.constants.AlgConst.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * RSA and SM2 keys, session keys and envelopes, SM2 key agreement, key pair import and backup,
 * and the *WithISK ciphers, on key slots 401–410.
 */
class SdfAsymmetricTest {

    /**
     * Exactly 16 bytes, one SM4 block, so the SM4 CBC comparisons need no padding; it also fits
     * easily in one PKCS#1 v1.5 block of a 1024-bit RSA key.
     */
    private static final byte[] DATA = "sixteen byte msg".getBytes();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Device client shared by all tests; it is set once in setUp before any test runs.
     */
    private static SDFSecurityEngineDeal sdf;
    /**
     * Session handle from SDF_OpenSession; every SDF_ call takes it, while the SDFJ_ and other
     * variants work without it.
     */
    private static byte[] h;
    /**
     * Local key pairs whose private halves let the test open what the device encrypts or wraps for
     * their public halves.
     */
    private static AsymmetricCipherKeyPair sm2, rsa;
    /**
     * SubjectPublicKeyInfo DER encodings of the two local public keys, the form in which external
     * public keys are passed to the device here.
     */
    private static byte[] sm2Pub, rsaPub;

    @BeforeAll
    static void setUp() throws Exception {
        sdf = TestDevice.sdf();
        h = sdf.SDF_OpenSession();
        sm2 = newSm2();
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        // 1024-bit RSA with public exponent 65537; the key generator uses 80 as its prime
        // certainty.
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, 1024, 80));
        rsa = generator.generateKeyPair();
        sm2Pub = der(sm2.getPublic());
        rsaPub = der(rsa.getPublic());
    }

    @Test
    void rsaKeysAndOperations() throws Exception {
        RSAKeyParameters sign = (RSAKeyParameters) key(sdf.SDF_ExportSignPublicKey_RSA(h, 401));
        // m is the number 10 as a 256-byte big-endian block, and s is the device's raw private-key
        // operation on it.
        byte[] m = BigIntegers.asUnsignedByteArray(256, BigInteger.TEN), s = sdf.SDF_InternalPrivateKeyOperation_RSA(h, 401, m);
        // Raw RSA check: s^e mod n must give back exactly 10, so the device adds no padding to the
        // input.
        assertEquals(BigInteger.TEN, new BigInteger(1, s).modPow(sign.getExponent(), sign.getModulus()));
        // Raw RSA has no random padding, so the jce variant must return the same bytes as the
        // session variant.
        assertArrayEquals(s, sdf.SDFJ_InternalPrivateKeyOperation_RSA_jce(401, m));
        assertArrayEquals(m, sdf.SDF_InternalPublicKeyOperation_RSA(h, 401, s));
        assertArrayEquals(m, sdf.SDFJ_InternalPublicKeyOperation_RSA_jce(401, s));
        // The external public-key operation takes the key bytes exported by the jce call and must
        // undo s just as the internal one does.
        assertArrayEquals(m, sdf.SDF_ExternalPublicKeyOperation_RSA(h, sdf.SDFJ_ExportSignPublicKey_RSA_jce(401), s));
        // PKCS#1 v1.5 encryption in software under slot 401's encryption public key; the device
        // must decrypt it back to DATA.
        byte[] c = crypt(true, key(sdf.SDF_ExportEncPublicKey_RSA(h, 401)), DATA);
        assertArrayEquals(DATA, sdf.SDF_InternalPrivateKeyDecrypt_RSA(h, 401, c));
        assertArrayEquals(DATA, sdf.SDFJ_InternalPrivateKeyDecrypt_RSA_jce(401, c));
        c = crypt(true, key(sdf.SDFJ_ExportEncPublicKey_RSA_jce(401)), DATA);
        assertArrayEquals(DATA, sdf.SDFJ_InternalDecrypt_RSA_ByIndex(2, 401, c));
        // Round trip in the other direction: device ByIndex encryption followed by the session
        // decrypt.
        assertArrayEquals(DATA, sdf.SDF_InternalPrivateKeyDecrypt_RSA(h, 401, sdf.SDFJ_InternalEncrypt_RSA_ByIndex(2, 401, DATA)));
        byte[] sig = sdf.SDFJ_InternalSign_RSA_ByIndex(1, 401, DATA);
        // Decrypting with the public key recovers DATA itself, so the signature is a PKCS#1 type 1
        // block over the raw DATA bytes with no digest wrapping.
        assertArrayEquals(DATA, crypt(false, sign, sig));
        assertTrue(sdf.SDFJ_InternalVerify_RSA_ByIndex(1, 401, DATA, sig));
        // Flipping one bit of byte 20 must make verification fail.
        sig[20] ^= 1;
        assertFalse(sdf.SDFJ_InternalVerify_RSA_ByIndex(1, 401, DATA, sig));
        // Blob 0 of a generated pair is parsed as DER public key and blob 1 as PKCS#8 private key;
        // the encrypt/decrypt round trip proves that the two halves match.
        List<byte[]> pair = TestDevice.blobs(sdf.SDF_GenerateKeyPair_RSA(h, 1024));
        assertArrayEquals(DATA, crypt(false, PrivateKeyFactory.createKey(pair.get(1)), crypt(true, key(pair.get(0)), DATA)));
    }

    @Test
    void sm2KeysAndOperations() throws Exception {
        // Slot 402's sign public key, used by software and by the external verify below.
        byte[] signPub = sdf.SDF_ExportSignPublicKey_ECC(h, 402);
        byte[] sig = sdf.SDF_InternalSign_ECC(h, 402, DATA);
        // SM2Signer without ParametersWithID uses BouncyCastle's default user ID, so this passes
        // only if the device signs DATA with that same default ID.
        assertTrue(verify(key(signPub), sig));
        // The session verify returns bytes that decode to the int 0 when the signature holds.
        assertEquals(0, ArrayByteUtil.byteToInt(sdf.SDF_InternalVerify_ECC(h, 402, DATA, sig)));
        assertEquals(0, ArrayByteUtil.byteToInt(sdf.SDF_ExternalVerify_ECC(h, SGD_SM2_1, signPub, DATA, sig)));
        sig = sdf.SDFJ_InternalSign_ECC_jce(402, DATA);
        assertTrue(verify(key(sdf.SDFJ_ExportSignPublicKey_ECC_jce(402)), sig) && sdf.SDFJ_InternalVerify_ECC_jce(402, DATA, sig));
        sig = sdf.SDFJ_InternalSign_SM2_ByIndex(1, 402, DATA);
        assertTrue(verify(key(signPub), sig) && sdf.SDFJ_InternalVerify_SM2_ByIndex(1, 402, DATA, sig));
        sig[20] ^= 1; // a changed signature is refused by the state; the *_jce and *_ByIndex verifies answer false
        // Copies the changed array into a variable that the lambdas can capture; bad and sig are
        // the same array.
        byte[] bad = sig;
        assertThrows(CommonClientException.class, () -> sdf.SDF_InternalVerify_ECC(h, 402, DATA, bad));
        assertThrows(CommonClientException.class, () -> sdf.SDF_ExternalVerify_ECC(h, SGD_SM2_1, signPub, DATA, bad));
        assertFalse(sdf.SDFJ_InternalVerify_ECC_jce(402, DATA, sig) || sdf.SDFJ_InternalVerify_SM2_ByIndex(1, 402, DATA, sig));
        // SGD_SM2_3 selects SM2 encryption; the device output must be in C1C3C2 order, because
        // crypt decodes that order.
        assertArrayEquals(DATA, crypt(false, sm2.getPrivate(), sdf.SDF_ExternalEncrypt_ECC(h, SGD_SM2_3, sm2Pub, DATA)));
        assertArrayEquals(DATA, crypt(false, sm2.getPrivate(), sdf.SDFJ_ExternalEncrypt_ECC_jce(SGD_SM2_3, sm2Pub, DATA)));
        byte[] c = crypt(true, key(sdf.SDF_ExportEncPublicKey_ECC(h, 402)), DATA);
        assertArrayEquals(DATA, sdf.SDF_InternalDecrypt_ECC(h, SGD_SM2_3, 402, c));
        assertArrayEquals(DATA, sdf.SDFJ_InternalDecrypt_SM2_ByIndex(2, 402, c));
        c = crypt(true, key(sdf.SDFJ_ExportEncPublicKey_ECC_jce(402)), DATA);
        assertArrayEquals(DATA, sdf.SDFJ_InternalDecrypt_ECC_jce(402, c));
        assertArrayEquals(DATA, sdf.SDFJ_InternalDecrypt_ECC_jce(402, sdf.SDFJ_InternalEncrypt_SM2_ByIndex(2, 402, DATA)));
        // Asking for SGD_RSA with an SM2 public key must be refused.
        assertThrows(CommonClientException.class, () -> sdf.SDF_ExternalEncrypt_ECC(h, SGD_RSA, sm2Pub, DATA));
        // A freshly generated 256-bit SM2 pair; the device's encryption to blob 0 must open with
        // blob 1 parsed as PKCS#8.
        List<byte[]> pair = TestDevice.blobs(sdf.SDF_GenerateKeyPair_ECC(h, SGD_SM2_1, 256));
        assertArrayEquals(DATA, crypt(false, PrivateKeyFactory.createKey(pair.get(1)), sdf.SDF_ExternalEncrypt_ECC(h, SGD_SM2_3, pair.get(0), DATA)));
    }

    @Test
    void sessionKeysAndEnvelopes() throws Exception {
        List<byte[]> rsaKey = TestDevice.blobs(sdf.SDF_GenerateKeyWithIPK_RSA(h, 401, 128));
        byte[] key = sdf.SDF_InternalPrivateKeyDecrypt_RSA(h, 401, rsaKey.get(1));
        assertArrayEquals(key, crypt(false, rsa.getPrivate(), sdf.SDF_ExchangeDigitEnvelopeBaseOnRSA(h, 401, rsaPub, rsaKey.get(1))));
        // A 192-bit key generated for an external public key decrypts to 192 / 8 = 24 bytes.
        assertEquals(24, crypt(false, rsa.getPrivate(), TestDevice.blobs(sdf.SDF_GenerateKeyWithEPK_RSA(h, 192, rsaPub)).get(1)).length);
        // Importing the encrypted key through slot 401 returns 8 bytes.
        assertEquals(8, sdf.SDF_ImportKeyWithISK_RSA(h, 401, rsaKey.get(1)).length);
        List<byte[]> sm2Key = TestDevice.blobs(sdf.SDF_GenerateKeyWithIPK_ECC(h, 402, 128));
        // The SM2 path follows the same steps as the RSA one: blob 1 is encrypted for slot 402 and
        // decrypts with slot 402.
        key = sdf.SDF_InternalDecrypt_ECC(h, SGD_SM2_3, 402, sm2Key.get(1));
        assertArrayEquals(key, crypt(false, sm2.getPrivate(), sdf.SDF_ExchangeDigitEnvelopeBaseOnECC(h, 402, SGD_SM2_3, sm2Pub, sm2Key.get(1))));
        // 256 bits give 256 / 8 = 32 bytes once decrypted with the local SM2 key.
        assertEquals(32, crypt(false, sm2.getPrivate(), TestDevice.blobs(sdf.SDF_GenerateKeyWithEPK_ECC(h, 256, SGD_SM2_3, sm2Pub)).get(1)).length);
        assertEquals(8, sdf.SDF_ImportKeyWithISK_ECC(h, 402, sm2Key.get(1)).length);
    }

    @Test
    void sm2KeyAgreementGivesBothSidesOneKey() throws Exception {
        byte[] sponsorId = "sponsor".getBytes(), responseId = "responder".getBytes();
        List<byte[]> sponsor = TestDevice.blobs(sdf.SDF_GenerateAgreementDataWithECC(h, 403, 128, sponsorId));
        // The device acts as responder on slot 404. Blobs 0 and 1 go back to the sponsor and blob
        // 2 is the responder's agreed key.
        List<byte[]> response = TestDevice.blobs(sdf.SDF_GenerateAgreementDataAndKeyWithECC(h, 404, 128, responseId, sponsorId, sponsor.get(0), sponsor.get(1)));
        byte[] sponsorKey = sdf.SDF_GenerateKeyWithECC(h, responseId, response.get(0), response.get(1), sponsor.get(2));
        // The test as sponsor, with its own key pairs, against the device as responder.
        AsymmetricCipherKeyPair tmp = newSm2();
        // The device responds to the test as sponsor: sm2Pub is the sponsor's fixed key and tmp's
        // public key is its temporary key.
        List<byte[]> withTest = TestDevice.blobs(sdf.SDF_GenerateAgreementDataAndKeyWithECC(h, 404, 128, responseId, sponsorId, sm2Pub, der(tmp.getPublic())));
        SM2KeyExchange exchange = new SM2KeyExchange();
        // true marks the local side as initiator; the ID in ParametersWithID must match sponsorId
        // as given to the device.
        exchange.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(true,
                (ECPrivateKeyParameters) sm2.getPrivate(), (ECPrivateKeyParameters) tmp.getPrivate()), sponsorId));
        // The two responder public keys come from blobs 0 and 1 together with responseId, and the
        // derived key is 128 bits long.
        byte[] key = exchange.calculateKey(128, new ParametersWithID(new SM2KeyExchangePublicParameters(
                (ECPublicKeyParameters) key(withTest.get(0)), (ECPublicKeyParameters) key(withTest.get(1))), responseId));
        // The key bytes computed in software, used for SM4 CBC with a zero IV, must give the same
        // ciphertext as the device key in blob 2, which encryptWith uses with the same zero IV.
        assertArrayEquals(sm4(key, new byte[16], DATA), encryptWith(withTest.get(2)));
        // Both device sides must hold the same key, so their SM4 encryptions of DATA must be
        // equal.
        assertArrayEquals(encryptWith(response.get(2)), encryptWith(sponsorKey));
    }

    @Test
    void keyPairGenerationImportAndBackup() throws Exception {
        byte[] pub = sdf.SDF_GenerateKeyPairEx_ECC(h, SGD_SM2_1, 405, 2, 1);
        // PKCS#8 encoding of the local SM2 private key, which is the plaintext of the import
        // envelopes below.
        byte[] sm2Pkcs8 = PrivateKeyInfoFactory.createPrivateKeyInfo(sm2.getPrivate()).getEncoded();
        assertArrayEquals(pub, sdf.SDF_ExportEncPublicKey_ECC(h, 405));
        // The backup comes out encrypted for sm2Pub; decrypting it locally gives a PKCS#8 private
        // key.
        ECPrivateKeyParameters backup = (ECPrivateKeyParameters) PrivateKeyFactory.createKey(crypt(false, sm2.getPrivate(),
                sdf.SDF_BackupKeyPair_ECC(h, SGD_SM2_1, SGD_SM4_ECB, 405, sm2Pub)));
        // The backed-up scalar d must satisfy d·G = Q for slot 405's exported public key.
        assertEquals(((ECPublicKeyParameters) key(pub)).getQ(), backup.getParameters().getG().multiply(backup.getD()).normalize());
        // The envelope is encrypted under slot 405's public key; once it is imported into 406,
        // slot 406 must hold the local key.
        sdf.SDF_ImportKeyPair_ECC(h, SGD_SM2_1, 405, 406, crypt(true, key(pub), sm2Pkcs8));
        assertArrayEquals(sm2Pub, sdf.SDF_ExportEncPublicKey_ECC(h, 406));
        // For this import the envelope is encrypted under slot 407's own sign public key.
        sdf.SDF_ImportEncKeyPair_ECC(h, 407, crypt(true, key(sdf.SDF_ExportSignPublicKey_ECC(h, 407)), sm2Pkcs8));
        assertArrayEquals(sm2Pub, sdf.SDF_ExportEncPublicKey_ECC(h, 407));
        byte[] rsaKey = PrivateKeyInfoFactory.createPrivateKeyInfo(rsa.getPrivate()).getEncoded();
        // An RSA private key wrapped under slot 405's SM2 key goes into slot 408, whose encryption
        // public key must then equal rsaPub.
        assertTrue(sdf.importEncryptKeyPair(SGD_RSA, 405, 408, crypt(true, key(pub), rsaKey)));
        assertArrayEquals(rsaPub, sdf.SDF_ExportEncPublicKey_RSA(h, 408));
        // an envelope made for another key pair is refused
        assertThrows(CommonClientException.class, () -> sdf.SDF_ImportKeyPair_ECC(h, SGD_SM2_1, 405, 410, crypt(true, sm2.getPublic(), sm2Pkcs8)));
    }

    @Test
    void encryptAndDecryptWithIsk() throws Exception {
        // The SM4 key is DATA itself (16 bytes); the IV is 16 bytes and the data is 32 bytes, two
        // blocks.
        byte[] key = DATA, iv = "an IV of 16 byte".getBytes(), data = "thirty-two bytes of data to send".getBytes();
        // The ISK calls take the slot index as bytes rather than as an int.
        byte[] index = ArrayByteUtil.intToByte(409);
        // The SM4 key is SM2-encrypted under slot 409's encryption public key; the device decrypts
        // it inside the call.
        byte[] keyEnc = crypt(true, key(sdf.SDF_ExportEncPublicKey_ECC(h, 409)), key);
        byte[] c = sdf.SDF_EncryptWithISK(h, index, keyEnc, SGD_SM4_CBC, iv, data);
        // Device CBC must match software SM4 CBC under the same key and IV.
        assertArrayEquals(sm4(key, iv, data), c);
        assertArrayEquals(data, sdf.SDF_DecryptWithISK(h, index, keyEnc, SGD_SM4_CBC, iv, c));
        // A 15-byte input is not block aligned and is refused.
        assertThrows(CommonClientException.class, () -> sdf.SDF_EncryptWithISK(h, index, keyEnc, SGD_SM4_CBC, iv, new byte[15]));
    }

    private static AsymmetricCipherKeyPair newSm2() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        // Named domain parameters make the DER public key carry the sm2p256v1 OID instead of
        // explicit curve parameters.
        generator.init(new ECKeyGenerationParameters(new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1,
                GMNamedCurves.getByName("sm2p256v1")), RANDOM));
        return generator.generateKeyPair();
    }

    private static byte[] der(AsymmetricKeyParameter pub) throws Exception {
        return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub).getEncoded();
    }

    private static AsymmetricKeyParameter key(byte[] der) throws Exception {
        return PublicKeyFactory.createKey(der);
    }

    /** RSA PKCS#1 v1.5 (decrypting with a public key recovers a signed block) or SM2 C1C3C2. */
    private static byte[] crypt(boolean encrypt, AsymmetricKeyParameter key, byte[] data) throws Exception {
        // Randomness is only needed for encryption; decryption takes the bare key.
        CipherParameters params = encrypt ? new ParametersWithRandom(key, RANDOM) : key;
        // RSA keys use PKCS#1 v1.5; every other key is treated as SM2.
        if (key instanceof RSAKeyParameters) {
            AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
            cipher.init(encrypt, params);
            return cipher.processBlock(data, 0, data.length);
        }
        // C1C3C2 is the ciphertext layout the device's SM2 output is expected to have.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(encrypt, params);
        return engine.processBlock(data, 0, data.length);
    }

    private static boolean verify(AsymmetricKeyParameter pub, byte[] sig) {
        SM2Signer signer = new SM2Signer();
        signer.init(false, pub);
        // Always checks a signature over DATA, under the signer's default user ID because no ID is
        // set.
        signer.update(DATA, 0, DATA.length);
        return signer.verifySignature(sig);
    }

    /** SM4 CBC of block-aligned data. */
    private static byte[] sm4(byte[] key, byte[] iv, byte[] data) {
        BlockCipher cipher = CBCBlockCipher.newInstance(new SM4Engine());
        cipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[data.length];
        // Encrypts one 16-byte block at a time in place of padding, so callers pass lengths that
        // are multiples of 16.
        for (int i = 0; i < data.length; i += 16) {
            cipher.processBlock(data, i, out, i);
        }
        return out;
    }

    /** DATA by SM4 CBC under a key handle. */
    private static byte[] encryptWith(byte[] keyHandle) throws Exception {
        return sdf.SDF_Encrypt(h, keyHandle, SGD_SM4_CBC, new byte[16], DATA);
    }
}
