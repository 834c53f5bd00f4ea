/*
 * Checks the SDF engine's session lifecycle and its three random-number calls against the shared
 * device. Sessions are 8-byte handles. Once a session is closed, or once the device is closed,
 * calls that use it are expected to throw CommonClientException.
 */
package cn.org.bjca.hsm.client;

import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SdfDeviceTest {

    @Test
    void sessionsAndDeviceInfo() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        byte[] session = sdf.SDF_OpenSession();
        assertEquals(8, session.length);
        assertFalse(new String(sdf.SDF_GetDeviceInfo(session), StandardCharsets.UTF_8).isEmpty());
        sdf.SDF_CloseSession(session);
        assertThrows(CommonClientException.class, () -> sdf.SDF_GetDeviceInfo(session));

        byte[] other = sdf.SDF_OpenSession();
        // Closing the device is expected to invalidate a session that was never closed on its own.
        sdf.SDF_CloseDevice();
        assertThrows(CommonClientException.class, () -> sdf.SDF_GenerateRandom(other, 4));
    }

    @Test
    void randomFromAllThreeCalls() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        byte[] session = sdf.SDF_OpenSession();
        byte[] first = sdf.SDF_GenerateRandom(session, 32);
        assertEquals(32, first.length);
        // Two 32-byte draws differing is the only randomness check here; equal draws would fail
        // the test.
        assertFalse(java.util.Arrays.equals(first, sdf.SDF_GenerateRandom(session, 32)));
        assertEquals(24, sdf.SDFJ_GenerateRandom_jce(24).length);
        assertEquals(40, sdf.SDFX_GenerateRandom(40).length);
        // A zero-length request is refused by the JCE-style call, just as SDF_GenerateRandom
        // refuses one in the connection tests.
        assertThrows(CommonClientException.class, () -> sdf.SDFJ_GenerateRandom_jce(0));
        sdf.SDF_CloseSession(session);
    }
}
