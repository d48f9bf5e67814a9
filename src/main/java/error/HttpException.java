/*
 * Checked exception that carries a failure code beside the message; getCode exposes the code to
 * callers handling a failed request.
 */
package error;

/**
 * 请求失败: 接口返回码(网络错误为 -1)与提示
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
