// Stand-in for Umeng one-click verify's custom view click (see com.umeng.umverify.UMVerifyHelper).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
