/*
 * Part of the stand-in cipher machine (not the real device): CHP key pair, request, signature and encryption commands.
 */
package standin.hsm;

final class ChpCommands {

    private ChpCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
    }
}
