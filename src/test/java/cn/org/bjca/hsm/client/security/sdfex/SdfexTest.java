/*
 * Exercises the SDFEX engine of the test device. Each test opens a session handle with
 * SDFEX_Initlize and passes that handle to every later call. Ciphertexts made under key slots are
 * checked by round trips and by length. Results under a KEK-wrapped derived key are checked
 * against SM4-CBC and HMAC-SM3 computed locally with Bouncy Castle. The helper inTwoParts feeds
 * DATA to HMacUpdate in two pieces, passing the context that each update returns into the next
 * call, and stepwise MACs must equal the one-shot ones.
 */
package cn.org.bjca.hsm.client.security.sdfex;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.junit.jupiter.api.Test;

import static cn.org.bjca.hsm.client.constants.AlgConst.SGD_SM4_CBC;
import static cn.org.bjca.hsm.client.constants.AlgConst.SGD_SM4_ECB;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SdfexTest {

    private static final byte[] IV = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * DATA is 41 bytes, not a multiple of the 16-byte SM4 block, so padding flag 1 grows it to 48
     * and padding flag 0 must refuse it.
     */
    private static final byte[] DATA = "forty-one bytes of data for the SDFEX run".getBytes();

    @Test
    void sessionsRandomAndCiphersBySlot() throws Exception {
        SDFEXSecurityEngineDeal ex = TestDevice.sdfex();
        byte[] h = ex.SDFEX_Initlize();
        assertEquals(32, ex.SDFEX_GenerateRandom(h, 32).length);
        // Padding flag 1 fills the 41 bytes up to the next whole block, which gives the 48 checked
        // below.
        byte[] enc = ex.SDFEX_Encrypt(h, 620, SGD_SM4_CBC, IV, 1, DATA);
        assertEquals(48, enc.length);
        assertArrayEquals(DATA, ex.SDFEX_Decrypt(h, 620, SGD_SM4_CBC, IV, 1, enc));
        // copyOf cuts DATA to its first 32 bytes, two whole blocks, so ECB with padding 0 returns
        // ciphertext of the same length; ECB takes no IV, hence null.
        byte[] aligned = Arrays.copyOf(DATA, 32);
        byte[] raw = ex.SDFEX_Encrypt(h, 620, SGD_SM4_ECB, null, 0, aligned);
        assertEquals(32, raw.length);
        assertArrayEquals(aligned, ex.SDFEX_Decrypt(h, 620, SGD_SM4_ECB, null, 0, raw));
        // padding 0 takes whole blocks only
        assertThrows(CommonClientException.class, () -> ex.SDFEX_Encrypt(h, 620, SGD_SM4_ECB, null, 0, DATA));
        ex.SDFEX_Finalize(h);
        // After Finalize the handle is refused, so even a random request on it throws.
        assertThrows(CommonClientException.class, () -> ex.SDFEX_GenerateRandom(h, 8));
    }

    @Test
    void derivedKeyUnderKek() throws Exception {
        SDFEXSecurityEngineDeal ex = TestDevice.sdfex();
        byte[] h = ex.SDFEX_Initlize();
        // The string is 25 bytes; only its first 16 feed the derivation.
        byte[] factor = "factor-16-bytes!and more".getBytes();
        // The call returns the derived key encrypted under slot 622 (SM4-CBC), not the key itself;
        // the following lines rebuild that value to compare.
        byte[] encKey = ex.SDFEX_KdfWithKEK(h, factor, 621, 622, SGD_SM4_CBC);
        // the derived key is the first 16 bytes of factor wrapped under slot 621 (SM4 ECB PKCS#7)
        byte[] key = ex.SDFEX_Encrypt(h, 621, SGD_SM4_ECB, null, 1, Arrays.copyOf(factor, 16));
        // Encrypting the rebuilt key under slot 622 must reproduce encKey byte for byte, which
        // confirms both the derivation and the wrapping.
        assertArrayEquals(encKey, ex.SDFEX_Encrypt(h, 622, SGD_SM4_CBC, null, 1, key));

        byte[] enc = ex.SDFEX_EncryptWithKEK(h, SGD_SM4_CBC, IV, 1, DATA, 622, SGD_SM4_CBC, encKey);
        // PaddedBufferedBlockCipher defaults to PKCS#7 padding, matching padding flag 1 on the
        // device.
        BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
        // key is 32 bytes (16 bytes of input plus a full PKCS#7 block), so only its first 16 form
        // the SM4 key, while the HMAC below is keyed with all 32.
        sm4.init(true, new ParametersWithIV(new KeyParameter(key, 0, 16), IV));
        byte[] expected = new byte[sm4.getOutputSize(DATA.length)];
        // processBytes returns how many bytes it wrote, so doFinal appends the final padded block
        // right after them; getOutputSize gave 48 for 41 bytes.
        sm4.doFinal(expected, sm4.processBytes(DATA, 0, DATA.length, expected, 0));
        assertArrayEquals(expected, enc);
        assertArrayEquals(DATA, ex.SDFEX_DecryptWithKEK(h, SGD_SM4_CBC, IV, 1, enc, 622, SGD_SM4_CBC, encKey));

        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(key));
        hmac.update(DATA, 0, DATA.length);
        // HMAC-SM3 output has the SM3 digest size of 32 bytes.
        byte[] mac = new byte[32];
        hmac.doFinal(mac, 0);
        assertArrayEquals(mac, ex.SDFEX_CalculateHMacWithEncKey(h, 622, SGD_SM4_CBC, encKey, DATA));
        // The stepwise path starting from the encrypted key must give the same MAC as
        // CalculateHMacWithEncKey.
        byte[] ctx = ex.SDFEX_HMacInitWithEncKey(h, 622, SGD_SM4_CBC, encKey);
        assertArrayEquals(mac, inTwoParts(ex, h, ctx));
    }

    @Test
    void hmacBySlotInSteps() throws Exception {
        SDFEXSecurityEngineDeal ex = TestDevice.sdfex();
        byte[] h = ex.SDFEX_Initlize();
        byte[] ctx = ex.SDFEX_HMacInit(h, 623);
        assertArrayEquals(ex.SDFEX_CalculateHMac(h, 623, DATA), inTwoParts(ex, h, ctx));
        // the context ends with HMacFinal
        assertThrows(CommonClientException.class, () -> ex.SDFEX_HMacFinal(h, ctx));
    }

    /**
     * Splits DATA at byte 10 (10 + 31 bytes), so the device must carry state across updates. Each
     * update returns a context that the next call must use in place of the previous one.
     */
    private static byte[] inTwoParts(SDFEXSecurityEngineDeal ex, byte[] h, byte[] ctx) throws Exception {
        ctx = ex.SDFEX_HMacUpdate(h, ctx, Arrays.copyOf(DATA, 10));
        ctx = ex.SDFEX_HMacUpdate(h, ctx, Arrays.copyOfRange(DATA, 10, DATA.length));
        return ex.SDFEX_HMacFinal(h, ctx);
    }
}
