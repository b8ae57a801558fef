/*
 * Acts as an inactivity countdown: while it runs it keeps Utils.sessionAlive true and
 * PaySession.responseCode at 0000, and on expiry it switches them to false and 1010, which the
 * payment and query tasks read to skip requests and choose their error dialog.
 */
package com.lanvilio.umspay.other;

import android.os.CountDownTimer;

import com.lanvilio.umspay.util.Utils;

public class ConnectionTimer extends CountDownTimer {

    /**
     * @功    能：构造一个CountDownTimer对象
     * @参    数：long millisInFuture : 定时器能够运行的总时间
     * long countDownInterval : 定时器每次运行的间隔时长
     */
    public ConnectionTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override   //方法onFinish()是在定时器运行结束时调用
    public void onFinish() {
        Utils.sessionAlive = false;
        PaySession.responseCode = "1010"; //由于用户长时间未操作，返回商户
    }

    @Override   //方法onTick(long millisUntilFinished)是在定时器每次运行间隔调用
    public void onTick(long millisUntilFinished) {
        Utils.sessionAlive = true;
        PaySession.responseCode = "0000"; //网络连接超时，请重试！
    }
}
