package cn.org.bjca.hsm.client;

import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.security.cdpf.CdpfSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.chp.CHPSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.pms.PMSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;
import cn.org.bjca.hsm.client.security.sdfex.SDFEXSecurityEngineDeal;
import standin.hsm.StandinHsm;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in device shared by the tests, on a free loopback port, and a settings file in a
 * temporary folder that points at it; the engines come from their own factories.
 */
public final class TestDevice {

    private static StandinHsm device;
    private static Path profileDir;

    private TestDevice() {
    }

    /** Starts the shared device once and points every engine family at its settings folder. */
    public static synchronized Path start() throws IOException {
        if (device == null) {
            device = new StandinHsm(0);
            profileDir = Files.createTempDirectory("hsm-profile");
            writeSettings(profileDir, "hsm_serverNum=1\nhsm_address1=127.0.0.1\nhsm_port1=" + device.getPort() + "\n");
        }
        useProfile(profileDir);
        return profileDir;
    }

    public static int port() throws IOException {
        start();
        return device.getPort();
    }

    public static void writeSettings(Path dir, String settings) throws IOException {
        Files.write(dir.resolve("SVSClient.properties"), settings.getBytes(StandardCharsets.UTF_8));
    }

    public static void useProfile(Path dir) {
        String path = dir.toString();
        SDFSecurityEngineDeal.SDF_setProfilePath(path);
        CHPSecurityEngineDeal.CHP_setProfilePath(path);
        PMSecurityEngineDeal.PMS_setProfilePath(path);
        SDFEXSecurityEngineDeal.SDFEX_setProfilePath(path);
        CdpfSecurityEngineDeal.setProfilePath(path);
    }

    /** Back to the shared device after a test pointed the "hsm" group elsewhere. */
    public static void restore() throws Exception {
        start();
        GroupManager.init();
    }

    /** The results of a reply body that holds several, each as an int length and its bytes. */
    public static List<byte[]> blobs(byte[] body) {
        List<byte[]> parts = new ArrayList<byte[]>();
        for (ByteBuffer in = ByteBuffer.wrap(body); in.hasRemaining(); ) {
            byte[] part = new byte[in.getInt()];
            in.get(part);
            parts.add(part);
        }
        return parts;
    }

    public static SDFSecurityEngineDeal sdf() throws Exception {
        start();
        return SDFSecurityEngineDeal.SDF_getInstance();
    }

    public static CHPSecurityEngineDeal chp() throws Exception {
        start();
        return CHPSecurityEngineDeal.CHP_getInstance();
    }

    public static PMSecurityEngineDeal pms() throws Exception {
        start();
        return PMSecurityEngineDeal.PMS_getInstance();
    }

    public static SDFEXSecurityEngineDeal sdfex() throws Exception {
        start();
        return SDFEXSecurityEngineDeal.SDFEX_getInstance();
    }

    public static CdpfSecurityEngineDeal cdpf() throws Exception {
        start();
        return CdpfSecurityEngineDeal.getInstance();
    }
}
