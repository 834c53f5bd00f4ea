/*
 * Builds log and error text for the client: a one-line failure record, a readable dump of method
 * arguments, and a message chosen by numeric state code. getErrMsgByStateId first matches the
 * named StateConstant codes. Codes in the 10010 to 10039 range are then read as parameter errors,
 * with the last digit giving the parameter index. makeParamValidator hands out a fresh
 * ParamValidator so each check starts with its own result.
 */
package cn.org.bjca.hsm.client.utils;

import cn.org.bjca.hsm.client.constants.StateConstant;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * 用于异常日志的自定义
 */
public class MsgUtil {

    /**
     * 描述当接口调用失败时的异常情况，日志格式为：接口{0}调用失败：[stateId={1},errMsg={2},detailMsg={3}]
     * @param stateId 异常id
     * @param errMsg 异常实体信息
     * @param detailMsg 异常提示信息
     * @param methodName 方法名
     * @return  返回日志信息
     */
    public static String makeErrorLog(int stateId, String errMsg, String detailMsg, String methodName) {
        // The {1,number,#} pattern prints stateId without grouping separators, so 10031 appears as
        // 10031 rather than 10,031; null strings appear as the text null.
        return MessageFormat.format("接口{0}调用失败：[stateId={1,number,#},errMsg={2},detailMsg={3}]",
                methodName, stateId, errMsg, detailMsg);
    }

    /**
     * 格式化归档方法请求参数的日志内容
     * @param params 方法请求参数列表
     * @return  返回参数的日志内容
     */
    public static String makeParamsLog(Object... params) {
        // A null params array, as from makeParamsLog((Object[]) null), yields an empty string,
        // while a single null element prints as param0=null.
        StringBuffer paramLog = new StringBuffer();
        if (params != null) {
            int paramNum = params.length;
            paramLog.append("方法参数个数为" + paramNum + "个，请求数据为[");
            for (int i = 0; i < paramNum; i++) {
                String formatParam = null;
                // 区分处理字节数组和其他Object类型的数据
                if (params[i] instanceof byte[]) {
                    // Byte arrays print their element values, e.g. {1, 2} as [1, 2], instead of an
                    // identity string; for "a" and {1, 2} the entries read param0=a,param1=[1, 2].
                    byte[] paramBytes = (byte[])params[i];
                    formatParam = Arrays.toString(paramBytes);
                } else {
                    formatParam = String.valueOf(params[i]);
                }
                
                paramLog.append("param").append(i).append("=").append(formatParam);
                // Commas go only between entries, none after the last.
                if (i < paramNum - 1) {
                    paramLog.append(",");
                }
            }
            paramLog.append("]");
        }
        
        return paramLog.toString();
    }
    
