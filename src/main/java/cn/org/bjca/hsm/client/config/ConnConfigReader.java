/*
 * Loads the properties file at GetPathUtil.getProfilePath() and turns it into a single ConnBean
 * for the group GroupManager.HSM_GROUP_NAME, holding the device addresses and the optional
 * timeouts. As a side effect it overwrites the shared static encoding and points the log folder at
 * logs/ under the profile folder. Callers that read encoding therefore see the value from the most
 * recently read file.
 */
package cn.org.bjca.hsm.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.config.bean.ConnBean;
import cn.org.bjca.hsm.client.constants.ConfigConst;
import cn.org.bjca.hsm.client.manager.GroupManager;
import cn.org.bjca.hsm.client.utils.GetPathUtil;
import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 读取配置文件SVSClient.properties，生成密码机组的连接配置
 */
public class ConnConfigReader {

    /** 服务端错误信息的字符集 */
    public static String encoding = "UTF-8";

    /**
     * 读取GetPathUtil.getProfilePath()所指的配置文件；文件不存在或读取失败时返回空列表
     */
    public static List<ConnBean> readFromConfFile() {
        // The list is created first so that an unreadable file returns it empty, with no group in
        // it.
        List<ConnBean> connBeans = new ArrayList<ConnBean>();
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(GetPathUtil.getProfilePath())) {
            props.load(in);
        } catch (IOException e) {
            LoggerUtil.errorlog("read config file error:" + GetPathUtil.getProfilePath(), e);
            return connBeans;
        }
        // The value is reset on every read, so a file without the key sets encoding back to UTF-8
        // even after an earlier file set GBK.
        encoding = props.getProperty(ConfigConst.ENCODING, "UTF-8").trim();
        boolean isDebug = Boolean.parseBoolean(props.getProperty(ConfigConst.ISDEBUG, "false").trim());
        LoggerUtil.setLogPath(GetPathUtil.getProfileDir() + "/logs/", isDebug);

        String prefix = ConfigConst.HSM_PREFIX;
        // With the default serverNum of 0 the device array is empty, but the group is still added.
        // For serverNum=2, address1 and port1 fill index 0 and address2 and port2 fill index 1.
        // Every addressN and portN from 1 to the count must be present, because each value is
        // trimmed and parsed with no default.
        int serverNum = Integer.parseInt(props.getProperty(prefix + ConfigConst.SERVER_NUM, "0").trim());
        DeviceBean[] deviceBeans = new DeviceBean[serverNum];
        for (int i = 1; i <= serverNum; i++) {
            String address = props.getProperty(prefix + ConfigConst.ADDRESS + i).trim();
            int port = Integer.parseInt(props.getProperty(prefix + ConfigConst.PORT + i).trim());
            deviceBeans[i - 1] = new DeviceBean(address, port);
        }
        ConfigBean configBean = new ConfigBean();
        // A timeout is applied only when its key is present; otherwise ConfigBean keeps whatever
        // value it starts with.
        String timeout = props.getProperty(prefix + ConfigConst.TIMEOUT);
        if (timeout != null) {
            configBean.setTimeout(Integer.parseInt(timeout.trim()));
        }
        String connTimeout = props.getProperty(prefix + ConfigConst.CONN_TIMEOUT);
        if (connTimeout != null) {
            configBean.setConnectionTimeout(Integer.parseInt(connTimeout.trim()));
        }
        connBeans.add(new ConnBean(GroupManager.HSM_GROUP_NAME, configBean, deviceBeans));
        return connBeans;
    }
}
