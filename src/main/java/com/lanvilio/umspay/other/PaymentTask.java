/*
 * Runs one payment exchange as an AsyncTask. The constructor builds an escaped XML request from
 * the order and card fields and wraps it with Utils.buildRequestBody. doInBackground hands the
 * body to an HttpRequestTask on a new TaskExecutor, polls AppConfig.responseText, then checks the
 * reply and parses it into SdkHolder.payResult and SdkHolder.reply. onPostExecute may save the
 * card locally, then either opens the result screen or shows a ConfirmDialog whose action fixes
 * what its button does. AppConfig.responseText and requestTask are written by this class,
 * QueryTask and HttpRequestTask, so overlapping exchanges would share them.
 */
package com.lanvilio.umspay.other;

import android.content.Intent;
import android.os.AsyncTask;

import com.lanvilio.umspay.activity.MainActivity;
import com.lanvilio.umspay.activity.UmsPayResultWuActivity;
import com.lanvilio.umspay.util.Utils;

public class PaymentTask extends AsyncTask {
    String xmlRequest = "";
    String requestBody = "";

    String payType = "";

	/**
	 * When true and payType is not 0, a successful payment appends this card to the locally saved
	 * list.
	 */
	private boolean saveCard = false;

	String mobileNumber = "";
    /**
     * Kept for the card save, whose label uses its last two characters.
     */
    private String pan;

