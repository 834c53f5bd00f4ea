/*
 * Keys made by the CHP engine are exercised through certificate requests, signatures and
 * encryption, and every result is checked on the test side with Bouncy Castle. setUp makes one
 * shared RSA 2048 key, its PKCS#10 request and a certificate issued by a local SM2 CA. issue
 * verifies each request before cert signs it. Keys travel as the strings the engine returns and
 * are passed back to it for every operation.
 */
package cn.org.bjca.hsm.client.security.chp;

import cn.org.bjca.hsm.client.TestDevice;
import cn.org.bjca.hsm.client.constants.AlgConst;
import cn.org.bjca.hsm.client.exceptions.CommonClientException;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

/** CHP keys, requests, signatures and encryption through CHP_getInstance(); the test plays the CA that turns the requests into certificates. */
class ChpTest {

    /**
     * One provider instance is passed explicitly to each JCA call instead of being registered
     * globally.
     */
    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * These fields are static because they are filled once by the BeforeAll method and read by
     * every test.
     */
    private static CHPSecurityEngineDeal chp;
    private static KeyPair ca;
    private static String rsaKey;
    private static String rsaP10;
    private static X509CertificateHolder rsaCert;

    @BeforeAll
    static void setUp() throws Exception {
        chp = TestDevice.chp();
        ca = sm2Pair();
        rsaKey = chp.generateOutKeyPair(AlgConst.SGD_RSA, 2048);
        rsaP10 = chp.generateP10ByKeys(rsaKey, "CN=rsa user,O=test,C=CN", "");
        // The RSA request is expected to carry SHA256withRSA as its signature algorithm, which
        // issue asserts.
        rsaCert = issue(rsaP10, "SHA256withRSA");
    }

    @Test
    void keysAndRequests() throws Exception {
        assertEquals(new X500Name("CN=rsa user,O=test,C=CN"), rsaCert.getSubject());
        String sm2Key = chp.generateOutKeyPair(AlgConst.SGD_SM2, 256);
        // An SM2 key's request is expected to be signed with SM3withSM2.
        X509CertificateHolder sm2Cert = issue(chp.generateP10ByKeys(sm2Key, "CN=sm2 user,C=CN", ""), "SM3withSM2");

        KeyPair own = sm2Pair();
        // A pair made outside the engine is handed in as its encoded private and public keys, and
        // the returned key string is then used like an engine-made key.
        String ownKey = chp.encryptKeyPair(own.getPrivate().getEncoded(), own.getPublic().getEncoded());
        byte[] hash = sha256("own");
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(own.getPublic());
        verifier.update(hash);
        // The SM3withSM2 verifier hashes the given 32 bytes with SM3 and the Z value, so
        // signDigestP1 with an SM2 key must sign its input as the message, not as a finished
        // digest.
        assertTrue(verifier.verify(Base64.decode(chp.signDigestP1(ownKey, hash))));

        KeyPair enc = sm2Pair();
        X509CertificateHolder encCert = cert(new X500Name("CN=enc"),
                SubjectPublicKeyInfo.getInstance(enc.getPublic().getEncoded()));
        // The enc private key is SM2-encrypted to the sm2 user's certificate. convertKeyForEncrypt
        // unwraps it with the sm2 key and checks it against encCert, and decrypting data sent to
        // encCert proves the result holds enc's private key.
        byte[] envelope = sm2Encrypt(sm2Cert, enc.getPrivate().getEncoded());
        String encKey = chp.convertKeyForEncrypt(sm2Key, Base64.toBase64String(envelope),
                Base64.toBase64String(encCert.getEncoded()));
        byte[] plain = "for the enc key".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(plain, chp.priKeyDecryptByKeys(encKey, sm2Encrypt(encCert, plain)));

        // A private key paired with another pair's public key is expected to be rejected.
        assertThrows(CommonClientException.class,
                () -> chp.encryptKeyPair(own.getPrivate().getEncoded(), enc.getPublic().getEncoded()));
        // Passing the sm2 user's certificate, whose key does not match the wrapped private key, is
        // expected to be rejected.
        assertThrows(CommonClientException.class, () -> chp.convertKeyForEncrypt(sm2Key,
                Base64.toBase64String(envelope), Base64.toBase64String(sm2Cert.getEncoded())));
    }

