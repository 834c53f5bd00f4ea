/*
 * Part of the stand-in cipher machine (not the real device): PMS, CDPF, SDFEX and SDFX batch privacy commands.
 */
package standin.hsm;

final class PmsCdpfSdfexCommands {

    private PmsCdpfSdfexCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
    }
}
