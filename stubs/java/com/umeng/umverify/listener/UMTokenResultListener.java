// Stand-in for Umeng one-click verify's token listener (see com.umeng.umverify.UMVerifyHelper).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
