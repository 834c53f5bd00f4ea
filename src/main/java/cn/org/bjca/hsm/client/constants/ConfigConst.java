/*
 * Holds string constants for the client: a fixed version label, and key names for connection
 * settings such as server count, address, port, connection counts, timeouts, debug flag, encoding
 * and connection mode.
 */
package cn.org.bjca.hsm.client.constants;

public class ConfigConst {
	
	public static final String VERSION = "Acme Client Version:2.0 Build20210118";
	
	/**
	 * The prefix is kept apart from the key names below, which carry no prefix themselves.
	 */
	public static final String HSM_PREFIX = "hsm_";
	
	public static final String SERVER_NUM = "serverNum";
	
	public static final String ADDRESS = "address";
	
	public static final String PORT = "port";

	public static final String MIN_CONN_NUM = "minConnNum";

	public static final String MAX_CONN_NUM = "maxConnNum";

	public static final String TIMEOUT = "timeout";

	public static final String ISDEBUG = "isDebug";

	public static final String ENCODING = "encoding";

	public static final String CONN_MODE = "connectionMode";

	public static final String CONN_TIMEOUT = "connectionTimeout";

}
