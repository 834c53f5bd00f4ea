/*
 * Stand-in for the socket framework's connect failure: the cause a connect that timed out carries.
 */
package cn.org.bjca.framework.exception;

public class BSocketException extends Exception {

    public BSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
