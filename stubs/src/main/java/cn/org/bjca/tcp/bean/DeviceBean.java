/*
 * Stand-in for the TCP client library's device address: host and port of one cipher machine.
 */
package cn.org.bjca.tcp.bean;

public class DeviceBean {

    private final String ip;
    private final int port;

    public DeviceBean(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
