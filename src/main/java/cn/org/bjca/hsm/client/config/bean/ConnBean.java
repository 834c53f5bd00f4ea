/*
 * Holds one device group's name, communication settings and device list as the config reader
 * builds them. The getters return the stored objects themselves, so the device array is shared
 * with the caller.
 */
package cn.org.bjca.hsm.client.config.bean;

import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

/**
 * 一个密码机组的连接配置：组名、通信参数与设备列表
 */
public class ConnBean {

    private String groupName;
    private ConfigBean commConfBean;
    private DeviceBean[] devHostBeans;

    public ConnBean(String groupName, ConfigBean commConfBean, DeviceBean[] devHostBeans) {
        this.groupName = groupName;
        this.commConfBean = commConfBean;
        this.devHostBeans = devHostBeans;
    }

    public String getGroupName() {
        return groupName;
    }

    public ConfigBean getCommConfBean() {
        return commConfBean;
    }

    public DeviceBean[] getDevHostBeans() {
        return devHostBeans;
    }
}
