/*
 * Part of the stand-in cipher machine (not the real device): CHP key pair, request, signature and encryption commands.
 */
package standin.hsm;

import cn.org.bjca.hsm.client.utils.ArrayByteUtil;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

import java.security.KeyFactory;
import java.security.Provider;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

final class ChpCommands {

    private static final Provider BC = new BouncyCastleProvider();

    private ChpCommands() {
    }

    static void register(StandinHsm device, DeviceState state) {
        device.on(61016, 2, r -> {
            boolean rsa = Crypto.isRsaAlg(r.integer(1), 1);
            int keyLen = r.integer(2);
            if (rsa ? keyLen < 1024 || keyLen > 4096 || keyLen % 1024 != 0 : keyLen != 256) {
                throw Refusal.unsupported(2);
            }
            AsymmetricCipherKeyPair pair = Crypto.generate(
                    rsa ? DeviceState.PairKind.RSA_SIGN : DeviceState.PairKind.SM2_SIGN, keyLen, state.random);
            return Crypto.wrap(state.masterKey, Crypto.privateDer(pair.getPrivate()));
        });
        device.on(61018, 3, r -> {
            byte[] der = keyBlob(state, r.string(1));
            SubjectPublicKeyInfo pub = SubjectPublicKeyInfo.getInstance(
                    Crypto.publicDer(Crypto.publicOf(Crypto.privateKey(der))));
            return new PKCS10CertificationRequestBuilder(new X500Name(r.string(2)), pub).build(signer(der))
                    .getEncoded();
        });
        device.on(61008, 2, r -> Crypto.sign(Crypto.privateKey(keyBlob(state, r.string(1))), r.bytes(2),
                state.random));
        device.on(6003, 3, r -> ArrayByteUtil.booleanToByte(Crypto.verify(certKey(new X509CertificateHolder(r.bytes(1))),
                r.bytes(2), r.bytes(3))));
        device.on(61002, 3, r -> {
            X509CertificateHolder cert = new X509CertificateHolder(Base64.decode(r.string(3)));
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                    .build(signer(keyBlob(state, r.string(1))), cert));
            generator.addCertificate(cert);
            return generator.generate(new CMSProcessableByteArray(r.bytes(2)), false).getEncoded();
        });
        device.on(6008, 2, r -> {
            CMSSignedData p7 = new CMSSignedData(new CMSProcessableByteArray(r.bytes(1)), r.bytes(2));
            Collection<SignerInformation> signers = p7.getSignerInfos().getSigners();
            boolean holds = !signers.isEmpty();
            for (SignerInformation signer : signers) {
                @SuppressWarnings("unchecked")
                Collection<X509CertificateHolder> certs = p7.getCertificates().getMatches(signer.getSID());
                holds &= !certs.isEmpty() && verifies(signer, certs.iterator().next());
            }
            return ArrayByteUtil.booleanToByte(holds);
        });
        device.on(18, 2, r -> Crypto.encryptTo(certKey(new X509CertificateHolder(r.bytes(1))), r.bytes(2),
                state.random));
        device.on(61019, 2, r -> Crypto.decryptWith(Crypto.privateKey(keyBlob(state, r.string(1))), r.bytes(2)));
        device.on(61023, 1, r -> {
            int keyLen = r.integer(1);
            if (keyLen < 1) {
                throw Refusal.unsupported(1);
            }
            return Crypto.wrap(state.masterKey, state.random(keyLen));
        });
        device.on(61024, 4, r -> Crypto.cipher(true, r.integer(3), keyBlob(state, r.string(1)), r.bytes(4), r.bytes(2),
                true, 3, 2));
        device.on(61025, 4, r -> Crypto.cipher(false, r.integer(3), keyBlob(state, r.string(1)), r.bytes(4), r.bytes(2),
                true, 3, 2));
        device.on(61021, 2, r -> {
            if (!matches(Crypto.privateKey(r.bytes(1)), Crypto.publicKey(r.bytes(2)))) {
                throw new Refusal(Refusal.FAILED);
            }
            return Base64.encode(Crypto.wrap(state.masterKey, r.bytes(1)));
        });
        device.on(61022, 3, r -> {
            AsymmetricKeyParameter signKey = Crypto.privateKey(keyBlob(state, r.string(1)));
            byte[] encKey = Crypto.decryptWith(signKey, Base64.decode(r.string(2)));
            X509CertificateHolder cert = new X509CertificateHolder(Base64.decode(r.string(3)));
            if (!matches(Crypto.privateKey(encKey), certKey(cert))) {
                throw new Refusal(Refusal.FAILED);
            }
            return Base64.encode(Crypto.wrap(state.masterKey, encKey));
        });
    }

    /** The PKCS#8 key of a CHP key blob: Base64 text of the key wrapped under the master key. */
    private static byte[] keyBlob(DeviceState state, String text) throws Exception {
        return Crypto.unwrap(state.masterKey, Base64.decode(text));
    }

    private static AsymmetricKeyParameter certKey(X509CertificateHolder cert) throws Exception {
        return Crypto.publicKey(cert.getSubjectPublicKeyInfo().getEncoded());
    }

    private static boolean matches(AsymmetricKeyParameter priv, AsymmetricKeyParameter pub) throws Exception {
        return Arrays.areEqual(Crypto.publicDer(Crypto.publicOf(priv)), Crypto.publicDer(pub));
    }

    /** SHA256withRSA or SM3withSM2 with a PKCS#8 key. */
    private static ContentSigner signer(byte[] pkcs8) throws Exception {
        boolean sm2 = Crypto.isSm2(Crypto.privateKey(pkcs8));
        return new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").setProvider(BC)
                .build(KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePrivate(new PKCS8EncodedKeySpec(pkcs8)));
    }

    private static boolean verifies(SignerInformation signer, X509CertificateHolder cert) throws Exception {
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert));
        } catch (CMSException e) {
            return false;
        }
    }
}
