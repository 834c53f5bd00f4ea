/*
 * PMS type 1 encryption is compared with SM4 ECB results that the SDFEX engine produces on the
 * same slot. The number-keeping lottery encryption is checked in both directions and against
 * PMS_Decrypt with type 5. The SDF engine's batch privacy calls are expected to match the PMS
 * results exactly, which also requires both schemes to give the same output for the same input.
 */
package cn.org.bjca.hsm.client.security.pms;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.sdfex.SDFEXSecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PmsTest {

    /**
     * A name with multi-byte UTF-8 characters and an empty string cover text encoding and empty
     * input.
     */
    private static final List<String> TEXTS = Arrays.asList("name 张三", "");

    /** The slot key as SM4 ECB PKCS#7, through the SDFEX engine (the key itself never leaves the device). */
    private static String sm4Ecb(int slot, String text) throws Exception {
        SDFEXSecurityEngineDeal ex = TestDevice.sdfex();
        byte[] h = ex.SDFEX_Initlize();
        // Flag 1 requests padding and the null IV suits ECB; the handle is released before the
        // Base64 result is returned.
        byte[] enc = ex.SDFEX_Encrypt(h, slot, AlgConst.SGD_SM4_ECB, null, 1, text.getBytes(StandardCharsets.UTF_8));
        ex.SDFEX_Finalize(h);
        return Base64.toBase64String(enc);
    }

    @Test
    void encryptAndDecrypt() throws Exception {
        PMSecurityEngineDeal pms = TestDevice.pms();
        List<String> enc = pms.PMS_Encrypt(601, 1, TEXTS);
        // Each list entry is expected to equal the separate SDFEX encryption of that string, in
        // the same order.
        assertEquals(Arrays.asList(sm4Ecb(601, TEXTS.get(0)), sm4Ecb(601, "")), enc);
        assertEquals(TEXTS, pms.PMS_Decrypt(601, 1, enc));
    }

    @Test
    void lotteryKeepsNumbersNumbers() throws Exception {
        PMSecurityEngineDeal pms = TestDevice.pms();
        // The list holds a 20-digit signed value beyond the long range, a leading plus sign and
        // zero. The encrypted list must differ from the input yet decrypt back exactly, signs
        // included.
        List<String> numbers = Arrays.asList("-12345678901234567890", "+7", "0");
        List<String> enc = pms.PMS_RandomLotteryEncrypt(602, numbers);
        assertNotEquals(numbers, enc);
        assertEquals(numbers, pms.PMS_RandomLotteryDecrypt(602, enc));
        // Lottery output is expected to be readable by PMS_Decrypt with enType 5, so the two calls
        // share one scheme.
        assertEquals(numbers, pms.PMS_Decrypt(602, 5, enc));
        // Lottery calls reject non-digit input with IllegalArgumentException, while the device
        // refusals tested next arrive as CommonClientException.
        assertThrows(IllegalArgumentException.class, () -> pms.PMS_RandomLotteryEncrypt(602, Arrays.asList("12", "3a")));
        assertThrows(IllegalArgumentException.class, () -> pms.PMS_RandomLotteryDecrypt(602, Arrays.asList("1.5")));
        // the device refuses a non-number sent with enType 5, and a slot below 1
        assertThrows(CommonClientException.class, () -> pms.PMS_Encrypt(602, 5, Arrays.asList("12a")));
        assertThrows(CommonClientException.class, () -> pms.PMS_Encrypt(0, 1, TEXTS));
    }

    @Test
    void sdfxBatchPrivacy() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        List<String> enc = sdf.SDFX_EncryptForPms(603, 1, TEXTS);
        // The SDF batch call must equal PMS_Encrypt for type 1, and for type 5 it must equal
        // PMS_RandomLotteryEncrypt on the same slot.
        assertEquals(TestDevice.pms().PMS_Encrypt(603, 1, TEXTS), enc);
        assertEquals(TEXTS, sdf.SDFX_DecryptForPms(603, 1, enc));
        List<String> numbers = Arrays.asList("-9081726354");
        List<String> digits = sdf.SDFX_EncryptForPms(603, 5, numbers);
        assertEquals(TestDevice.pms().PMS_RandomLotteryEncrypt(603, numbers), digits);
        assertEquals(numbers, sdf.SDFX_DecryptForPms(603, 5, digits));
    }
}
