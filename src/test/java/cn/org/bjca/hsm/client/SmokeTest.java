package cn.org.bjca.hsm.client;

import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SmokeTest {
    @Test
    void random() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        byte[] h = sdf.SDF_OpenSession();
        assertEquals(16, sdf.SDF_GenerateRandom(h, 16).length);
        sdf.SDF_CloseSession(h);
    }
}
