/*
 * Turns connectivity broadcasts into delayed checks. Each onReceive stores the context and posts a
 * check to run two seconds later on a Handler. The check scans every network reported by
 * ConnectivityManager for one in the CONNECTED state. A change between connected and disconnected
 * is sent on the event bus as a NetworkStateEvent and logged. The last state and the first-check
 * flag are static, so all instances of the receiver share them. The first check only records the
 * state and sends no event.
 */
package com.android.base.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.eightbitlab.rxbus.Bus;
import com.orhanobut.logger.Logger;

import event.NetworkStateEvent;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static int lastNetworkState = -1;//保存上一次网络的状态，（-1：无网，1：有网）
    private static boolean firstCheck=true;
    private Context context;
    /**
     * The runnable only sends message 1; handleMessage does not read the message and treats any
     * message as a request to check.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the receiver, so
     * checks run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isNetworkConnected()) {//未连接网络
                // A loss is reported only when the previous state was connected. Repeated
                // disconnected results stay silent.
                if (lastNetworkState != -1) {
                    Bus.INSTANCE.send(new NetworkStateEvent(false));
                    Logger.d("网络中断");
                }
                lastNetworkState = -1;
            } else {//连接网络
                if (lastNetworkState != 1 && !firstCheck) {//不是第一次检查就给提示
                    Bus.INSTANCE.send(new NetworkStateEvent(true));
                    Logger.d("网络已连接");
                }
                lastNetworkState = 1;
            }
            // Cleared after the first check whatever its result, so later reconnections are
            // reported.
            firstCheck =false;
        }
    };

    // 该方法实现网络状况检查
    private boolean isNetworkConnected() {// 判断是否有网络
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {// 注意，这个判断一定要的，不然会出现空指针的异常情况
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Each broadcast posts another runnable, and pending ones are not removed. A burst of
            // broadcasts therefore gives several checks, but the state comparison keeps equal
            // results from sending repeated events.
            this.context = context;
            //延迟检查网络状态
            handler.postDelayed(checkRunnable, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