    /**
     * 返回承载的错误信息
     * @param stateId 异常id
     * @return 承载的错误信息
     */
    public static String getErrMsgByStateId(int stateId) {
        // This fallback text is kept when no case or range below matches.
        String errMsg = MessageFormat.format("超出预期的错误码(stateId={0,number,#})", stateId);
        
        // Named constants are tried first, so a StateConstant whose value lies in 10010 to 10039
        // gets its case text, not the range text in default.
        switch (stateId) {
        
            case StateConstant.ERR_PARAM_NUM_NOT_ENOUGH:
                errMsg = "参数传递个数与服务期望不符";
                break;
        
            case StateConstant.normal_return_null:
                errMsg = "服务返回空值，查询结果为空";
                break;
        
            case StateConstant.ERR_PARAM_TYPE_CONVERSION:
                errMsg = "服务端参数类型转换错误";
                break;
        
            case StateConstant.SDF_KEYPAIR_NOT_EXIST:
                errMsg = "索引位置密钥不存在";
                break;
                
            case StateConstant.ERR_SYSTEM_SERVICE_UNAVAILABLE:
                errMsg = "服务不可用";
                break;
                
            case StateConstant.ERR_SYSTEM_MSG_RECEIVE_UNCOMPLETED:
                errMsg = "服务接收消息不完整";
                break;
                
            case StateConstant.ERR_SYSTEM_CODE_UNSUPPORTED:
                errMsg = "系统编码不被服务支持";
                break;
                
            case StateConstant.ERR_SYSTEM_BASE64:
                errMsg = "服务Base64编解码错误";
                break;
                
            case StateConstant.ERR_BIZ_DEAL_EXCEPTION:
                errMsg = "服务业务处理过程异常";
                break;
                
            case StateConstant.ERR_BIZ_DEAL_FAIL:
                errMsg = "服务业务处理失败";
                break;
            
            case StateConstant.ERR_BIZ_ID_UNSUPPORTED:
                errMsg = "业务ID不被服务支持";
                break;
                
            case StateConstant.ERR_FILE_NOT_FOUND:
                errMsg = "服务不存在系统文件";
                    break;
                    
            case StateConstant.ERR_FILE_CREATE_READ_STREAM:
                errMsg = "服务创建读文件流对象错误";
                break;
            
            case StateConstant.ERR_FILE_CLOSE_READ_STREAM:
                errMsg = "服务关闭读文件流对象错误";
                break;
            
            case StateConstant.ERR_FILE_CREATE_WRITE_STREAM:
                errMsg = "服务创建写文件流对象错误";
                break;
            
            case StateConstant.ERR_FILE_CLOSE_WRITE_STREAM:
                errMsg = "服务关闭写文件流对象错误";
                break;
            
            case StateConstant.ERR_FILE_SAVE_FAIL:
                errMsg = "服务保存文件失败";
                break;
            
            case StateConstant.ERR_FILE_READ_FAIL:
                errMsg = "服务读取文件失败";
                break;
                
            case StateConstant.ERR_DB_OPERATE_EXCEPTION:
                errMsg = "服务数据库操作异常";
                break;
            
            case StateConstant.ERR_DB_SIGN_KEY_CERTS_NOT_EXIST:
                errMsg = "签名证书或密钥不存在";
                break;
                
            case StateConstant.ERR_DB_SIGN_KEY_CERTS_EXIST:
                errMsg = "签名证书或密钥已存在";
                break;
                
            case StateConstant.ERR_DB_SIGN_KEY_CERTS_SAVE_FAIL:
                errMsg = "签名证书或密钥保存失败";
                break;
                
            case StateConstant.ERR_DB_ENCRYPT_KEY_CERTS_NOT_EXIST:
                errMsg = "加密证书或密钥不存在";
                break;
               
            case StateConstant.ERR_DB_ENCRYPT_KEY_CERTS_EXIST:
                errMsg = "加密证书或密钥已存在";
                break;
                
            case StateConstant.ERR_DB_ENCRYPT_KEY_CERTS_SAVE_FAIL:
                errMsg = "加密证书或密钥保存失败";
                break;
                
            case StateConstant.ERR_DB_TS_KEY_CERTS_NOT_EXIST:
                errMsg = "时间戳证书或密钥不存在";
                break;
                
            case StateConstant.ERR_DB_TS_KEY_CERTS_EXIST:
                errMsg = "时间戳证书或密钥已存在";
                break;
                
            case StateConstant.ERR_DB_TS_KEY_CERTS_SAVE_FAIL:
                errMsg = "时间戳证书或密钥保存失败";
                break;
                
            case StateConstant.ERR_TCP_CONN_TIMEOUT:
                errMsg = "TCP连接超时";
                break;
                
            case StateConstant.ERR_TCP_CONN_REFUSED:
                errMsg = "TCP连接被拒绝";
                break;
                
            case StateConstant.ERR_TCP_CONN_INVALID:
                errMsg = "TCP连接不可用";
                break;
                    
                
            default:
                // Codes 10010 to 10019 report an over-long parameter whose index is the code minus
                // 10010, e.g. 10013 names parameter 3.
                if (stateId >= 10010 && stateId < 10020) {
                    errMsg = MessageFormat.format("第{0}个参数数据长度不合法，超出限制",
                            stateId - 10010);
                } else if (stateId >= 10020 && stateId < 10030) {
                	// In 10020 to 10029 the index is the code minus 10020, except 10021, which
                	// gets a fixed English message about the application name instead of naming
                	// parameter 1.
                	if(stateId == 10021){
                		errMsg = "The application name is not exist !";
                	}
                	else
                		errMsg = MessageFormat.format("第{0}个参数数据不被支持，超出指定范围",
                                    stateId - 10020);
                } else if (stateId >= 10030 && stateId < 10040) {
                    // 10030 carries no parameter index and gets the generic check-failed text;
                    // 10031 to 10039 name parameters 1 to 9.
                    int paramIndex = stateId - 10030;
                    
                    if (paramIndex > 0) {
                        errMsg = MessageFormat.format("第{0}个参数数据校验不通过", paramIndex);
                    } else {
                        errMsg = "参数数据校验不通过";
                    }
                }
                break;
        }
        
        return errMsg;
    }
    

    /**
     * 方法入参的运行时校验器
     *
     * @return  ParamValidator
     */
    public static ParamValidator makeParamValidator() {
        // A new validator is returned on each call because ParamValidator keeps its failure flag
        // and messages across checks.
        return new ParamValidator();
    }
}
