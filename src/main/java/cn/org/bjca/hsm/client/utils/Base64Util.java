/*
 * Base64 encoding and decoding for streams and for byte arrays or strings, using the JDK MIME
 * codec everywhere except BJS_EncodeBase64, which uses Bouncy Castle's Base64Encoder. The stream
 * methods first buffer the whole input in memory through readAll and then convert it in one call.
 */
package cn.org.bjca.hsm.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.bouncycastle.util.encoders.Base64Encoder;

/**
 * 单纯的Base64编解码，提供使用流和直接使用字节数据进行编解码
 */
public class Base64Util {
    /**
     * 对输入流中的数据进行Base64编码，并存入输出流
     * @param inStream（待编码的信息流）
     * @param outStream（存储编码数据的信息流）
     */
    public void base64Encode(InputStream inStream, OutputStream outStream) throws IOException{
        // Output is wrapped into 76-character lines joined by the platform line separator, with
        // one more separator written at the end; empty input writes nothing.
        byte[] data = readAll(inStream);
        if (data.length > 0) {
            String lineEnd = System.lineSeparator();
            outStream.write(Base64.getMimeEncoder(76, lineEnd.getBytes()).encode(data));
            outStream.write(lineEnd.getBytes());
        }
    }

    /**
     * 对输入流中的数据进行Base64解码，并存入输出流
     * @param inStream（待解码的信息流）
     * @param outStream（存储解码数据的信息流）
     */
    public void base64Decode(InputStream inStream, OutputStream outStream) throws IOException{
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // output of base64Encode decodes back to the original bytes.
        outStream.write(Base64.getMimeDecoder().decode(readAll(inStream)));
    }

    private static byte[] readAll(InputStream inStream) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = inStream.read(buffer)) != -1; ) {
            data.write(buffer, 0, len);
        }
        return data.toByteArray();
    }

    /**
     * 对字节数组进行Base64编码
     * @param data（待转换的字节数组）
     * @return String 编码后的字符串
     */
    public String BJS_EncodeBase64(byte[] data) {
        OutputStream out = new ByteArrayOutputStream();
        Base64Encoder base64En = new Base64Encoder();
        try {
            // Encoded bytes collect in memory and become a String in the platform default charset;
            // an IOException is printed and whatever was written so far is returned.
            base64En.encode(data, 0, data.length, out);
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * 对字节数组前len长的数据进行Base64编码
     * @param data（待转换的字节数组）
     * @param len  （待转换的长度）
     * @return String 编码后的字符串
     */
    public String BJS_EncodeBase64(byte[] data, int len) {
        OutputStream out = new ByteArrayOutputStream();
        Base64Encoder base64En = new Base64Encoder();
        try {
            // Only data[0] to data[len-1] are encoded.
            base64En.encode(data, 0, len, out);
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * 对字符串进行Base64解码
     * @param data（待解码的字符串）
     * @return byte[] 解码后的字节，若失败返回null
     */
    public byte[] BJS_DecodeBase64(String data) {
        byte[] bData = null;
        try {
            // Invalid Base64 makes decode throw IllegalArgumentException and a null string throws
            // NullPointerException; both are printed here, so the method returns null.
            bData = Base64.getMimeDecoder().decode(data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bData;
    }
}
