/*
 * Part of the stand-in cipher machine (not the real device): SDFX master-key commands, SM2 co-signing and V2X commands.
 */
package standin.hsm;

final class SdfxCommands {

    private SdfxCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
    }
}
