package cn.org.bjca.hsm.client.constants;

/**
 * 一些常量值
 *
 */
public class AlgConst {

    /**
     * SHA1 算法
     */
    public static final String SHA1 = "SHA1";
    /**
     * SHA256 算法
     */
    public static final String SHA256 = "SHA256";
    /**
     * SM3 算法名称
     */
    public static final String SM3 = "SM3";

    /**
     * RSA 算法名称
     */
    public static final String RSA = "RSA";
    /**
     * ECC 算法名称
     */
    public static final String ECC = "ECC";

    /**
     * 3DES 算法的向量长度 ,单位是字节
     */
    public static final int IV_LENGTH_3DES = 8;
    /**
     * SM4 算法的向量长度 ,单位是字节
     */
    public static final int IV_LENGTH_SM4 = 16;
    /**
     * 3DES 算法的对称密钥长度 ,单位是字节
     */
    public static final int SYMM_KEY_LENGTH_3DES = 24;
    /**
     * SM4 算法的对称密钥长度 ,单位是字节
     */
    public static final int SYMM_KEY_LENGTH_SM4 = 16;

    /**
     * RSA 算法对应的算法标识 (OID)，用于进行数字信封
     */
    public static final byte[] ENVELOPE_RSA_ALG_ID = new byte[]{6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 1};
    /**
     * SM2 算法对应的算法标识 (OID)，用于进行数字信封
     */
    public static final byte[] ENVELOPE_SM2_ALG_ID = new byte[]{6, 9, 42, -127, 28, -49, 85, 1, -126, 45, 3};

    /**
     * SM1_ECB 算法
     */
    public static final int SGD_SM1_ECB = 0x00000101;

    /**
     * SM1_CBC 算法
     */
    public static final int SGD_SM1_CBC = 0x00000102;

    /**
     * SM1_CFB 算法
     */
    public static final int SGD_SM1_CFB = 0x00000104;

    /**
     * SM1_OFB 算法
     */
    public static final int SGD_SM1_OFB = 0x00000108;

    /**
     * SM1_MAC 算法
     */
    public static final int SGD_SM1_MAC = 0x00000110;

    /**
     * SM1_CTR 算法
     */
    public static final int SGD_SM1_CTR = 0x00000120;

    /**
     * SSF33_ECB 算法
     */
    public static final int SGD_SSF33_ECB = 0x00000201;

    /**
     * SSF33_CBC 算法
     */
    public static final int SGD_SSF33_CBC = 0x00000202;

    /**
     * SSF33_CFB 算法
     */
    public static final int SGD_SSF33_CFB = 0x00000204;

    /**
     * SSF33_OFB 算法
     */
    public static final int SGD_SSF33_OFB = 0x00000208;

    /**
     * SSF33_MAC 算法
     */
    public static final int SGD_SSF33_MAC = 0x00000210;

    /**
     * SSF33_CTR 算法
     */
    public static final int SGD_SSF33_CTR = 0x00000220;

    /**
     * SM4_MAC 算法
     */
    public static final int SGD_SM4_MAC = 0x00000410;

    /**
     * SM4_CTR 算法
     */
    public static final int SGD_SM4_CTR = 0x00000420;

    /**
     * SM4_BC 算法
     */
    public static final int SGD_SM4_BC = 0x00000440;

    /**
     * SM4_OFBNLF 算法
     */
    public static final int SGD_SM4_OFBNLF = 0x00000480;

    /**
     * SM4_XTS 算法
     */
    public static final int SGD_SM4_XTS = 0x01000400;

    /**
     * SM4_GCM 算法
     */
    public static final int SGD_SM4_GCM = 0x02000400;

    /**
     * SM4_CCM 算法
     */
    public static final int SGD_SM4_CCM = 0x04000400;

    /**
     * ZUC_EEA3 算法 (保密性)
     */
    public static final int SGD_ZUC_EEA3 = 0x00000801;

    /**
     * ZUC_EIA3 算法 (完整性)
     */
    public static final int SGD_ZUC_EIA3 = 0x00000802;

    /**
     * RSA 算法
     */
    public static final int SGD_RSA = 0x00010000;

    /**
     * RSA_PKCS1 填充
     */
    public static final int RSA_PKCS1_PADDING = 1;
    /**
     * RSA_SSLV23 填充
     */
    public static final int RSA_SSLV23_PADDING = 2;
    /**
     * RSA_NO 填充
     */
    public static final int RSA_NO_PADDING = 3;
    /**
     * RSA_PKCS1_OAEP 填充
     */
    public static final int RSA_PKCS1_OAEP_PADDING = 4;
    /**
     * RSA_X931 填充
     */
    public static final int RSA_X931_PADDING = 5;

    /**
     * SM2 算法
     */
    public static final int SGD_SM2 = 0x00020100;

