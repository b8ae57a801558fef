/*
 * Shows a modal prompt for the payment flow, with either one button or a two-button pair, and the
 * caller's action string decides what each button does. onCreate inflates the given layout, picks
 * which button group is visible and registers the dialog as click listener on all three buttons.
 * onClick then branches on the clicked view id and on action. The exit-style actions set
 * PaySession.payResultMessage and payResultCode, call Utils.buildPayResult, dismiss the dialog and
 * then finish the activities. The del action instead removes one saved card from MainActivity's
 * two parallel card lists.
 */
package com.lanvilio.umspay.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.umspay.activity.MainActivity;
import com.lanvilio.umspay.util.Utils;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {
    TextView tipText;
    private Button yesButton;
    private Button cancelButton;
    private Button singleButton;
    Context context;
    int layoutResId;
    private String message = "";
    /**
     * When true, the layout group shuang is shown and dan is hidden; when false it is the reverse.
     */
    private boolean dualButtons = true;
    /**
     * Index that the del action removes from both MainActivity.cardTexts and cardNumbers; the
     * constructor does not set it, so it stays 0 unless assigned directly.
     */
    int position;
    /**
     * Compared with equals in onClick and onCreate. An unmatched value leaves bt_yes and bt_no2
     * with no effect, while bt_no1 dismisses for every action.
     */
    private String action;

    public ConfirmDialog(Context context, int theme, int layoutResId, String message,
                         boolean showDualButtons, String action) {

        /*
         * 解释Dialog(Context context, int theme)这个构造函数中的参数：
         * context : 上下文环境 theme : 自定义主题样式
         */
        super(context, theme);
        this.context = context;
        this.layoutResId = layoutResId;
        this.message = message;
        this.dualButtons = showDualButtons;
        this.action = action;
    }

    // 退出应用程序（全部关闭）
    public void exitAndFinish() {
        PaySession.finishAllActivities();
        PaySession.currentActivity.finish();
    }

    public void setMessage(String text) {
        // tipText exists only after onCreate, so earlier calls are dropped; the message field is
        // not updated either, so onCreate still shows the constructor's text.
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name through Utils.readConstantInt on each click rather than
        // taken from compile-time constants.
        if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "bt_yes")) {
            // 中途退出SDK
            if (action.equals("exituser")) {
                PaySession.payResultMessage = "中途退出";
                PaySession.payResultCode = "2222";
                // The result fields are assigned before Utils.buildPayResult is called, and the
                // dialog is dismissed before any activity finishes, so it is not left attached to
                // a finishing window.
                Utils.buildPayResult();
                dismiss();
                exitAndFinish();
            } else if (action.equals("del")) {
                // cardTexts and cardNumbers are kept index-aligned, so both lists lose the same
                // position before the list is saved and the adapter is refreshed.
                MainActivity.cardTexts.remove(position);
                MainActivity.cardNumbers.remove(position);
                MainActivity.saveLocalCards();
                dismiss();
                MainActivity.localCardAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "bt_no1")) {
            dismiss();
        } else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "bt_no2")) {
            if (action.equals("removeactivity")) {
                PaySession.currentActivity.finish();
            } else if (action.equals("removedialog")) {
                dismiss();
            } else if (action.equals("killapp")) {
                PaySession.payResultMessage = "重新支付";
                PaySession.payResultCode = "3333";
                Utils.buildPayResult();
                dismiss();
                exitAndFinish();
            } else if (action.equals("returnmerchant")) {
                // Reports the dialog's own text together with the current PaySession.responseCode;
                // for example, after the inactivity timer expires the reported code is 1010.
                PaySession.payResultMessage = message;
                PaySession.payResultCode = PaySession.responseCode;
                Utils.buildPayResult();
                dismiss();
                exitAndFinish();
            } else if (action.equals("removeactivity11")) {
                // Passes back the code and message of the last parsed server result; QueryTask
                // opens this action with exactly that result when its code is not 0000.
                PaySession.payResultMessage = SdkHolder.payResult.getMessage();
                PaySession.payResultCode = SdkHolder.payResult.getCode();
                Utils.buildPayResult();
                dismiss();
                exitAndFinish();
            }
        }
    }

    // 这个Dialog中所需要的布局文件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or each lookup returns null.
        setContentView(layoutResId);
        tipText = (TextView) findViewById(Utils.readConstantInt(Utils.rClassName, "id", "tv_tishi"));
        tipText.setText(message);
        // Listeners are attached only in this branch, so with a null action no button reacts and
        // the dialog only shows its message.
        if (action != null) {
            RelativeLayout singleButtonLayout = (RelativeLayout) findViewById(Utils.readConstantInt(Utils.rClassName, "id", "dan"));
            LinearLayout dualButtonLayout = (LinearLayout) findViewById(Utils.readConstantInt(Utils.rClassName, "id", "shuang"));
            if (dualButtons) {
                singleButtonLayout.setVisibility(View.GONE);
                dualButtonLayout.setVisibility(View.VISIBLE);
            } else {
                singleButtonLayout.setVisibility(View.VISIBLE);
                dualButtonLayout.setVisibility(View.GONE);
            }

            yesButton = (Button) findViewById(Utils.readConstantInt(Utils.rClassName, "id", "bt_yes"));
            yesButton.setOnClickListener(this);
            cancelButton = (Button) findViewById(Utils.readConstantInt(Utils.rClassName, "id", "bt_no1"));
            cancelButton.setOnClickListener(this);
            singleButton = (Button) findViewById(Utils.readConstantInt(Utils.rClassName, "id", "bt_no2"));
            singleButton.setOnClickListener(this);
            // Only bt_no2 gets a label chosen by action; bt_yes and bt_no1 keep the text from the
            // layout.
            if (action.equals("returnmerchant")) {
                singleButton.setText("返回商户");
            } else if (action.equals("killapp")) {
                singleButton.setText("退 出");
            } else {
                singleButton.setText("确 定");
            }
        }
    }
}