    @Test
    void signatures() throws Exception {
        byte[] hash = sha256("document");
        byte[] wrongHash = sha256("other document");
        String certText = Base64.toBase64String(rsaCert.getEncoded());

        // Opening the signature with the public key under PKCS#1 must return the hash itself, so
        // RSA signDigestP1 is expected to pad the given bytes with no DigestInfo around them.
        byte[] sig = Base64.decode(chp.signDigestP1(rsaKey, hash));
        AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
        rsa.init(false, PublicKeyFactory.createKey(rsaCert.getSubjectPublicKeyInfo()));
        assertArrayEquals(hash, rsa.processBlock(sig, 0, sig.length));
        assertTrue(chp.verifySignatureByHashedData(certText, hash, sig));
        assertFalse(chp.verifySignatureByHashedData(certText, wrongHash, sig));

        // signDigestP7 is expected to produce a detached SignedData with no content inside. The
        // hash is therefore supplied as the external content, and the embedded certificate must
        // match the signer ID.
        byte[] p7 = Base64.decode(chp.signDigestP7(rsaKey, hash, certText));
        assertNull(new CMSSignedData(p7).getSignedContent());
        CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(hash), p7);
        SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
        assertEquals(rsaCert, signed.getCertificates().getMatches(signer.getSID()).iterator().next());
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(rsaCert)));
        assertTrue(chp.verifySignHashedDataPkcs7_detach(hash, p7));
        assertFalse(chp.verifySignHashedDataPkcs7_detach(wrongHash, p7));
    }

    @Test
    void encryption() throws Exception {
        byte[] plain = "twenty bytes of data".getBytes(StandardCharsets.UTF_8);
        String certText = Base64.toBase64String(rsaCert.getEncoded());
        // Engine encryption is followed by engine decryption; the next lines then encrypt with
        // standard PKCS#1 v1.5 to show that the engine's decryption accepts outside ciphertext.
        assertArrayEquals(plain, chp.priKeyDecryptByKeys(rsaKey, chp.pubKeyEncrypt(certText, plain)));
        AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
        rsa.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(rsaCert.getSubjectPublicKeyInfo()), RANDOM));
        assertArrayEquals(plain, chp.priKeyDecryptByKeys(rsaKey, rsa.processBlock(plain, 0, plain.length)));

        String key = chp.genSymKey(16);
        byte[] iv = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = chp.symEncrypt(key, plain, AlgConst.SGD_SM4_CBC, iv);
        // The 20-byte plaintext becomes 32 bytes, two SM4 blocks, so symEncrypt is expected to pad
        // up to the next whole block under CBC.
        assertEquals(32, cipher.length);
        assertArrayEquals(plain, chp.symDecrypt(key, cipher, AlgConst.SGD_SM4_CBC, iv));
    }

    /** Checks the request as a CA would, then certifies its key. */
    private static X509CertificateHolder issue(String p10Text, String signatureAlg) throws Exception {
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.decode(p10Text));
        // The request's algorithm must equal the identifier the default finder gives for the name
        // the caller passes.
        assertEquals(new DefaultSignatureAlgorithmIdentifierFinder().find(signatureAlg), p10.getSignatureAlgorithm());
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC)
                .build(p10.getSubjectPublicKeyInfo())));
        return cert(p10.getSubject(), p10.getSubjectPublicKeyInfo());
    }

    private static X509CertificateHolder cert(X500Name subject, SubjectPublicKeyInfo spki) throws Exception {
        // The current time serves as the serial number. Validity runs one hour either side of now,
        // and the CA key signs with SM3withSM2 whatever the subject's key type.
        long now = System.currentTimeMillis();
        return new X509v3CertificateBuilder(new X500Name("CN=test CA"), BigInteger.valueOf(now),
                new Date(now - 3600000), new Date(now + 3600000), subject, spki)
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(ca.getPrivate()));
    }

    private static KeyPair sm2Pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        return generator.generateKeyPair();
    }

    private static byte[] sm2Encrypt(X509CertificateHolder cert, byte[] data) throws Exception {
        // C1C3C2 orders the ciphertext as point, SM3 hash, then encrypted data; the engine is
        // expected to accept this order.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo()), RANDOM));
        return engine.processBlock(data, 0, data.length);
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