    /**
     * SM2_1 算法
     */
    public static final int SGD_SM2_1 = 0x00020200;

    /**
     * SM2_3 算法
     */
    public static final int SGD_SM2_3 = 0x00020800;

    /**
     * SMS4_ECB 算法
     */
    public static final int SGD_SM4_ECB = 0x00000401;

    /**
     * SMS4_CBC 算法
     */
    public static final int SGD_SM4_CBC = 0x00000402;

    /**
     * SMS4_CFB 算法
     */
    public static final int SGD_SM4_CFB = 0x00000404;

    /**
     * SMS4_OFB 算法
     */
    public static final int SGD_SM4_OFB = 0x00000408;

    /**
     * SM3 算法
     */
    public static final int SGD_SM3 = 0x00000001;

    /**
     * SM2_2 算法
     */
    public static final int SGD_SM2_2 = 0x00020400;

    /**
     * SM9 算法
     */
    public static final int SGD_SM9 = 0x00040100;

    /**
     * SM9_1 算法
     */
    public static final int SGD_SM9_1 = 0x00040200;

    /**
     * SM9_2 算法
     */
    public static final int SGD_SM9_2 = 0x00040400;

    /**
     * SM9_3 算法
     */
    public static final int SGD_SM9_3 = 0x00040800;

    /**
     * SHA1 算法
     */
    public static final int SGD_SHA1 = 0x00000002;

    /**
     * SHA256 算法
     */
    public static final int SGD_SHA256 = 0x00000004;

    /**
     * SHA224 算法
     */
    public static final int SGD_SHA224 = 0x00000008;

    /**
     * SHA384 算法
     */
    public static final int SGD_SHA384 = 0x00000010;

    /**
     * SHA512 算法
     */
    public static final int SGD_SHA512 = 0x00000020;

    /**
     * SM3_RSA 算法
     */
    public static final int SGD_SM3_RSA = 0x00010001;

    /**
     * SHA1_RSA 算法
     */
    public static final int SGD_SHA1_RSA = 0x00010002;

    /**
     * SHA1_MAC 算法
     */
    public static final int SGD_SHA1_MAC = 0x00010012;

    /**
     * SHA256_RSA 算法
     */
    public static final int SGD_SHA256_RSA = 0x00010004;

    /**
     * SHA256_MAC 算法
     */
    public static final int SGD_SHA256_MAC = 0x00010014;

    /**
     * SHA224_RSA 算法
     */
    public static final int SGD_SHA224_RSA = 0x00010008;

    /**
     * SHA384_RSA 算法
     */
    public static final int SGD_SHA384_RSA = 0x00010010;

    /**
     * SHA512_RSA 算法
     */
    public static final int SGD_SHA512_RSA = 0x00010020;

    /**
     * SM3_SM2 算法
     */
    public static final int SGD_SM3_SM2 = 0x00020201;

    /**
     * SM3_MAC 算法
     */
    public static final int SGD_SM3_MAC = 0x00020211;

    /**
     * SM3_SM9 算法
     */
    public static final int SGD_SM3_SM9 = 0x00040201;

    /**
     * AES_ECB 算法
     */
    public static final int SGD_AES_ECB = 0x10000401;

    /**
     * AES_CBC 算法
     */
    public static final int SGD_AES_CBC = 0x10000402;

    /**
     * AES_CFB 算法
     */
    public static final int SGD_AES_CFB = 0x10000404;

    /**
     * AES_OFB 算法
     */
    public static final int SGD_AES_OFB = 0x10000408;

    /**
     * AES_MAC 算法
     */
    public static final int SGD_AES_MAC = 0x10000410;

    /**
     * AES_CTR 算法
     */
    public static final int SGD_AES_CTR = 0x10000420;

    /**
     * AES_BC 算法
     */
    public static final int SGD_AES_BC = 0x10000440;

    /**
     * AES_OFBNLF 算法
     */
    public static final int SGD_AES_OFBNLF = 0x10000480;

    /**
     * AES_XTS 算法
     */
    public static final int SGD_AES_XTS = 0x11000400;

    /**
     * AES_GCM 算法
     */
    public static final int SGD_AES_GCM = 0x12000400;

    /**
     * AES_CCM 算法
     */
    public static final int SGD_AES_CCM = 0x14000400;

    /**
     * 3DES_ECB 算法
     */
    public static final int SGD_3DES_ECB = 0x10000801;

    /**
     * 3DES_CBC 算法
     */
    public static final int SGD_3DES_CBC = 0x10000802;

    /**
     * 3DES_CFB 算法
     */
    public static final int SGD_3DES_CFB = 0x10000804;

    /**
     * 3DES_OFB 算法
     */
    public static final int SGD_3DES_OFB = 0x10000808;

    /**
     * 3DES_MAC 算法
     */
    public static final int SGD_3DES_MAC = 0x10000810;
}
