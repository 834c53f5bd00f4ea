/*
 * Stand-in for the TCP client library's registry of device groups, by name.
 */
package cn.org.bjca.tcp;

import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupBuilder {

    private static final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();

    public static void initGroup(String groupName, ConfigBean configBean, DeviceBean[] deviceBeans) {
        groups.put(groupName, new Group(new NioClient(configBean, deviceBeans)));
    }

    public static Group getGroup(String groupName) {
        return groupName == null ? null : groups.get(groupName);
    }

    public static void delGroup(String groupName) {
        if (groupName != null) {
            groups.remove(groupName);
        }
    }
}
