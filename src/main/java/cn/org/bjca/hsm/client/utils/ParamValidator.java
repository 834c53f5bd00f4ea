package cn.org.bjca.hsm.client.utils;

/**
 * 方法参数校验器
 */
public class ParamValidator {
    private int validState = 0; // 0表示校验通过，1表示校验不通过
    private StringBuffer validRes = new StringBuffer(); // 用于存放校验不通过的描述
    
    /**
     * 检查Object对象不能为空，不为空通过
     * @param paramName 参数名
     * @param paramObj  参数值
     * @return 返回ParamValidator
     */
    public ParamValidator checkObjNotNull(String paramName, Object paramObj) {
        if (paramObj == null) {
            validRes.append("param ").append(paramName).append(" can't be null;");
            validState = 1;
        }
        
        return this;
    }
    
    /**
     *
     * 检查String对象不能为空，非空通过
     * @param paramName 参数名
      * @param paramVal  参数值
     * @return 返回ParamValidator
     */
    public ParamValidator checkStringNotNull(String paramName, String paramVal) {
        if (paramVal == null || "".equals(paramVal)) {
            validRes.append("param ").append(paramName).append(" can't be null;");
            validState = 1;
        }
        
        return this;
    }
    
    /**
     * 检查byte数组对象不能为空，非空通过
     * @param paramName， 参数名
     * @param paramVal 参数值
     * @return 返回ParamValidator类对象
     */
    public ParamValidator checkBytesNotNull(String paramName, byte[] paramVal) {
        if (paramVal == null || paramVal.length == 0) {
            validRes.append("param ").append(paramName).append(" can't be null;");
            validState = 1;
        }
        
        return this;
    }
    
    /**
     * 返回校验结果
     * @return  int类型结果 0表示校验通过，1表示校验不通过
     */
    public int getValidState() {
        return validState;
    }
    
    /**
     * 用于判断方法参数校验是否不通过
     * @return  boolean类型结果
     */
    public boolean notValid() {
        return validState == 1;
    }
    
    /**
     *
     * 返回校验不通过的信息
     * @return  String类型
     */
    public String getValidRes() {
        return validRes.toString();
    }
}
