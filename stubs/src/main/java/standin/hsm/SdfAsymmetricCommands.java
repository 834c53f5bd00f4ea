/*
 * Part of the stand-in cipher machine (not the real device): SDF RSA and SM2 key, signature, encryption, envelope and key agreement commands.
 */
package standin.hsm;

final class SdfAsymmetricCommands {

    private SdfAsymmetricCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
    }
}
