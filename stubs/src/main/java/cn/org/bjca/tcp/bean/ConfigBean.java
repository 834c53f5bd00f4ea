/*
 * Stand-in for the TCP client library's group settings: read timeout and connect timeout, in ms.
 */
package cn.org.bjca.tcp.bean;

public class ConfigBean {

    private int timeout = 30000;
    private int connectionTimeout = 5000;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
}
