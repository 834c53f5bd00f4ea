/*
 * Converts between Java primitives and fixed-width big-endian byte arrays, zeroes, reverses and
 * Java-serializes byte arrays, and streams files through a digest. The int and long helpers rely
 * on ByteBuffer's default big-endian order, so intToByte pairs with byteToInt and longToByte pairs
 * with byteToLong. The two instance hashing methods read the file in 128 KiB blocks and pick a JDK
 * MessageDigest or DigestUtil by algorithm name. On the DigestUtil path, three Base64 fields from
 * pubInfoStr are decoded and given to addId before any file data. Errors raised while reading or
 * digesting are logged and turned into a null return.
 */
package cn.org.bjca.hsm.client.utils;

import bjca.org.util.LoggerUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
*字节数组相关操作工具类
*包括普通的基本类型和字节数据的转换，文件摘要算法，字节数据转换成对象，对象转换成字节数据，数组
*拷贝，字节数据的颠倒顺序<br>
*/
public class ArrayByteUtil {
    
    /**
     * 重置字节数组的元素，对作为临时敏感参数是有用的
     * @param bytes 需要重置的数组（一般在使用结束后，内存中清除敏感参数以防盗取）
     */
    public static void resetBytes(byte[] bytes){
    	// A null array is ignored; otherwise every element is set to zero in place, so the
    	// caller's own array is cleared and no copy is made.
    	if(bytes==null) return;
    	int byteLen = bytes.length;
    	for(int i=0;i<byteLen;i++) bytes[i] = 0;
    }
    
    /**
     * boolean转换成一个字节的byte数组
     * @param inData 待转换的boolean数据
     * @return 转换后的一个元素的字节数组
     */
    public static byte[] booleanToByte(boolean inData) {
        // true maps to 1 and false to 0, the encoding byteToBoolean reads back.
        byte isSuccessByte = (byte) (inData ? 1 : 0 );
        byte[] outDataByte = new byte[1];
        outDataByte[0] = isSuccessByte;
        return outDataByte;
    }
    
