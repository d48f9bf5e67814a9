// Stand-in for Umeng one-click verify's page control listener (see com.umeng.umverify.UMVerifyHelper).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
