package cn.org.bjca.hsm.client.constants;

/**
 * 硬件密码服务模块相关算法
 */
public class BJCA_Type
{
	/** SM4 ( CBC )*/
	public static final int BCA_ALGO_SM4_CBC	=400		;

	/** SM4 ( ECB )*/
	public static final int BCA_ALGO_SM4_ECB	=401		;

	/** 3DES(168)-Trip DES */
	public static final int BCA_ALGO_3DES_3KEY	=102		;

	/** 3DES(168)-Trip DES ECB */
	public static final int BCA_ALGO_3DES_3KEY_ECB	=1021	;//1021

	/** 3DES(168)-Trip DES CBC */
	public static final int BCA_ALGO_3DES_3KEY_CBC	=1022	;//1022
	/**
	 * AES256 -CBC
	 */
	public static final int BCA_ALG0_AES_256_CBC	 = 1062	;
	/**
	 * AES256 -ECB
	 */
	public static final int BCA_ALG0_AES_256_ECB	 = 1061	;

}
