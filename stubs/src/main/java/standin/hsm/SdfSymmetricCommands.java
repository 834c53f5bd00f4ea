/*
 * Part of the stand-in cipher machine (not the real device): SDF symmetric keys, ciphers, MAC, hash, files, PIN and key store commands.
 */
package standin.hsm;

final class SdfSymmetricCommands {

    private SdfSymmetricCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
    }
}
