/*
 * Part of the stand-in cipher machine (not the real device): a request the device refuses, with
 * the state it answers (codes of constants/StateConstant).
 */
package standin.hsm;

public class Refusal extends Exception {

    public static final int WRONG_PARAM_COUNT = 10002;
    public static final int NO_PRIVATE_KEY_ACCESS = 10060;
    public static final int NO_SUCH_KEY = 10062;
    public static final int FAILED = 30001;
    public static final int UNKNOWN_COMMAND = 30003;
    public static final int NO_SUCH_FILE = 40001;

    private final int state;

    public Refusal(int state) {
        super("state " + state);
        this.state = state;
    }

    /** An algorithm id, length or index of parameter pos (1-based) that the device does not take. */
    public static Refusal unsupported(int pos) {
        return new Refusal(10020 + pos);
    }

    /** Parameter pos (1-based) fails: unknown session, hash not started, block length wrong. */
    public static Refusal invalid(int pos) {
        return new Refusal(10030 + pos);
    }

    public int getState() {
        return state;
    }
}
