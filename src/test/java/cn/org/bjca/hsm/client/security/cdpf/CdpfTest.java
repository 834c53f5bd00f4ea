/*
 * Checks CDPF string encryption, which returns Base64, against the SDFEX engine on the same key
 * slot. It also checks the list and list-of-lists forms. Each list element is expected to encrypt
 * exactly as the single-string call does, and decryption is expected to restore the original
 * structure.
 */
package cn.org.bjca.hsm.client.security.cdpf;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.security.sdfex.SDFEXSecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CdpfTest {

    /**
     * A 16-byte IV, one SM4 block, for the CBC case.
     */
    private static final byte[] IV = "0123456789abcdef".getBytes();

    @Test
    void oneString() throws Exception {
        CdpfSecurityEngineDeal cdpf = TestDevice.cdpf();
        String enc = cdpf.encrypt("card 6222", 610, AlgConst.SGD_SM4_CBC, IV);
        // the same slot key and PKCS#7 as SDFEX_Encrypt with padding
        SDFEXSecurityEngineDeal ex = TestDevice.sdfex();
        // The SDFEX handle from SDFEX_Initlize is released with SDFEX_Finalize once the comparison
        // value is made.
        byte[] h = ex.SDFEX_Initlize();
        assertEquals(Base64.toBase64String(ex.SDFEX_Encrypt(h, 610, AlgConst.SGD_SM4_CBC, IV, 1, "card 6222".getBytes())), enc);
        ex.SDFEX_Finalize(h);
        // In the refusal check that follows, "AAAA" decodes to 3 bytes, which is not a multiple of
        // 16.
        assertEquals("card 6222", cdpf.decrypt(enc, 610, AlgConst.SGD_SM4_CBC, IV));
        // a ciphertext that is not whole blocks is refused
        assertThrows(CommonClientException.class, () -> cdpf.decrypt("AAAA", 610, AlgConst.SGD_SM4_CBC, IV));
    }

    @Test
    void listsAndListsOfLists() throws Exception {
        CdpfSecurityEngineDeal cdpf = TestDevice.cdpf();
        // The empty string and the exactly 16-byte string are the padding edges: under PKCS#7, ""
        // encrypts to one block and the 16-byte string to two.
        List<String> plain = Arrays.asList("a", "", "0123456789abcdef");
        List<String> enc = cdpf.encrypt(plain, 611, AlgConst.SGD_SM4_ECB, null);
        // The list form is expected to give, element by element, the single-string result; ECB
        // takes no IV.
        assertEquals(cdpf.encrypt("a", 611, AlgConst.SGD_SM4_ECB, null), enc.get(0));
        assertEquals(plain, cdpf.decrypt(enc, 611, AlgConst.SGD_SM4_ECB, null));

        List<List<String>> lists = Arrays.asList(plain, Collections.<String>emptyList(), Arrays.asList("b"));
        List<List<String>> encLists = cdpf.encryptExt(lists, 611, AlgConst.SGD_SM4_ECB, null);
        assertEquals(enc, encLists.get(0));
        // An empty inner list stays empty, keeping positions, so the decrypted list of lists
        // equals the input.
        assertEquals(0, encLists.get(1).size());
        assertEquals(lists, cdpf.decryptExt(encLists, 611, AlgConst.SGD_SM4_ECB, null));
    }
}
