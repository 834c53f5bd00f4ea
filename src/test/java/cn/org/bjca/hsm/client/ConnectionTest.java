/*
 * Tests how engines find and reach the device: reading the settings file, the address-based and
 * settings-based factories, a device group with one dead member, finalizing engines, a missing
 * file, a silent server and a refused request. Every test shares the static "hsm" group and the
 * profile path through TestDevice. The AfterEach step restores both, so a test that repointed them
 * cannot affect the next one.
 */
package cn.org.bjca.hsm.client;

import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.config.bean.ConnBean;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import cn.org.bjca.hsm.client.exceptions.SVSConnectException;
import cn.org.bjca.hsm.client.security.chp.CHPSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.pms.PMSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.sdfex.SDFEXSecurityEngineDeal;
import cn.org.bjca.hsm.client.utils.GetPathUtil;
import cn.org.bjca.hsm.client.utils.MsgUtil;
import cn.org.bjca.tcp.bean.DeviceBean;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionTest {

    @AfterEach
    void backToSharedDevice() throws Exception {
        TestDevice.restore();
    }

    @Test
    void settingsFileGivesEveryEngineItsGroup() throws Exception {
        Path dir = Files.createTempDirectory("hsm-settings");
        // Two servers with different host forms; index 1 of the device array must hold address2
        // and port2.
        TestDevice.writeSettings(dir, "encoding=GBK\nisDebug=true\nhsm_serverNum=2\nhsm_address1=127.0.0.1\n"
                + "hsm_port1=8000\nhsm_address2=localhost\nhsm_port2=8001\nhsm_timeout=1234\nhsm_connectionTimeout=567\n");
        GetPathUtil.setProfileDir(dir.toString());
        List<ConnBean> beans = ConnConfigReader.readFromConfFile();
        assertEquals(1, beans.size());
        ConnBean bean = beans.get(0);
        assertEquals("hsm", bean.getGroupName());
        // The encoding field is static and is set by the read itself, not returned in the bean.
        assertEquals("GBK", ConnConfigReader.encoding);
        assertEquals(1234, bean.getCommConfBean().getTimeout());
        assertEquals(567, bean.getCommConfBean().getConnectionTimeout());
        assertEquals("localhost", bean.getDevHostBeans()[1].getIp());
        assertEquals(8001, bean.getDevHostBeans()[1].getPort());

        // A second file without an encoding key checks that the field falls back to UTF-8 rather
        // than keeping GBK from the first read.
        TestDevice.writeSettings(dir, "hsm_serverNum=0\n");
        ConnConfigReader.readFromConfFile();
        assertEquals("UTF-8", ConnConfigReader.encoding);

    }

    @Test
    void addressFormsReachTheDevice() throws Exception {
        int port = TestDevice.port();
        // Each finalize leaves no "hsm" group, as in a new program; the settings-file factory then builds it
        // although its family already caches an engine by address.
        TestDevice.sdf().SDF_finalizeEngine();
        // Three ways of opening are tried (an IP address, a host name through SDF_OpenDeviceEx,
        // and the no-argument SDF_OpenDevice), each checked by asking for 8 random bytes.
        assertEquals(8, SDFSecurityEngineDeal.SDF_getInstance("127.0.0.1", port).SDFX_GenerateRandom(8).length);
        assertEquals(8, SDFSecurityEngineDeal.SDF_OpenDeviceEx("localhost", port).SDFX_GenerateRandom(8).length);
        assertEquals(8, SDFSecurityEngineDeal.SDF_OpenDevice().SDFX_GenerateRandom(8).length);
        TestDevice.chp().CHP_finalizeEngine();
        // The key comes from an engine built by address and is then used by the settings-file
        // engine, so both are expected to reach the same device; 15 bytes encrypt to one 16-byte
        // SM4 block.
        String key = CHPSecurityEngineDeal.CHP_getInstance("127.0.0.1", port).genSymKey(16);
        assertEquals(16, CHPSecurityEngineDeal.CHP_getInstance().symEncrypt(key, new byte[15], AlgConst.SGD_SM4_ECB, null).length);
        TestDevice.pms().PMS_finalizeEngine();
        List<String> texts = Arrays.asList("text");
        // Text encrypted by the settings-file PMS engine is decrypted by the address-built one,
        // using the same slot 601 and type 1.
        assertEquals(texts, PMSecurityEngineDeal.PMS_getInstance("127.0.0.1", port).PMS_Decrypt(601, 1,
                PMSecurityEngineDeal.PMS_getInstance().PMS_Encrypt(601, 1, texts)));
        // deadPort returns a port whose socket has just been closed, so nothing listens there and
        // the address factory is expected to throw SVSConnectException.
        assertThrows(SVSConnectException.class, () -> SDFSecurityEngineDeal.SDF_getInstance("127.0.0.1", deadPort()));
    }

    @Test
    void deviceGroupWorksWithOneDeviceDown() throws Exception {
        // The first member has no listener, yet the group call is expected to return 16 bytes from
        // the second member.
        DeviceBean[] devices = {new DeviceBean("127.0.0.1", deadPort()), new DeviceBean("127.0.0.1", TestDevice.port())};
        SDFSecurityEngineDeal.Des_init("pair", devices);
        assertEquals(16, SDFSecurityEngineDeal.Des_getInstance("pair").SDFX_GenerateRandom(16).length);
        // After deletion the group name is unknown, so lookup is expected to throw
        // CommonClientException rather than a connection error.
        SDFSecurityEngineDeal.Des_deleteGroup("pair");
        assertThrows(CommonClientException.class, () -> SDFSecurityEngineDeal.Des_getInstance("pair"));
    }

    @Test
    void finalizeDropsGroupAndCache() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        // The finalized engine is expected to fail with a connection error, and the next factory
        // call is expected to build a new instance.
        sdf.SDF_finalizeEngine();
        assertThrows(SVSConnectException.class, () -> sdf.SDFX_GenerateRandom(8));
        SDFSecurityEngineDeal again = TestDevice.sdf();
        assertNotSame(sdf, again);
        assertEquals(8, again.SDFX_GenerateRandom(8).length);

        CHPSecurityEngineDeal chp = TestDevice.chp();
        chp.CHP_finalizeEngine();
        // the finalize deleted the shared "hsm" group; the other families' factories build it again
        assertEquals(8, TestDevice.sdf().SDFX_GenerateRandom(8).length);
        SDFEXSecurityEngineDeal ex = TestDevice.sdfex();
        assertEquals(8, ex.SDFEX_GenerateRandom(ex.SDFEX_Initlize(), 8).length);
        // The CHP factory is expected to return a new instance after its own finalize, as the PMS
        // factory is below.
        assertNotSame(chp, TestDevice.chp());
        PMSecurityEngineDeal pms = TestDevice.pms();
        pms.PMS_finalizeEngine();
        assertNotSame(pms, TestDevice.pms());
    }

    @Test
    void missingSettingsFileFailsTheFirstCall() throws Exception {
        TestDevice.sdf().SDF_finalizeEngine();
        // An empty temporary folder has no SVSClient.properties, so the file read fails and the
        // first factory call is expected to throw SVSConnectException.
        TestDevice.useProfile(Files.createTempDirectory("hsm-empty"));
        assertThrows(SVSConnectException.class, SDFSecurityEngineDeal::SDF_getInstance);
    }

    @Test
    void deviceThatNeverAnswersTimesOut() throws Exception {
        // The socket queues connections in its backlog but nothing ever reads or answers them, so
        // only the configured hsm_timeout of 300 can end the call.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Path dir = Files.createTempDirectory("hsm-silent");
            TestDevice.writeSettings(dir, "hsm_serverNum=1\nhsm_address1=127.0.0.1\nhsm_port1=" + silent.getLocalPort()
                    + "\nhsm_timeout=300\nhsm_connectionTimeout=1000\n");
            // The engine is finalized first so that the factory builds the group again from the
            // new file instead of reusing the cached engine.
            TestDevice.sdf().SDF_finalizeEngine();
            TestDevice.useProfile(dir);
            assertThrows(SVSConnectException.class, SDFSecurityEngineDeal::SDF_getInstance);
        }
    }

    @Test
    void refusedRequestCarriesTheDeviceText() throws Exception {
        SDFSecurityEngineDeal sdf = TestDevice.sdf();
        byte[] session = sdf.SDF_OpenSession();
        // A length of 0 is expected to be refused. The message is the method name followed by
        // MsgUtil's text for state 10022. The same text must appear in SVSClient_error.log under
        // the logs folder that ConnConfigReader set inside the profile folder.
        CommonClientException e = assertThrows(CommonClientException.class, () -> sdf.SDF_GenerateRandom(session, 0));
        assertEquals("SDF_GenerateRandom error," + MsgUtil.getErrMsgByStateId(10022), e.getMessage());
        Path errorLog = TestDevice.start().resolve("logs").resolve("SVSClient_error.log");
        assertTrue(new String(Files.readAllBytes(errorLog), StandardCharsets.UTF_8).contains(e.getMessage()));
        sdf.SDF_CloseSession(session);
    }

    /**
     * Binding to port 0 lets the system choose a free loopback port, and closing the socket on
     * return leaves that port with no listener.
     */
    private static int deadPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
