/*
 * Computes an SM3 digest prefixed with the SM2 Z value. addId hashes the ID bit length, the ID,
 * the sm2p256v1 a, b and base point coordinates, and the public key coordinates into a separate
 * digest. It then feeds the 32-byte Z into the main digest. addId must be called before update,
 * and doFinal returns the main digest's result.
 */
package cn.org.bjca.hsm.client.utils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * SM3摘要：先加入SM2的Z值（sm2p256v1曲线参数、公钥x、y与用户ID），再计算数据
 */
public class DigestUtil {

    private final SM3Digest digest = new SM3Digest();

    /**
     * 计算Z值并作为摘要的开头
     * @param x 公钥x（可能为负数的BigInteger，取低32字节）
     * @param y 公钥y（同上）
     * @param id 用户ID
     */
    public void addId(BigInteger x, BigInteger y, byte[] id) {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        SM3Digest zDigest = new SM3Digest();
        // The bit length goes in as two bytes, high byte first; a 16-byte ID gives 128, written as
        // 0x00 0x80.
        int idBits = id.length * 8;
        zDigest.update((byte) (idBits >> 8));
        zDigest.update((byte) idBits);
        zDigest.update(id, 0, id.length);
        for (BigInteger value : new BigInteger[]{curve.getCurve().getA().toBigInteger(),
                curve.getCurve().getB().toBigInteger(), curve.getG().getAffineXCoord().toBigInteger(),
                curve.getG().getAffineYCoord().toBigInteger()}) {
            zDigest.update(BigIntegers.asUnsignedByteArray(32, value), 0, 32);
        }
        zDigest.update(field32(x), 0, 32);
        zDigest.update(field32(y), 0, 32);
        byte[] z = new byte[32];
        zDigest.doFinal(z, 0);
        digest.update(z, 0, z.length);
    }

    public void update(byte[] data, int off, int len) {
        digest.update(data, off, len);
    }

    public int doFinal(byte[] out, int off) {
        return digest.doFinal(out, off);
    }

    /** The low 32 bytes of the two's complement form. */
    private static byte[] field32(BigInteger value) {
        // Reducing modulo 2^256 turns a negative value into its two's complement form, so -1
        // becomes 32 bytes of 0xFF.
        return BigIntegers.asUnsignedByteArray(32, value.mod(BigInteger.ONE.shiftLeft(256)));
    }
}
