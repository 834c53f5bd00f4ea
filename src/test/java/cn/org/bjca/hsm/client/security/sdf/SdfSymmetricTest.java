/*
 * Checks the device's symmetric services against software results. One session, opened in open, is
 * shared by all tests. The tests cover PIN-guarded private-key access, SM4, AES and 3DES
 * encryption and SM4 MAC, keys wrapped under a stored KEK, key destruction, SM3, SHA-1 and SHA-256
 * hashing including SM3 with an SM2 public key and ID, device files, and the listing and deletion
 * of key-store slots. Each expected value comes from BouncyCastle over the fixed KEY, IV and DATA.
 */
package cn.org.bjca.hsm.client.security.sdf;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.constants.BJCA_Type;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SdfSymmetricTest {

    /**
     * 32 key bytes; each cipher case takes a prefix of 16, 24 or 32 bytes.
     */
    private static final byte[] KEY = Hex.decode("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
    /**
     * A 16-byte IV; the 3DES case uses only its first 8 bytes.
     */
    private static final byte[] IV = Hex.decode("f0e1d2c3b4a5968778695a4b3c2d1e0f");
    /**
     * 48 bytes, a multiple of both 16 and 8, so every cipher case runs without padding.
     */
    private static final byte[] DATA = "forty-eight bytes of block-aligned plain text!!!".getBytes(StandardCharsets.UTF_8);

    private static SDFSecurityEngineDeal sdf;
    private static byte[] h;

    @BeforeAll
    static void open() throws Exception {
        sdf = TestDevice.sdf();
        h = sdf.SDF_OpenSession();
    }

    @Test
    void pinGuardsPrivateKeyAccess() throws Exception {
        // Slot 300's PIN is "12345678" at the start; getting the right and then releasing it must
        // not throw.
        sdf.SDF_GetPrivateKeyAccessRight(h, 300, "12345678".getBytes());
        sdf.SDF_ReleasePrivateKeyAccessRight(h, 300);
        // A wrong old PIN makes changeKeyPairPin return false rather than throw.
        assertFalse(sdf.changeKeyPairPin(300, AlgConst.SGD_SM2_1, "wrong".getBytes(), "87654321".getBytes()));
        assertTrue(sdf.changeKeyPairPin(300, AlgConst.SGD_SM2_1, "12345678".getBytes(), "87654321".getBytes()));
        sdf.SDF_GetPrivateKeyAccessRight(h, 300, "87654321".getBytes());
        // After the change only the new PIN opens the slot.
        assertThrows(CommonClientException.class, () -> sdf.SDF_GetPrivateKeyAccessRight(h, 300, "12345678".getBytes()));
    }

    @Test
    void ciphersAndMacMatchBouncyCastle() throws Exception {
        // The device keeps the full 32-byte KEY; each case expects the device to use the first
        // c[2] bytes for its algorithm.
        byte[] key = sdf.SDF_ImportKey(h, KEY);
        // Each row holds the algorithm id, the BouncyCastle engine, the key length in bytes, and
        // whether CBC is used.
        Object[][] cases = {{AlgConst.SGD_SM4_ECB, new SM4Engine(), 16, false}, {AlgConst.SGD_SM4_CBC, new SM4Engine(), 16, true},
                {AlgConst.SGD_AES_CBC, AESEngine.newInstance(), 16, true},
                {BJCA_Type.BCA_ALG0_AES_256_ECB, AESEngine.newInstance(), 32, false},
                {AlgConst.SGD_3DES_CBC, new DESedeEngine(), 24, true}};
        for (Object[] c : cases) {
            int alg = (Integer) c[0];
            BlockCipher engine = (BlockCipher) c[1];
            // No padding is added, since DATA is block aligned for every engine.
            BufferedBlockCipher cipher = new DefaultBufferedBlockCipher((Boolean) c[3] ? CBCBlockCipher.newInstance(engine) : engine);
            KeyParameter k = new KeyParameter(KEY, 0, (Integer) c[2]);
            // The IV is cut to the engine's block size: 16 bytes for SM4 and AES, 8 for DESede.
            cipher.init(true, (Boolean) c[3] ? new ParametersWithIV(k, IV, 0, engine.getBlockSize()) : k);
            byte[] expected = new byte[DATA.length];
            // processBytes returns how many bytes it wrote; doFinal continues at that offset in
            // the same buffer.
            cipher.doFinal(expected, cipher.processBytes(DATA, 0, DATA.length, expected, 0));

            assertArrayEquals(expected, sdf.SDF_Encrypt(h, key, alg, IV, DATA), "alg " + alg);
            assertArrayEquals(DATA, sdf.SDF_Decrypt(h, key, alg, IV, expected), "alg " + alg);
            // The jce variants take no session handle but must give the same bytes as the session
            // calls.
            assertArrayEquals(expected, sdf.SDFJ_Encrypt_jce(key, alg, IV, DATA), "alg " + alg);
            assertArrayEquals(DATA, sdf.SDFJ_Decrypt_jce(key, alg, IV, expected), "alg " + alg);
        }
        // A 128-bit SM4 CBC-MAC over the same key prefix and IV is what SGD_SM4_MAC must produce.
        CBCBlockCipherMac mac = new CBCBlockCipherMac(new SM4Engine(), 128);
        mac.init(new ParametersWithIV(new KeyParameter(KEY, 0, 16), IV));
        mac.update(DATA, 0, DATA.length);
        byte[] expected = new byte[16];
        mac.doFinal(expected, 0);
        assertArrayEquals(expected, sdf.SDF_CalculateMAC(h, key, AlgConst.SGD_SM4_MAC, IV, DATA));

        // 15 bytes is not a block multiple; encryption, decryption and MAC must all refuse it.
        byte[] unaligned = Arrays.copyOf(DATA, 15);
        assertThrows(CommonClientException.class, () -> sdf.SDF_Encrypt(h, key, AlgConst.SGD_SM4_ECB, IV, unaligned));
        assertThrows(CommonClientException.class, () -> sdf.SDFJ_Decrypt_jce(key, AlgConst.SGD_SM4_CBC, IV, unaligned));
        assertThrows(CommonClientException.class, () -> sdf.SDF_CalculateMAC(h, key, AlgConst.SGD_SM4_MAC, IV, unaligned));
    }

    @Test
    void kekWrappedKeyImportsBackAndDestroyedKeyIsGone() throws Exception {
        // Slot 301 receives a 16-byte symmetric key, which later serves as the KEK.
        assertTrue(sdf.genSymmKey(301, 16));
        // The result holds two length-prefixed parts, each a 4-byte big-endian length followed by
        // its bytes: first the generated key reference, then that key wrapped under slot 301.
        ByteBuffer blobs = ByteBuffer.wrap(sdf.SDF_GenerateKeyWithKEK(h, 128, AlgConst.SGD_SM4_CBC, 301));
        byte[] generated = new byte[blobs.getInt()];
        blobs.get(generated);
        byte[] wrapped = new byte[blobs.getInt()];
        blobs.get(wrapped);
        // A 128-bit key wrapped with SM4 CBC under slot 301 takes 32 bytes.
        assertEquals(32, wrapped.length);
        byte[] imported = sdf.SDF_ImportKeyWithKEK(h, AlgConst.SGD_SM4_CBC, 301, wrapped);
        // The key references can't be compared, so equal ECB ciphertexts show that the imported
        // key equals the generated one; ECB takes a null IV.
        assertArrayEquals(sdf.SDF_Encrypt(h, generated, AlgConst.SGD_SM4_ECB, null, DATA),
                sdf.SDF_Encrypt(h, imported, AlgConst.SGD_SM4_ECB, null, DATA));
        // slot 301 now holds 16 bytes, too short for AES-256
        assertThrows(CommonClientException.class, () -> sdf.SDF_GenerateKeyWithKEK(h, 128, BJCA_Type.BCA_ALG0_AES_256_ECB, 301));

        // Once destroyed, the reference can neither encrypt nor be destroyed a second time.
        sdf.SDF_DestroyKey(h, imported);
        assertThrows(CommonClientException.class, () -> sdf.SDF_Encrypt(h, imported, AlgConst.SGD_SM4_ECB, null, DATA));
        assertThrows(CommonClientException.class, () -> sdf.SDF_DestroyKey(h, imported));
    }

    @Test
    void hashesMatchBouncyCastle() throws Exception {
        // algs and digests are parallel arrays and must stay in the same order.
        int[] algs = {AlgConst.SGD_SM3, AlgConst.SGD_SHA1, AlgConst.SGD_SHA256};
        Digest[] digests = {new SM3Digest(), new SHA1Digest(), new SHA256Digest()};
        for (int i = 0; i < algs.length; i++) {
            byte[] expected = new byte[digests[i].getDigestSize()];
            digests[i].update(DATA, 0, DATA.length);
            digests[i].doFinal(expected, 0);
            // Null public key and null ID give a plain hash with no Z prefix.
            sdf.SDF_HashInit(h, algs[i], null, null);
            // DATA is fed in two parts, split at byte 20, to check that the hash state carries
            // across updates.
            sdf.SDF_HashUpdate(h, Arrays.copyOf(DATA, 20));
            sdf.SDF_HashUpdate(h, Arrays.copyOfRange(DATA, 20, DATA.length));
            assertArrayEquals(expected, sdf.SDF_HashFinal(h), "alg " + algs[i]);
        }
        // After HashFinal the hash state is gone, so update and final without a new init throw.
        assertThrows(CommonClientException.class, () -> sdf.SDF_HashUpdate(h, DATA));
        assertThrows(CommonClientException.class, () -> sdf.SDF_HashFinal(h));

        // SM3 with the Z value: an SM2 signature that BouncyCastle makes over DATA with this id holds for the digest
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(new ECDomainParameters(x9), new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        byte[] id = "alice@example.com".getBytes(StandardCharsets.UTF_8);
        // With a DER public key and an ID, the device hash covers SM3(Z || DATA), where Z comes
        // from that key and ID.
        sdf.SDF_HashInit(h, AlgConst.SGD_SM3, SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pair.getPublic()).getEncoded(), id);
        sdf.SDF_HashUpdate(h, DATA);
        // e is the device's digest as an unsigned number.
        BigInteger e = new BigInteger(1, sdf.SDF_HashFinal(h));
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithID(pair.getPrivate(), id));
        signer.update(DATA, 0, DATA.length);
        // The signature is decoded from DER into r = rs[0] and s = rs[1].
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(x9.getN(), signer.generateSignature());
        // SM2 verification: with t = (r + s) mod n, x1 is the x coordinate of s·G + t·Q.
        BigInteger x1 = ECAlgorithms.sumOfTwoMultiplies(x9.getG(), rs[1], ((ECPublicKeyParameters) pair.getPublic()).getQ(),
                rs[0].add(rs[1]).mod(x9.getN())).normalize().getAffineXCoord().toBigInteger();
        // A valid signature has r = (e + x1) mod n, so this holds only if the device's e equals
        // the digest that BouncyCastle signed.
        assertEquals(rs[0], e.add(x1).mod(x9.getN()));
    }

    @Test
    void filesKeepWrittenBytes() throws Exception {
        String name = "sdf-symmetric-300.bin";
        // Creates a 16-byte file; creating the same name again must fail.
        sdf.SDF_CreateFile(h, name, 16);
        assertThrows(CommonClientException.class, () -> sdf.SDF_CreateFile(h, name, 8));
        // Writes "abc" at offset 4, covering bytes 4 to 6.
        sdf.SDF_WriteFile(h, name, 4, "abc".getBytes());
        // Offset 14 plus 3 bytes would end at 17, past the 16-byte size, so the write is refused.
        assertThrows(CommonClientException.class, () -> sdf.SDF_WriteFile(h, name, 14, "abc".getBytes()));
        // A read of 64 bytes from offset 0 returns only the 16 bytes of the file, zero outside the
        // written "abc".
        assertArrayEquals(Hex.decode("00000000616263000000000000000000"), sdf.SDF_ReadFile(h, name, 0, 64));
        // Offset 5 with length 3 gives "bc" and then one zero byte.
        assertArrayEquals(Hex.decode("626300"), sdf.SDF_ReadFile(h, name, 5, 3));
        sdf.SDF_DeleteFile(h, name);
        // After deletion, reading and deleting the same name both throw.
        assertThrows(CommonClientException.class, () -> sdf.SDF_ReadFile(h, name, 0, 1));
        assertThrows(CommonClientException.class, () -> sdf.SDF_DeleteFile(h, name));
    }

    @Test
    void keyStoreListsAndDeletesSlots() throws Exception {
        // Slot 310 gets a 16-byte key and slot 311 a 24-byte key.
        assertTrue(sdf.genSymmKey(310, 16));
        assertTrue(sdf.genSymmKey(311, 24));
        // isSymmKeyExist answers with one byte, {1} when the slot holds a key and {0} when it does
        // not.
        assertArrayEquals(new byte[]{1}, sdf.isSymmKeyExist(310));
        long size = sdf.getAllSymmKeySize();
        // getAllSymmKey takes a start position and a count and returns newline-separated slot
        // numbers; asking from 1 for size entries lists them all.
        List<String> all = Arrays.asList(sdf.getAllSymmKey(1, (int) size).split("\n"));
        assertEquals(size, all.size());
        assertTrue(all.contains("310") && all.contains("311"));
        // Position 2 with count 1 returns the second entry of the full list, so positions start at
        // 1.
        assertEquals(all.get(1), sdf.getAllSymmKey(2, 1));
        assertTrue(sdf.delSymmKey(310));
        // Deleting an empty slot returns false rather than throwing.
        assertFalse(sdf.delSymmKey(310));
        assertArrayEquals(new byte[]{0}, sdf.isSymmKeyExist(310));
        assertEquals(size - 1, sdf.getAllSymmKeySize());

        // Slot 312 gets a 256-bit SM2 pair and slot 313 a 1024-bit RSA pair.
        assertTrue(sdf.genKeyPair(312, AlgConst.SGD_SM2_1, 256, 2));
        assertTrue(sdf.genKeyPair(313, AlgConst.SGD_RSA, 1024, 1));
        long sm2 = sdf.getAllKeyPairSize(AlgConst.SGD_SM2_1);
        List<String> sm2Slots = Arrays.asList(sdf.getAllKeyPair(AlgConst.SGD_SM2_1, 1, (int) sm2).split("\n"));
        // The listing is filtered by algorithm, so the RSA slot 313 is absent from the SM2 list.
        assertTrue(sm2Slots.contains("312") && !sm2Slots.contains("313"));
        // A count of 1000 is larger than the number of entries, so the whole RSA list comes back.
        assertTrue(Arrays.asList(sdf.getAllKeyPair(AlgConst.SGD_RSA, 1, 1000).split("\n")).contains("313"));
        assertTrue(sdf.delKeyPair(312, AlgConst.SGD_SM2_1, 2));
        assertFalse(sdf.delKeyPair(312, AlgConst.SGD_SM2_1, 2));
        assertEquals(sm2 - 1, sdf.getAllKeyPairSize(AlgConst.SGD_SM2_1));
    }
}
