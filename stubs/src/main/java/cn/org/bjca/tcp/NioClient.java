/*
 * Stand-in for the TCP client library's connection handling: one connection per request, the
 * devices of a group tried in order. No device accepting a connection gives
 * NoValidInstanceException; a connect that times out, an exception caused by BSocketException; a
 * read that times out, an exception caused by the SocketTimeoutException.
 */
package cn.org.bjca.tcp;

import cn.org.bjca.framework.exception.BSocketException;
import cn.org.bjca.framework.socket.client.exception.NoValidInstanceException;
import cn.org.bjca.protocol.SVSClientSendMessage;
import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class NioClient {

    private final ConfigBean config;
    private final DeviceBean[] devices;

    public NioClient(ConfigBean config, DeviceBean[] devices) {
        this.config = config;
        this.devices = devices;
    }

    public Object send(SVSClientSendMessage message, MessageSerializer serializer) throws Exception {
        byte[] frame = serializer.encode(message);
        BSocketException connectTimeout = null;
        for (DeviceBean device : devices) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(device.getIp(), device.getPort()), config.getConnectionTimeout());
            } catch (SocketTimeoutException e) {
                socket.close();
                connectTimeout = new BSocketException("connect to " + device.getIp() + ":" + device.getPort() + " timed out", e);
                continue;
            } catch (IOException e) {
                socket.close();
                continue;
            }
            try {
                socket.setSoTimeout(config.getTimeout());
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
                return serializer.decode(socket.getInputStream());
            } catch (IOException e) {
                throw new IOException("exchange with " + device.getIp() + ":" + device.getPort() + " failed", e);
            } finally {
                socket.close();
            }
        }
        if (connectTimeout != null) {
            throw new IOException(connectTimeout.getMessage(), connectTimeout);
        }
        throw new NoValidInstanceException("no device of the group accepts a connection");
    }
}
