/*
 * Runs CheckUtils.isMobile on one fixed number and prints Yes or No to standard output.
 */
package app.config;

import com.android.base.tools.CheckUtils;

public class PhoneCheckDemo {
    
    public static void main(String[] args) {
        String phone = "13800000000";
        boolean checkPhone = CheckUtils.isMobile(phone);
        System.out.println(checkPhone ? "Yes" : "No");
    }
}
