/*
 * Formats bytes as two-digit uppercase hexadecimal, each followed by a space, either printed to
 * standard output with a line break after every 16 bytes or returned as one string.
 */
package cn.org.bjca.hsm.client.utils;

/**
 * 字节数据与字符串的转换方便打印使用，将字节数据转换为16进制的格式
 */
public class PrintUtil {

    /**
     * 直接打印16进制格式的字节数据
     * @param data （输入的数据）
     */
    public static void printWithHex(byte[] data){
        StringBuilder str =new StringBuilder();
        int n;
        for( int i=1 ;i<=data.length;i++)
        {
            byte temp=data[i-1];
            // Masking with 0xf0 drops the sign extension of a negative byte before the shift, so
            // -1 (0xFF) gives 15 and then F.
            n=(temp&0xf0)>>4;
            str.append(IntToHex(n));
            n=temp&0x0f;
            str.append(IntToHex(n));
            str.append(" ");
            if((i)%16==0)
            {
                str.append("\n");
            }
        }
        System.out.println(str);
    }

    /**
     * 将16进制格式的字节数据以字符串的形式输出
     * @param data （输入变量）
     */
    public static String getHex(byte[] data){
        int n;
        String str = "";
        for( int i=1 ;i<=data.length;i++)
        {
            byte temp=data[i-1];
            n=(temp&0xf0)>>4;
            str += IntToHex(n);
            n=temp&0x0f;
            str += IntToHex(n);
            str += " ";
            // This 16-byte check adds nothing, so getHex returns one line with a trailing space.
            if((i)%16==0)
            {
                
            }
        }
        return str;
    }

    /**
     * 将10进制int型数字转换为16进制格式的字符
     */
    public static String IntToHex( int n){
        // Values outside 0 to 15 give an empty string rather than an error.
        if(n>15||n<0){
            return "";
        }

        if((n>=0)&&(n<=9)){
            return ""+n;
        }

        switch(n){
            case 10: return "A";
            case 11: return "B";
            case 12: return "C";
            case 13: return "D";
            case 14: return "E";
            case 15: return "F";
        }
        return "";
    }
    
    public static void main(String[] arg){
    	// In an ASCII-compatible default charset this prints 68 65 6C 6C 6F.
    	String hex = getHex("hello".getBytes());
    	System.out.println(hex);
    }
}
