/*
 * The stand-in cipher machine (not the real device): a TCP server that answers every command code
 * the client engines send, computing each answer with BouncyCastle and keeping its state in memory.
 * Start it with: main(port). Wire format and commands: the design of the stand-in (README).
 */
package standin.hsm;

import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import cn.org.bjca.hsm.client.utils.MsgUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandinHsm {

    /** One command: the reply body computed from the request. */
    public interface Command {
        byte[] run(Request request) throws Exception;
    }

    private static final int PROBE = 1002;

    private final Map<Integer, Command> commands = new HashMap<Integer, Command>();
    private final Map<Integer, Integer> arities = new HashMap<Integer, Integer>();
    private final AtomicInteger connections = new AtomicInteger();
    private final DeviceState state = new DeviceState();
    private final ServerSocket server;

    /** Listens on the loopback port given, or on a free one for 0, and starts serving. */
    public StandinHsm(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        on(PROBE, 0, request -> ArrayByteUtil.intToByte(connections.get()));
        SdfBasicCommands.register(this, state);
        SdfSymmetricCommands.register(this, state);
        SdfAsymmetricCommands.register(this, state);
        SdfxCommands.register(this, state);
        ChpCommands.register(this, state);
        PmsCdpfSdfexCommands.register(this, state);
        Thread acceptor = new Thread(this::acceptLoop, "standin-hsm-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Serves on the loopback port given until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StandinHsm device = new StandinHsm(Integer.parseInt(args[0]));
        System.out.println("stand-in cipher machine listening on 127.0.0.1:" + device.getPort());
        Thread.currentThread().join();
    }

    /** Registers a command code that takes exactly arity parameters. */
    public void on(int code, int arity, Command command) {
        commands.put(code, command);
        arities.put(code, arity);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket), "standin-hsm-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // a failed accept: go on while the socket is open
            }
        }
    }

    private void serve(Socket socket) {
        connections.incrementAndGet();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int totalLength;
                try {
                    totalLength = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                in.readShort();
                int businessId = in.readInt();
                in.readInt();
                in.readShort();
                byte[] rest = new byte[totalLength - 16];
                in.readFully(rest);
                int state = 0;
                byte[] body;
                try {
                    body = answer(businessId, parseParams(rest));
                } catch (Refusal refusal) {
                    state = refusal.getState();
                    body = MsgUtil.getErrMsgByStateId(state).getBytes(StandardCharsets.UTF_8);
                }
                out.writeInt(16 + body.length);
                out.writeShort(2);
                out.writeInt(businessId);
                out.writeInt(state);
                out.writeShort(1);
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            connections.decrementAndGet();
        }
    }

    /** The parameters after the application name: each an int length and its bytes. */
    private static List<byte[]> parseParams(byte[] rest) {
        List<byte[]> params = new ArrayList<byte[]>();
        int offset = 4 + ByteBuffer.wrap(rest).getInt(0);
        while (offset + 4 <= rest.length) {
            int len = ByteBuffer.wrap(rest).getInt(offset);
            byte[] param = new byte[len];
            System.arraycopy(rest, offset + 4, param, 0, len);
            params.add(param);
            offset += 4 + len;
        }
        return params;
    }

    private byte[] answer(int businessId, List<byte[]> params) throws Refusal {
        Command command = commands.get(businessId);
        if (command == null) {
            throw new Refusal(Refusal.UNKNOWN_COMMAND);
        }
        if (arities.get(businessId) != params.size()) {
            throw new Refusal(Refusal.WRONG_PARAM_COUNT);
        }
        try {
            byte[] body = command.run(new Request(params));
            return body == null ? new byte[0] : body;
        } catch (Refusal refusal) {
            throw refusal;
        } catch (Exception e) {
            throw new Refusal(Refusal.FAILED);
        }
    }
}
