/*
 * Part of the stand-in cipher machine (not the real device): SDF device, session and random
 * commands, and the SDFEX session and random commands, which work the same way.
 */
package standin.hsm;

import java.nio.charset.StandardCharsets;

final class SdfBasicCommands {

    private SdfBasicCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
        device.on(120018002, 0, r -> {
            state.closeAllSessions();
            return null;
        });
        StandinHsm.Command openSession = r -> state.openSession();
        device.on(120018003, 0, openSession);
        device.on(202105001, 0, openSession);
        StandinHsm.Command closeSession = r -> {
            state.checkSession(r, 1);
            state.removeHandle(r.bytes(1));
            return null;
        };
        device.on(120018004, 1, closeSession);
        device.on(202105002, 1, closeSession);
        device.on(120018005, 1, r -> {
            state.checkSession(r, 1);
            int pairSlots = 0;
            for (java.util.Map<Integer, ?> slots : state.pairs.values()) {
                pairSlots += slots.size();
            }
            return ("stand-in cipher machine; open sessions: " + state.openSessions() + "; symmetric slots: "
                    + state.symKeys.size() + "; key pair slots: " + pairSlots).getBytes(StandardCharsets.UTF_8);
        });
        StandinHsm.Command sessionRandom = r -> {
            state.checkSession(r, 1);
            return random(state, r.integer(2), 2);
        };
        device.on(120018006, 2, sessionRandom);
        device.on(202105003, 2, sessionRandom);
        device.on(120018412, 1, r -> random(state, r.integer(1), 1));
        device.on(120018960, 1, r -> random(state, r.integer(1), 1));
    }

    private static byte[] random(DeviceState state, int length, int pos) throws Refusal {
        if (length < 1) {
            throw Refusal.unsupported(pos);
        }
        return state.random(length);
    }
}
