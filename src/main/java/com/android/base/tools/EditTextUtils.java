/*
 * Reports whether an EditText holds nothing but whitespace. A null view returns false, so callers
 * cannot treat null as empty.
 */
package com.android.base.tools;

import android.widget.EditText;

public class EditTextUtils {
    /**
     * 判断输入内容是否为空
     */
    public static boolean isEmpty(EditText editText) {
        if (editText == null) {
            return false;
        }

        if (editText == null || editText.getText().toString().trim().equals("")) {
            //输入为空
            return true;
        } else {
            //输入不为空
            return false;

        }

    }
}
