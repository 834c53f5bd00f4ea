/*
 * Keeps one shared static root path, defaulting to a BJCAROOT folder under the user's home
 * directory, and builds the SVSClient.properties path inside it. The getters fill in that default
 * on first use unless setProfileDir has set another root.
 */
package cn.org.bjca.hsm.client.utils;

import java.io.File;

public class GetPathUtil {

	private final static String ROOT_NAME = "BJCAROOT";
	private final static String PROFILE_NAME = "SVSClient.properties";
	
	private static String BJCAROOT_PATH = null;

	/**
	 * 设置配置文件所在路径
	 */
	public static boolean setConfigPath() {
		// Always returns true, since the string built by the StringBuffer is never null.
		String sUserDir = System.getProperty("user.home");
		StringBuffer spath = new StringBuffer();
		String path = spath.append(sUserDir).append(File.separator)
				.append(ROOT_NAME).toString();
		BJCAROOT_PATH = path;
		if(BJCAROOT_PATH == null)
			return false;
		return true;
	}
	
	/**
	 * 获取配置文件SVSClient.properties的路径
	 */
	public static String getProfilePath(){
		if(BJCAROOT_PATH == null)
			setConfigPath();
		StringBuffer spath = new StringBuffer();
		String path = spath.append(BJCAROOT_PATH).append(File.separator)
				.append(PROFILE_NAME).toString();	
		return path;
	}
	
	/**
	 * 获取BJCAROOT的目录路径
	 */
	public static String getProfileDir(){
		if(BJCAROOT_PATH == null)
			setConfigPath();
		File proFile = new File(BJCAROOT_PATH);
		if(!proFile.exists()){
			// Creates the root and any missing parent directories before the path is returned.
			proFile.mkdirs();
		}
		return BJCAROOT_PATH;
	}
	
	/**
	 * 设置BJCAROOT的目录路径
	 */
	public static void setProfileDir(String path){
		// Setting null makes the next getter rebuild the home-directory default.
		BJCAROOT_PATH = path;
	}

}
