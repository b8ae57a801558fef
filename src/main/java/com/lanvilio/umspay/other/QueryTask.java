/*
 * Runs an order query as an AsyncTask along the same path as PaymentTask. The constructor builds
 * an escaped XML request with applicationId 002010. The background step sends it through
 * HttpRequestTask, polls the shared AppConfig fields, and parses the reply with the
 * orderCheckTable tag into SdkHolder.payResult and SdkHolder.order. On the UI thread a 0000 result
 * opens MainActivity and finishes the current activity; any other outcome shows a ConfirmDialog.
 * Unlike PaymentTask it shows no loading dialog or progress text, and its timeout prompt uses
 * killapp instead of removedialog.
 */
package com.lanvilio.umspay.other;

import android.content.Intent;
import android.os.AsyncTask;

import com.lanvilio.umspay.activity.MainActivity;
import com.lanvilio.umspay.util.Utils;

public class QueryTask extends AsyncTask {
    String xmlRequest = "";

    String requestBody = "";

    public QueryTask(String transId, String chrCode, String cerSign,
                     String merchantId) {
        Utils.restartTimer();
        xmlRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<umspay applicationId=\"002010\" terminalVersion=\""
                + AppConfig.terminalVersion + "\" terminalModel=\""
                + AppConfig.terminalModel + "\" terminalOs=\""
                + AppConfig.terminalOs + "\" terminalPhysicalNo=\""
                + AppConfig.terminalPhysicalNo + "\" terminalId=\"1.0.0\">"
                + "<transId>" + escapeXml(transId) + "</transId>" + "<chrCode>"
                + escapeXml(chrCode) + "</chrCode>" + "<cerSign>" + escapeXml(cerSign)
                + "</cerSign>" + "<merchantId>" + escapeXml(merchantId)
                + "</merchantId></umspay>";

        try {
            // If wrapping throws, requestBody stays empty and the query is sent with that empty
            // body.
            requestBody = Utils.buildRequestBody(xmlRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same escaping as in PaymentTask: & goes first, and null becomes the text null.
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
     * Returns null on any failure, otherwise the parsed result, also stored in
     * SdkHolder.payResult.
     */
    protected PayResult requestInBackground(Integer... params) {
        if (!Utils.sessionAlive) {
            return null;
        }

        HttpRequestTask task = Utils.createRequestTask(PaySession.serverUrl,
                requestBody);
        AppConfig.taskExecutor = new TaskExecutor(PaySession.appContext);
        // Set before execute so the failure signal from HttpRequestTask, which nulls this field,
        // is not overwritten.
        AppConfig.requestTask = task;
        // execute the request
        AppConfig.taskExecutor.execute(task);

        int i = 0;
        while (AppConfig.responseText == null) {
            if (AppConfig.requestTask == null) {
                // request failed or was cancelled
                AppConfig.requestTask = null;
                return null;
            }
            // The loop gives up once i passes 100, after 101 sleeps, about 40.4 s.
            if (i > 100)
                break;
            i++;
            try {
                // 每次等待400毫秒
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (AppConfig.responseText == null)
            return null;

        if (AppConfig.responseText != null) {
            boolean isParseSuccess = Utils
                    .checkResponse(AppConfig.responseText);
            if (!isParseSuccess) {
                AppConfig.responseText = null;
                return null;
            }
        }

        // The table tag is set before parsing, as PaymentTask does with consumeOrderTable.
        CurrentTag.tag = TableNames.orderCheckTable;
        // 解析XML数据
        XmlResponseHandler handler = (XmlResponseHandler) CurrentTag.parse(
                AppConfig.responseText, new XmlResponseHandler());
        SdkHolder.payResult = handler.getResult();
        SdkHolder.order = handler.getOrderInfo();
        // Cleared so a later exchange's loop does not return at once on this stale reply.
        AppConfig.responseText = null;
        return SdkHolder.payResult;
    }

    protected void handleResult(PayResult result) {
        AppConfig.responseText = null;
        if (result == null) {
            if (PaySession.responseCode.equals("0000")) {
                // Unlike PaymentTask, a timeout here uses killapp: its button reports code 3333
                // and finishes every activity.
                PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"),
                        "网络连接超时，请重试！", false, "killapp");
            } else {
                if (PaySession.responseCode.equals("1010")) {
                    if (PaySession.merSign.equals("")) {// 退出程序，要求重新登录
                        PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"),
                                "由于您过长时间未进行任何操作，为了确保您的帐号安全您无法继续相关操作。",
                                false, "killapp");
                    } else {// 停止正在进行的操作，回到SDK页面重新支付
                        // The button reports the current responseCode, here 1010, with this
                        // message text.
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
            if ("0000".equals(result.getCode())) {
                Intent intent = new Intent(PaySession.currentActivity,
                        MainActivity.class);
                PaySession.currentActivity.startActivity(intent);
                PaySession.currentActivity.finish();
            } else {
                // removeactivity11 returns this same result's code and message, because
                // requestInBackground stored it in SdkHolder.payResult.
                PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), result.getMessage(),
                        false, "removeactivity11");
            }
        }
    }

    @Override
    // 第二个执行的方法,onPreExecute()执行完后执行,并且在这里得到要返回的参数
    protected Object doInBackground(Object... params) {
        return requestInBackground((Integer[]) params);
    }

    @Override
    // 更新UI
    protected void onPostExecute(Object result) {
        handleResult((PayResult) result);
    }

}
