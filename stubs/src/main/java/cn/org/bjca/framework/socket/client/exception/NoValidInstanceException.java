/*
 * Stand-in for the socket framework's failure when no device of a group accepts a connection.
 */
package cn.org.bjca.framework.socket.client.exception;

public class NoValidInstanceException extends Exception {

    public NoValidInstanceException(String message) {
        super(message);
    }
}