    /**
     * 字节数组转成boolean，只取第一个元素
     * @param inData 待转换的字节数组
     * @return boolean类型结果，第一个元素为1时返回true
     */
    public static boolean byteToBoolean(byte[] inData ) {
        // Only a first byte of exactly 1 gives true, so 2 or -1 give false; an empty array throws
        // ArrayIndexOutOfBoundsException and null throws NullPointerException.
        if (inData[0] == 1 ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * int转换成4个字节的byte数组
     * @param inData 待转换的int数据
     * @return 转换后的4个元素的字节数组
     */
    public static byte[] intToByte(int inData) {
        // ByteBuffer writes big-endian by default, so 100 becomes 00 00 00 64 and -1 becomes FF FF
        // FF FF; array() returns the 4-byte backing array.
        ByteBuffer byteBuf = ByteBuffer.allocate(4);
        byteBuf.putInt(inData);
        byte[] outData = byteBuf.array();
        return outData;
    }
    
    /**
     * 字节数组转成int，数组长度不能超过4
     * @param inData 待转换的字节数组
     * @return int类型结果
     */
    public static int byteToInt(byte[] inData) {
        ByteBuffer byteBuf = ByteBuffer.allocate(4);
        // Input is written from index 0 and the int is read from index 0, so a short array lands
        // in the high bytes: {0x01, 0x02} gives 0x01020000, not 0x0102; more than 4 bytes throws
        // BufferOverflowException.
        byteBuf.put(inData);
        int outData = byteBuf.getInt(0);
        return outData;
    }
    
    /**
     * long转换成8个字节的byte数组
     * @param inData 待转换的long数据
     * @return 转换后的8个元素的字节数组
     */
    public static byte[] longToByte(long inData) {
        // Same big-endian layout as intToByte, over 8 bytes.
        ByteBuffer byteBuf = ByteBuffer.allocate(8);
        byteBuf.putLong(inData);
        byte[] outData = byteBuf.array();
        return outData;
    }
    
    /**
     * 字节数组转成long，数组长度不能超过8
     * @param inData 待转换的字节数组
     * @return long类型结果
     */
    public static long byteToLong(byte[] inData) {
        ByteBuffer byteBuf = ByteBuffer.allocate(8);
        // As in byteToInt, a shorter array fills the high-order bytes and the rest stay zero; more
        // than 8 bytes throws BufferOverflowException.
        byteBuf.put(inData);
        long outData = byteBuf.getLong(0);
        return outData;
    }
    
    /**
     * 对文件进行摘要计算
     * @param alg 参与计算的算法，“RSA”或“ECC”
     * @param sFilePath 需要计算摘要的文件路径
     * @param pubInfoStr 计算摘要需要的参数
     * @return 返回摘要值
     */
    public byte[] hashFile(String alg, String sFilePath, String pubInfoStr) {
        
        // Any alg other than RSA or ECC skips both branches and reaches the final null return
        // without opening the file.
        if ("RSA".equals(alg)) {
            InputStream in = null;
            try {
                // The RSA branch hashes only the raw file content with SHA-1 and returns the
                // 20-byte digest.
                MessageDigest md = MessageDigest.getInstance("SHA1");
                in = new FileInputStream(sFilePath);
                int blockSize = 1024 * 128;
                byte inBytes[] = new byte[blockSize];
                int len;
                // read returns the count it actually filled, so only the first len bytes go into
                // the digest; otherwise the last short block would add stale bytes from the
                // previous read.
                while ((len = in.read(inBytes)) != -1) {
                    md.update(inBytes, 0, len);
                }
                byte[] hashValue = md.digest(); 
                return hashValue;
            }
            catch (Exception e) {
                // I/O and algorithm errors are logged at both levels and swallowed, so control
                // falls through to return null.
                LoggerUtil.debuglog("Hash file error!", e);
                LoggerUtil.errorlog("Hash file error!", e);
            }
            finally {
                // The stream is closed whether hashing succeeded or not; a close failure is only
                // logged and does not change the returned digest.
                try {
                    if(in!=null)
                        in.close();
                }
                catch (Exception ex) {
                	LoggerUtil.debuglog("Close FileInputStream error!", ex);
                	LoggerUtil.errorlog("Close FileInputStream error!", ex);
                }
            }
        } 
        
        else if ("ECC".equals(alg)) {
            Base64Util base64U = new Base64Util();
            ArrayList pubInfoList = new ArrayList();
            // StringTokenizer treats each '#' character as a delimiter, so '###' and a single '#'
            // both separate fields and empty fields are dropped; a field that fails to decode is
            // stored as null.
            StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
            while (pubInfoSt.hasMoreElements()) {
                String pubInfo = pubInfoSt.nextElement().toString();
                byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
                pubInfoList.add(pubInfoByte);
            }
            
            // Fields 0, 1 and 2 are read as x, y and id. These steps run outside the try, so a
            // null pubInfoStr, fewer than three fields or an undecodable field throws to the
            // caller instead of returning null. BigInteger reads the bytes as signed two's
            // complement, so a first byte of 0x80 or more gives a negative value.
            byte[] xByte = (byte[]) pubInfoList.get(0);
            BigInteger xBigInt = new BigInteger(xByte);
            byte[] yByte = (byte[]) pubInfoList.get(1);
            BigInteger yBigInt = new BigInteger(yByte);
            byte[] idByte = (byte[]) pubInfoList.get(2);
            InputStream in = null;
            byte[] bHash = null;
            try{
                // doFinal writes the result into this 32-byte buffer starting at offset 0.
                bHash = new byte[32];

                DigestUtil digestU = new DigestUtil();
                // addId runs before any file bytes reach update, so x, y and id enter the digest
                // ahead of the file content.
                digestU.addId(xBigInt, yBigInt, idByte);
                
                in = new FileInputStream(sFilePath);
                int blockSize = 1024*128;
                byte inBytes[] = new byte[blockSize];
                int len;
                while((len=in.read(inBytes))!=-1) {
                    digestU.update(inBytes,0,len);
                }
                digestU.doFinal(bHash, 0);
                return bHash;
            }
            catch (Exception e) {
                LoggerUtil.debuglog("Hash file error!", e);
                LoggerUtil.errorlog("Hash file error!", e);
            }
            finally {
                try {
                    if (in != null)
                        in.close();
                }
                catch (Exception ex) {
                    LoggerUtil.debuglog("Close FileInputStream error!", ex);
                    LoggerUtil.errorlog("Close FileInputStream error!", ex);
                }
            }
             
        }
        return null;
    }

    
    /**
     * 对文件进行摘要计算
     * @param alg 参与计算的算法，使用应用软件算法，“SM3”，“SHA1”，“SHA256”
     * @param sFilePath 需要计算摘要的文件路径
     * @param pubInfoStr 计算摘要需要的参数(若为"SM3"需要提供)
     * @return 返回摘要值
     */
    public byte[] hashFileByAppAlg(String alg, String sFilePath, String pubInfoStr) {
        // Repeats the ECC path of hashFile step for step: same '###' field parsing, same x, y, id
        // order, same addId-then-update sequence and 32-byte result.
        if ("SM3".equals(alg)) {
            Base64Util base64U = new Base64Util();
            ArrayList pubInfoList = new ArrayList();
            StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
            while (pubInfoSt.hasMoreElements()) {
                String pubInfo = pubInfoSt.nextElement().toString();
                byte[] pubInfoByte = base64U.BJS_DecodeBase64(pubInfo);
                pubInfoList.add(pubInfoByte);
            }
            
            byte[] xByte = (byte[]) pubInfoList.get(0);
            BigInteger xBigInt = new BigInteger(xByte);
            byte[] yByte = (byte[]) pubInfoList.get(1);
            BigInteger yBigInt = new BigInteger(yByte);
            byte[] idByte = (byte[]) pubInfoList.get(2);
            InputStream in = null;
            byte[] bHash = null;
            try{
                bHash = new byte[32];

                DigestUtil digestU = new DigestUtil();
                digestU.addId(xBigInt, yBigInt, idByte);
                
                in = new FileInputStream(sFilePath);
                int blockSize = 1024*128;
                byte inBytes[] = new byte[blockSize];
                int len;
                while((len = in.read(inBytes))!=-1) {
                    digestU.update(inBytes, 0, len);
                }
                digestU.doFinal(bHash, 0);
                
                return bHash;
            }
            catch (Exception e) {
                LoggerUtil.debuglog("Hash file error!", e);
                LoggerUtil.errorlog("Hash file error!", e);
            }
            finally {
                try {
                    if (in != null)
                        in.close();
                }
                catch (Exception ex) {
                    LoggerUtil.debuglog("Close FileInputStream error!", ex);
                    LoggerUtil.errorlog("Close FileInputStream error!", ex);
                }
            }
        } 
        
        else if ("SHA1".equals(alg) || "SHA256".equals(alg)) {
            // SHA1 and SHA256 are mapped to the JDK standard names SHA-1 and SHA-256 before the
            // lookup; any other alg returns null.
            String algorithm = "SHA1".equals(alg)? "SHA-1": "SHA-256";
            InputStream in = null;
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                in = new FileInputStream(sFilePath);
                int blockSize = 1024*128;
                byte inBytes[] = new byte[blockSize];
                int len;
                while ((len = in.read(inBytes)) != -1) {
                    md.update(inBytes, 0, len);
                }
                byte[] hashValue = md.digest(); 
                
                return hashValue;
            }
            catch (Exception e) {
                LoggerUtil.debuglog("Hash file error!", e);
                LoggerUtil.errorlog("Hash file error!", e);
            }
            finally {
                try {
                    if(in!=null)
                        in.close();
                }
                catch (Exception ex) {
                    LoggerUtil.debuglog("Close FileInputStream error!", ex);
                    LoggerUtil.errorlog("Close FileInputStream error!", ex);
                }
            }
        }
        
        return null;
    }

    /** 
     * 字节数据转换成对象
     * @param bytes 字节类型Byte数组
     * @return 转换后的对象Object类
     * @throws Exception 转变对象过程中出现的异常
     */
    public static Object bytesToObject(byte[] bytes) throws Exception {
         
        // Reads exactly one object from the start of bytes and ignores anything after it;
        // truncated or non-serialization data throws, and a class not on the classpath throws
        // ClassNotFoundException.
        ByteArrayInputStream in = new ByteArrayInputStream(bytes) ;
        ObjectInputStream sIn = new ObjectInputStream(in); 
        
        return sIn.readObject();
        
    }
    
    /** 
     * 对象转换成字节数据
     * @param obj 对象Object类
     * @return 转换后的字节类型Byte数组
     * @throws Exception 转变对象过程中出现的异常
     */
    public static byte[] objectToBytes(Object obj) throws Exception {
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream sOut=new ObjectOutputStream(out);
        sOut.writeObject(obj);
        // flush pushes ObjectOutputStream's buffered block data into out; without it toByteArray
        // may hold only the stream header and miss the object's bytes.
        sOut.flush();
        
        byte[] bytes = out.toByteArray();
        return bytes;
     }
    
    /**
     * 对字节数据进行顺序颠倒
     * @param before （顺着记录存储）
     * @return after （颠倒顺序后）
     */
    public static byte[] revertOrder(byte[] before) {
        // Copies one byte at a time from the tail, so {1, 2, 3} becomes {3, 2, 1}; the input is
        // left unchanged and an empty array gives an empty array.
        byte[] after = new byte[before.length];
         
        for (int i=0;i<before.length;i++){
            System.arraycopy(before, before.length-i-1, after, i, 1);
        }
        return after;
    }
    
    public static void main(String[] args) {
        // Prints 100 twice, once through intToByte and once built by shifts with the most
        // significant byte at index 0; both show 00 00 00 64, which confirms the big-endian
        // layout.
        PrintUtil.printWithHex(intToByte(100));
        
        byte[] bytes = new byte[4];  
        for(int i=0;i<4;i++) {  
            bytes[3-i]=(byte)((100>>8*i)&0xff); 
        }  
        PrintUtil.printWithHex(bytes);
    }
}
