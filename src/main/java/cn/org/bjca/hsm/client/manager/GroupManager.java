/*
 * Registers named connection groups with GroupBuilder and looks them up by name. Each init variant
 * first points logging at the profile directory's logs folder. The no-argument form builds one
 * group per configured connection, and the other two build a single group from a default
 * ConfigBean and the given devices.
 */
package cn.org.bjca.hsm.client.manager;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.hsm.client.config.ConnConfigReader;
import cn.org.bjca.hsm.client.config.bean.ConnBean;
import cn.org.bjca.hsm.client.utils.GetPathUtil;
import cn.org.bjca.tcp.Group;
import cn.org.bjca.tcp.GroupBuilder;
import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.util.List;

public class GroupManager {

    /**
     * Group name the CDPF engine sends on. Its getInstance runs init() when GroupBuilder has no
     * group under this name.
     */
    public static final String HSM_GROUP_NAME = "hsm";

    public static boolean init() {

        LoggerUtil.setLogPath(GetPathUtil.getProfileDir() + "/logs/", false);

        List<ConnBean> connBeans = ConnConfigReader.readFromConfFile();

        for (ConnBean connBean : connBeans) {

            // One group per configuration entry. An empty configuration registers nothing and the
            // method still returns true.
            GroupBuilder.initGroup(connBean.getGroupName(), connBean.getCommConfBean(), connBean.getDevHostBeans());
        }

        LoggerUtil.systemlog("BJCA Client Version:2.0 Build20210118");
        return true;
    }

    public static String init(String ip, int port){
        LoggerUtil.setLogPath(GetPathUtil.getProfileDir() + "/logs/", false);
        ConfigBean configBean = new ConfigBean();
        // Host and port joined by a colon: host "h" with port 9000 gives "h:9000". Callers must
        // keep this name for later lookups.
        String groupName = ip + ":" + port;
        DeviceBean deviceBean = new DeviceBean(ip, port);
        DeviceBean[] deviceBeans = new DeviceBean[]{deviceBean};
        GroupBuilder.initGroup(groupName, configBean, deviceBeans);
        LoggerUtil.systemlog("BJCA Client Version:2.0 Build20210118");
        return groupName;
    }

    public static String init(String groupName, DeviceBean[] deviceBeans){
        LoggerUtil.setLogPath(GetPathUtil.getProfileDir() + "/logs/", false);
        ConfigBean configBean = new ConfigBean();
        GroupBuilder.initGroup(groupName, configBean, deviceBeans);
        LoggerUtil.systemlog("BJCA Client Version:2.0 Build20210118");
        return groupName;
    }

    public static Group getGroup(String groupName){
        return GroupBuilder.getGroup(groupName);
    }

}
