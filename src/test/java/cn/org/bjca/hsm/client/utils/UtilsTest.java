/*
 * Checks the client utility classes against JDK and Bouncy Castle results. fileDigests writes
 * 300000 random bytes to a temporary file and compares ArrayByteUtil's file hashes with
 * MessageDigest. For SM2/SM3 it passes the public key as Base64 text "x###y###id" and proves that
 * the returned bytes are the SM2 value e by verifying a locally made signature through holds.
 * base64 compares Base64Util's stream and string forms with java.util.Base64. The last test fixes
 * exact message texts, validator output, serializer round trips and byte conversions.
 */
package cn.org.bjca.hsm.client.utils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilsTest {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    @Test
    void fileDigests() throws Exception {
        byte[] content = new byte[300000];
        new SecureRandom().nextBytes(content);
        Path file = Files.createTempFile("digest", ".bin");
        Files.write(file, content);
        String path = file.toString();
        ArrayByteUtil util = new ArrayByteUtil();
        // The name "RSA" selects SHA-1 here, and a null public-key string is accepted when no SM2
        // value is needed.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(content), util.hashFile("RSA", path, null));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(content), util.hashFileByAppAlg("SHA1", path, null));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), util.hashFileByAppAlg("SHA256", path, null));
        // An application algorithm that is not supported, such as MD5, gives null rather than an
        // exception.
        assertNull(util.hashFileByAppAlg("MD5", path, null));

        // x and y with the top bit set read as negative numbers in the caller's BigInteger
        ECDomainParameters domain = new ECDomainParameters(SM2);
        AsymmetricCipherKeyPair pair;
        byte[] x;
        byte[] y;
        do {
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
            pair = generator.generateKeyPair();
            ECPoint q = ((ECPublicKeyParameters) pair.getPublic()).getQ();
            x = q.getAffineXCoord().getEncoded();
            y = q.getAffineYCoord().getEncoded();
        } while (x[0] >= 0 || y[0] >= 0);
        // The same id is given to SM2Signer through ParametersWithID below, so Z is computed over
        // the same id on both sides.
        byte[] id = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
        String pubInfo = b64(x) + "###" + b64(y) + "###" + b64(id);

        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithID(pair.getPrivate(), id));
        signer.update(content, 0, content.length);
        // decode splits the DER signature into r and s, checked against the curve order n.
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(domain.getN(), signer.generateSignature());
        ECPublicKeyParameters pub = (ECPublicKeyParameters) pair.getPublic();
        // holds succeeds only if the bytes returned are exactly e for this key, id and file
        // content.
        assertTrue(holds(util.hashFile("ECC", path, pubInfo), rs, pub));
        assertTrue(holds(util.hashFileByAppAlg("SM3", path, pubInfo), rs, pub));
        // Swapping x and y names a different public key and so a different Z, so the same
        // signature must fail.
        assertFalse(holds(util.hashFile("ECC", path, b64(y) + "###" + b64(x) + "###" + b64(id)), rs, pub));
    }

    /** SM2 verification with the digest e = SM3(Z || M) given: r == e + x1 where (x1, y1) = s·G + (r + s)·P. */
    private static boolean holds(byte[] e, BigInteger[] rs, ECPublicKeyParameters pub) {
        BigInteger n = SM2.getN();
        BigInteger t = rs[0].add(rs[1]).mod(n);
        // normalize converts the sum out of projective coordinates; getAffineXCoord needs that
        // form.
        ECPoint point = SM2.getG().multiply(rs[1]).add(pub.getQ().multiply(t)).normalize();
        // new BigInteger(1, e) reads e as unsigned, so a digest whose first byte has its top bit
        // set still counts as positive.
        return new BigInteger(1, e).add(point.getAffineXCoord().toBigInteger()).mod(n).equals(rs[0]);
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    void base64() throws Exception {
        byte[] data = new byte[1000];
        new SecureRandom().nextBytes(data);
        Base64Util util = new Base64Util();
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        util.base64Encode(new ByteArrayInputStream(data), encoded);
        String text = encoded.toString("US-ASCII");
        // 1000 bytes encode to 1336 Base64 characters, so a result split into several lines shows
        // the encoder breaks its output; the MIME decoder skips those separators.
        assertTrue(text.split(System.lineSeparator()).length > 1);
        assertArrayEquals(data, Base64.getMimeDecoder().decode(text));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        util.base64Decode(new ByteArrayInputStream(encoded.toByteArray()), decoded);
        assertArrayEquals(data, decoded.toByteArray());

        assertEquals(b64(data), util.BJS_EncodeBase64(data));
        // The length argument limits encoding to the first 10 bytes.
        assertEquals(b64(Arrays.copyOf(data, 10)), util.BJS_EncodeBase64(data, 10));
        // BJS_DecodeBase64 accepts the line-broken text from base64Encode and returns the original
        // 1000 bytes.
        assertArrayEquals(data, util.BJS_DecodeBase64(text));
    }

    @Test
    void messagesValidatorSerializerAndConversions() throws Exception {
        // Known state ids map to fixed texts, in Chinese or English; an id without a text falls
        // back to a message quoting the id, as 10060 shows.
        assertEquals("第3个参数数据不被支持，超出指定范围", MsgUtil.getErrMsgByStateId(10023));
        assertEquals("The application name is not exist !", MsgUtil.getErrMsgByStateId(10021));
        assertEquals("第2个参数数据长度不合法，超出限制", MsgUtil.getErrMsgByStateId(10012));
        assertEquals("参数数据校验不通过", MsgUtil.getErrMsgByStateId(10030));
        assertEquals("第1个参数数据校验不通过", MsgUtil.getErrMsgByStateId(10031));
        assertEquals("超出预期的错误码(stateId=10060)", MsgUtil.getErrMsgByStateId(10060));
        assertEquals("接口f调用失败：[stateId=30001,errMsg=a,detailMsg=b]", MsgUtil.makeErrorLog(30001, "a", "b", "f"));
        // A byte array prints in bracket form such as [1, 2], and a null argument prints as null.
        assertEquals("方法参数个数为2个，请求数据为[param0=[1, 2],param1=x]", MsgUtil.makeParamsLog(new byte[]{1, 2}, "x"));
        assertEquals("方法参数个数为2个，请求数据为[param0=1,param1=null]", MsgUtil.makeParamsLog(1, null));

        // Each check returns the validator itself, so checks chain, and failures accumulate across
        // calls on the same instance.
        ParamValidator validator = MsgUtil.makeParamValidator().checkObjNotNull("o", 1).checkStringNotNull("s", "v")
                .checkBytesNotNull("b", new byte[1]);
        assertFalse(validator.notValid());
        // An empty string and an empty array both fail the not-null checks; each failure appends
        // its own entry, in call order.
        validator.checkStringNotNull("name", "").checkBytesNotNull("data", new byte[0]);
        assertTrue(validator.notValid());
        assertEquals("param name can't be null;param data can't be null;", validator.getValidRes());

        List<byte[]> list = new ArrayList<>();
        list.add(new byte[]{9, 8});
        @SuppressWarnings("unchecked")
        List<byte[]> back = (List<byte[]>) SerializeUtil.deSerilizeObject(SerializeUtil.serializeObject(list));
        assertArrayEquals(list.get(0), back.get(0));
        // A null object serializes to null, and an empty byte array deserializes to null instead
        // of throwing.
        assertNull(SerializeUtil.serializeObject(null));
        assertNull(SerializeUtil.deSerilizeObject(new byte[0]));
        assertEquals("hi", ArrayByteUtil.bytesToObject(ArrayByteUtil.objectToBytes("hi")));

        // Two uppercase hex digits and a space per byte; -1 prints as FF.
        assertEquals("0A FF ", PrintUtil.getHex(new byte[]{10, -1}));
        // Big-endian: 300 = 0x012C gives 0, 0, 1, 44.
        assertArrayEquals(new byte[]{0, 0, 1, 44}, ArrayByteUtil.intToByte(300));
        assertEquals(-2, ArrayByteUtil.byteToInt(ArrayByteUtil.intToByte(-2)));
        assertEquals(1L << 40, ArrayByteUtil.byteToLong(ArrayByteUtil.longToByte(1L << 40)));
        assertTrue(ArrayByteUtil.byteToBoolean(ArrayByteUtil.booleanToByte(true)));
        assertArrayEquals(new byte[]{3, 2, 1}, ArrayByteUtil.revertOrder(new byte[]{1, 2, 3}));
        byte[] secret = {5, 6};
        // resetBytes zeroes the array in place, so the caller's own reference sees only zeros
        // afterwards.
        ArrayByteUtil.resetBytes(secret);
        assertArrayEquals(new byte[2], secret);
    }
}
