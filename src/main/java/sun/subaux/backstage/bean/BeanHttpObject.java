package sun.subaux.backstage.bean;

import com.alibaba.fastjson.JSON;

/**
 * The backstage envelope: code 0 is success, message tells why not, data is the payload (a JSON
 * object, array or value as fastjson parsed it, so its toString() is JSON text again).
 */
public class BeanHttpObject {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
