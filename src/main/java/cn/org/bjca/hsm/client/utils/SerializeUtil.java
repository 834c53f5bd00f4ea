/*
 * Turns an object into Java serialization bytes with ObjectOutputStream and back with
 * ObjectInputStream. Null passes through both ways: serializeObject(null) gives null, and
 * deSerilizeObject of that gives null again.
 */
package cn.org.bjca.hsm.client.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 进行对象的序列化与反序列化处理。对象序列化四在对象间相互转换，以及存储。反序列化是从字节数据中将类重新加载入类加载器中，可以在客户端进行相关操作
 */
public class SerializeUtil {

    /**
     * 对象序列化，即单个对象的输出
     * @param object 输出对象
     * @return 字节数组
     * @throws IOException 生成对象流时的异常
     */
    public static byte[] serializeObject(Object object) throws IOException {
        // A null object returns before any stream is created.
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream ous = new ObjectOutputStream(bos);
        ous.writeObject(object);
        // Flushing and closing before toByteArray make sure all buffered object data has reached
        // bos.
        ous.flush();
        ous.close();
        byte[] objectBytes = bos.toByteArray();
        return objectBytes;
    }

    /**
     * 对象的反序列化，从字节数据中加载对象的重新构造
     * @param objectBytes 需要被加载的字节数据
     * @return object 存储对象
     * @throws IOException 创建对象流时的异常
     * @throws ClassNotFoundException 试图加载的类没有找到
     */
    public static Object deSerilizeObject(byte[] objectBytes) throws IOException, ClassNotFoundException {
        // An empty array is treated like null, instead of failing with an EOFException on the
        // missing stream header.
        if (objectBytes == null || objectBytes.length == 0) {
            return null;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(objectBytes);
        ObjectInputStream ois = new ObjectInputStream(bis);
        // A class missing from the classpath raises ClassNotFoundException, which reaches the
        // caller.
        Object object = ois.readObject();
        ois.close();
        return object;
    }
}
