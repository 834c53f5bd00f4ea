import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;
import cn.org.bjca.hsm.client.utils.PrintUtil;

/**
 * Reads SVSClient.properties from the folder given (conf by default), gets an SDF engine, opens a
 * session, prints 16 random bytes in hex and closes the session.
 */
public class RandomExample {

    public static void main(String[] args) throws Exception {
        SDFSecurityEngineDeal.SDF_setProfilePath(args.length > 0 ? args[0] : "conf");
        SDFSecurityEngineDeal sdf = SDFSecurityEngineDeal.SDF_getInstance();
        byte[] session = sdf.SDF_OpenSession();
        System.out.println(PrintUtil.getHex(sdf.SDF_GenerateRandom(session, 16)));
        sdf.SDF_CloseSession(session);
    }
}
