package com.lanvilio.umspay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.umspay.other.AppConfig;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.other.SdkHolder;
import com.lanvilio.umspay.util.Utils;

/**
 * 显示支付结果的Activity
 *
 */
public class UmsPayResultWuActivity extends Activity implements
        View.OnClickListener {

    private RelativeLayout re_reture_merchant;
    private ImageView imagexk;
    private TextView tv_jieguo;
    private TextView tv_yuanyin;
    private TextView tv_yuanyintwo;
    private Button ig_btn_icon14;
    private TextView tv_merchant;
    private TextView tv_money;
    private TextView tv_orderId;
    private TextView tv_ordertime;
    private TextView tv_orderinfo;

    /**
     * 作用说明： 结束所有Activity并清除相关列表
     *
     */
    public void finishAll() {
        Utils.buildPayResult();
        for (int i = 0; i < PaySession.pendingActivities.size(); i++) {
            ((Activity) PaySession.pendingActivities.get(i)).finish();
        }
        PaySession.pendingActivities.clear();
        finish();
        MainActivity.cardNumbers.clear();
        MainActivity.cardTexts.clear();
    }

    /**
     * 重写back键事件
     */
    @Override
    public void onBackPressed() {
        finishAll();
    }

    /**
     * onClick 作用说明： 响应结束按钮和“拨打电话”按钮的单击事件
     *
     * @param v
     *            传入的View
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
                "ig_btn_icon14"))
            this.finishAll();
        else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
                "ib_dianhua")) {
            Intent callIntent = new Intent();
            callIntent.setAction(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + "95534"));
            this.startActivity(callIntent);
        }
    }

    /**
     * onCreate 作用说明： 主要完成界面的初始化和需显示数据的加载
     *
     * @param savedInstanceState
     *            传入的Bundle参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        this.setContentView(Utils.readConstantInt(Utils.rClassName, "layout",
                "umspay_pay_result"));

        PaySession.currentActivity = this;
        PaySession.appContext = this;
        re_reture_merchant = (RelativeLayout) this
                .findViewById(Utils.readConstantInt(Utils.rClassName, "id",
                        "re_reture_merchant"));
        tv_yuanyintwo = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_yuanyintwo"));
        tv_merchant = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_merchant"));
        tv_money = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_money"));
        tv_orderId = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_orderId"));
        tv_ordertime = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_ordertime"));
        tv_orderinfo = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_orderinfo"));
        tv_merchant.setText(SdkHolder.order.getMerchantName());
        tv_money.setText(AppConfig.formatAmount(SdkHolder.order.getMerchantOrderAmt()));
        tv_orderId.setText(SdkHolder.order.getMerchantOrderId());
        tv_ordertime.setText(Utils.formatDateTime(SdkHolder.order.getMerchantOrderTime()));
        tv_orderinfo.setText(SdkHolder.order.getMerchantOrderDesc());

        // 初始化界面图标显示及文字说明显示
        imagexk = (ImageView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "imagexk"));
        tv_jieguo = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_jieguo"));
        tv_yuanyin = (TextView) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "tv_yuanyin"));

        if (SdkHolder.payResult.getCode().equals("0000")) {
            // 支付成功
            imagexk.setBackgroundResource(Utils.readConstantInt(
                    Utils.rClassName, "drawable", "umspay_icon_paysuccessful"));
            PaySession.payResultMessage = "支付成功";
            PaySession.payResultCode = "0000";

            tv_jieguo.setText("支付成功");
            tv_yuanyintwo.setVisibility(View.GONE);

        } else {
            // 支付失败，未分类失败原因
            imagexk.setBackgroundResource(Utils.readConstantInt(
                    Utils.rClassName, "drawable", "umspay_icon_payfail"));
            PaySession.payResultMessage = "支付超时";
            PaySession.payResultCode = SdkHolder.payResult
                    .getCode();

            tv_jieguo.setText("支付超时");
            tv_yuanyin.setText(SdkHolder.payResult.getMessage());
            tv_yuanyintwo.setVisibility(View.VISIBLE);
        }

        // 注册监听事件
        ig_btn_icon14 = (Button) this.findViewById(Utils.readConstantInt(
                Utils.rClassName, "id", "ig_btn_icon14"));
        ig_btn_icon14.setOnClickListener(this);

        re_reture_merchant.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PaySession.currentActivity = this;
        PaySession.appContext = this;
    }
}
