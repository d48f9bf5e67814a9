package art.agan.BenbenVR.common.network.utils;

/**
 * 沟通返回码转换判断
 */
public class ResultCodeUtil {

    /**
     * 判断返回码是否成功
     *
     * @param resCode 返回码
     * @return Boolean 是否成功
     */
    public static boolean isSuccess(int resCode) {
        return 200 == resCode;
    }
}