    public PaymentTask(String payType, String transId, String chrCode,
                       String mobileNumber, String mobileMac, String pan, String pin, String panDate,
                       String cvn2, String boxSid, String cerSign, String track2,
                       String loginNum, boolean saveCard) {
        this.payType = payType;
        this.mobileNumber = mobileNumber;
        PaySession.inProgress = false;
        this.pan = pan;
        this.saveCard = saveCard;

        Utils.restartTimer();
        // applicationId here is 002020, where QueryTask sends 002010. Every field value passes
        // through escapeXml, so characters such as & or < in input cannot alter the markup.
        xmlRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<umspay applicationId=\"002020\" terminalVersion=\""
                + AppConfig.terminalVersion + "\" terminalModel=\""
                + AppConfig.terminalModel + "\" terminalOs=\""
                + AppConfig.terminalOs + "\" terminalPhysicalNo=\""
                + AppConfig.terminalPhysicalNo + "\" terminalId=\"1.0.0\">"
                + "<payType>" + escapeXml(payType) + "</payType>" + "<transId>" + escapeXml(transId)
                + "</transId>" + "<chrCode>" + escapeXml(chrCode) + "</chrCode>"
                + "<mobileNumber>" + escapeXml(mobileNumber) + "</mobileNumber>"
                + "<mobileMac>" + escapeXml(mobileMac) + "</mobileMac>" + "<pan>" + escapeXml(pan)
                + "</pan>" + "<pin>" + escapeXml(pin) + "</pin>" + "<panDate>"
                + escapeXml(panDate) + "</panDate>" + "<cvn2>" + escapeXml(cvn2) + "</cvn2>"
                + "<boxSid>" + escapeXml(boxSid) + "</boxSid>" + "<cerSign>"
                + escapeXml(cerSign) + "</cerSign>" + "<loginNum>" + escapeXml(loginNum)
                + "</loginNum>" + "<Track2>" + escapeXml(track2) + "</Track2>"
                + "</umspay>";
        // If wrapping throws, requestBody stays empty and the exchange still runs with that empty
        // body.
        try {
            requestBody = Utils.buildRequestBody(xmlRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * & is replaced first so the entities made by later replacements are not escaped again; a<b&c
     * becomes a&lt;b&amp;c. A null value becomes the four-letter text null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return String.valueOf(value);
        }
        return value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Returns null for every failure (session expired, request failed, wait ran out, or
     * checkResponse rejected the reply); otherwise returns the parsed result, also kept in
     * SdkHolder.payResult.
     */
    protected PayResult requestInBackground(Integer... params) {
        if (!Utils.sessionAlive) {
            return null;
        }

        // 建立交易记录，并获取返回的XML数据
        HttpRequestTask task = Utils.createRequestTask(PaySession.serverUrl,
                requestBody);
        AppConfig.taskExecutor = new TaskExecutor(PaySession.appContext);
        // Assigned before execute, because HttpRequestTask nulls it on failure; assigning it
        // afterwards could overwrite that signal and make the loop wait out its full limit.
        AppConfig.requestTask = task;
        // execute the request
        AppConfig.taskExecutor.execute(task);
        int i = 0;

        // i runs from 0 to 121, so the loop gives up after 121 sleeps of 500 ms, about 60.5 s,
        // with responseText still null.
        while (AppConfig.responseText == null) {
            if (AppConfig.requestTask == null) {
                // request failed or was cancelled
                AppConfig.requestTask = null;
                return null;
            }

            if (i > 120)
                break;
            i++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reached after the loop times out; reported as a failure.
        if (AppConfig.responseText == null)
            return null;

        // 更新进度提示
        publishProgress(new Integer[]{0});

        // 校验响应数据
        if (AppConfig.responseText != null) {
            // A reply that fails the check is cleared and reported as a failure.
            boolean isParseSuccess = Utils
                    .checkResponse(AppConfig.responseText);
            if (!isParseSuccess) {
                AppConfig.responseText = null;
                return null;
            }
        }
        // 解析数据表
        CurrentTag.tag = TableNames.consumeOrderTable;
        // 解析XML数据
        XmlResponseHandler handler = (XmlResponseHandler) CurrentTag.parse(
                AppConfig.responseText, new XmlResponseHandler());
        // 结果赋值
        SdkHolder.payResult = handler.getResult();
        SdkHolder.reply = handler.getOrderDetail();
        // Cleared so the next exchange's loop, which starts polling right after execute, does not
        // exit at once on this stale reply.
        AppConfig.responseText = null;

        return SdkHolder.payResult;
    }

    protected void handleResult(PayResult result) {
        // The card is saved only if cardBin is set, the result exists, its code is 0000, payType
        // is not 0 and saveCard is true.
        if (SdkHolder.cardBin != null && result != null && "0000".equals(result.getCode())) {
            if (!payType.equals("0") && saveCard == true) {
                MainActivity.cardNumbers.add(pan);
                // Appended to both lists at the same index, which ConfirmDialog's del action
                // relies on. The label is bank name with company suffixes removed, card type name
                // and the last two pan digits, so a pan ending 1234 yields the suffix -尾号34; pan
                // must have at least two characters.
                MainActivity.cardTexts.add(Utils.removeCompanySuffixes(SdkHolder.cardBin.getBankName()) + PaySession.cardTypeName(SdkHolder.cardBin.getCardType()) + "-尾号" + pan.substring(pan.length() - 2, pan.length()));
                MainActivity.saveLocalCards();
            }
        }

        AppConfig.responseText = null;

        PaySession.dismissDialogs();
        // 不显示处理提示信息
        if (AppConfig.tipView != null) {
            AppConfig.tipView.setText("");
        }
        // 出错
        if (result == null) {
            // A null result is told apart by ConnectionTimer's code: 0000 while the timer runs
            // gives a timeout prompt that only closes itself; 1010 after expiry gives killapp or
            // returnmerchant depending on merSign; any other code gives an unknown-error prompt.
            if (PaySession.responseCode.equals("0000")) {// 网络断开，连接超时
                PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), "网络连接超时，请重试！",
                        false, "removedialog");
            } else {
                if (PaySession.responseCode.equals("1010")) {
                    if (PaySession.merSign.equals("")) {// 退出程序，要求重新登录
                        PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"),
                                "由于您过长时间未进行任何操作，为了确保您的帐号安全您无法继续相关操作。",
                                false, "killapp");
                    } else {// 停止正在进行的操作，回到SDK页面重新支付
                        PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"),
                                "由于您过长时间未进行任何操作，为了确保交易安全您不能继续此次交易。",
                                false, "returnmerchant");
                    }
                } else {
                    PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), "未知错误！", false,
                            "removedialog");
                }
            }
        } else {
            // Stored before the outcome branches, so the result screen can read it.
            PaySession.payMobileNumber = mobileNumber;

            // Codes 99052, 0000 and 1018 all open the result screen, and the current activity is
            // finished so Back does not return to the payment form.
            if (result.getCode().equals("99052") || result.getCode().equals("0000")
                    || result.getCode().equals("1018")) {
                Intent intent = new Intent(PaySession.currentActivity,
                        UmsPayResultWuActivity.class);
                PaySession.currentActivity.startActivity(intent);
                PaySession.currentActivity.finish();
            } else {
                // For payType 0 or 1, code 99155 gets a fixed PIN warning; every other failure
                // shows the server's own message.
                if (payType.equals("0") || payType.equals("1")) {
                    if (result.getCode().equals("99155")) {
                        PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"),
                                "密码错误,若连续输错3次,发卡行可能锁卡.", false, "removedialog");
                    } else {
                        PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), result
                                .getMessage(), false, "removedialog");
                    }
                } else {
                    PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), result.getMessage(),
                            false, "removedialog");
                }
            }
        }
    }

    /**
     * Triggered by publishProgress once a reply has arrived, before it is checked and parsed.
     */
    protected void showProgress(Integer... values) {
        super.onProgressUpdate(values);
        PaySession.updateLoading("交易返回中...");
    }

    @Override
    protected Object doInBackground(Object... params) {
        // requestInBackground ignores these params.
        return requestInBackground((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((PayResult) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background request starts.
        PaySession.showLoading("交易处理中...");
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // publishProgress passes an Integer[], so this cast holds.
        showProgress((Integer[]) values);
    }
}
