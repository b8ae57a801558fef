/*
 * Sends a card number and extension message to the payment server in the background, and then
 * either opens the payment input screen or shows an error dialog. The constructor builds the XML
 * request and restarts the timer. onPreExecute shows the loading dialog, doInBackground polls the
 * shared AppConfig.responseText for the reply and parses it, and onPostExecute dismisses the
 * dialogs and acts on the result.
 */
package com.lanvilio.umspay.other;

import android.content.Intent;
import android.os.AsyncTask;

import com.lanvilio.umspay.activity.UmsInputPayActivity;
import com.lanvilio.umspay.util.Utils;

public class SubmitTask extends AsyncTask<Integer, Void, PayResult> {

	private boolean Notify = false;
	String xmlRequest = "";
	String requestBody = "";

	public SubmitTask(String pan, String msgExt, boolean isDelete) {
		this.Notify = isDelete;

		Utils.restartTimer();//启动定时器

		// pan and msgExt are placed into the XML text exactly as given.
		xmlRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			 "<umspay applicationId=\"001060\" "
				+ "terminalVersion=\""
				+ AppConfig.terminalVersion
				+ "\" "
				+ "terminalModel=\""
				+ AppConfig.terminalModel
				+ "\" "
				+ "terminalOs=\""
				+ AppConfig.terminalOs
				+ "\" "
				+ "terminalPhysicalNo=\""
				+ AppConfig.terminalPhysicalNo
				+ "\" "
				+ "terminalId=\"1.0.0\">"
				+ "<pan>" + pan + "</pan>" + "<msgExt>" + msgExt + "</msgExt>" + "</umspay>";
		// If building the body fails, requestBody stays empty and that empty body is still sent
		// later.
		try {
			requestBody = Utils.buildRequestBody(xmlRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected PayResult doInBackground(Integer... params) {
		PayResult result = null;

		// When the session is no longer alive, no request is made and null is returned, which
		// onPostExecute reports as an error.
		if (Utils.sessionAlive) {
			HttpRequestTask task = Utils.createRequestTask(PaySession.serverUrl,
					requestBody);
			// A new executor is created for each request, and the task is published in AppConfig
			// so that the response handling can find it.
			AppConfig.taskExecutor = new TaskExecutor(PaySession.appContext);
			AppConfig.requestTask = task;
			AppConfig.taskExecutor.execute(task);// 请求网络

			int i = 0;
			// Polls every 400 ms, 101 times at most, about 40 seconds, and returns null early if
			// AppConfig.requestTask is cleared meanwhile.
			while (AppConfig.responseText == null) {
				if (AppConfig.requestTask == null) {
					AppConfig.requestTask = null;
					result = null;
					return result;
				}
				if (i > 100) {
					break;
				} else {
					i++;
				}
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (AppConfig.responseText == null)
				return null;

			if (AppConfig.responseText != null) {
				if (Utils.checkResponse(AppConfig.responseText)) {
					// 提交后的结果非空
					CurrentTag.tag = TableNames.cardBinTable;
					XmlResponseHandler xmlResponseHandler = (XmlResponseHandler)CurrentTag.parse(AppConfig.responseText, new XmlResponseHandler());
					
					SdkHolder.payResult = xmlResponseHandler.getResult();
					SdkHolder.cardBin = xmlResponseHandler.getCardBin();
					
					result = SdkHolder.payResult;

					// The shared response is cleared so that the next request's polling does not
					// pick up this reply.
					AppConfig.responseText = null;

				} else {
					AppConfig.responseText = null;
					result = null;
				}
			} else {
				result = null;
			}

		}

		return result;
	}

	@Override
	protected void onPostExecute(PayResult result) {

		// Cleared again on the UI thread, so a reply that arrives after a timeout cannot be read
		// by a later task.
		AppConfig.responseText = null;

		PaySession.dismissDialogs();

		// A null result covers timeout, cancellation, a failed response check and an inactive
		// session; PaySession.responseCode chooses the message shown.
		if (result == null) { // 如果返回空则弹框提示

			if (PaySession.responseCode.equals("0000")) {
				PaySession.showDialog(Utils.readConstantInt(Utils.rClassName,
						"layout", "umspay_dialog_yn"), "网络连接超时，请重试！",
						false, "removedialog");
			} else if (PaySession.responseCode.equals("1010")) {
				if (PaySession.merSign.equals("")) {
					PaySession.showDialog(Utils.readConstantInt(
							Utils.rClassName, "layout", "umspay_dialog_yn"),
							"由于您过长时间未进行任何操作，为了确保您的帐号安全您无法继续相关操作。", false,
							"killapp");
				} else {
					PaySession.showDialog(Utils.readConstantInt(
							Utils.rClassName, "layout", "umspay_dialog_yn"),
							"由于您过长时间未进行任何操作，为了确保交易安全您不能继续此次交易。", false,
							"returnmerchant");
				}
			} else {
				PaySession.showDialog(Utils.readConstantInt(Utils.rClassName,
						"layout", "umspay_dialog_yn"), "未知错误！", false,
						"removedialog");
			}
		} else { // 根据返回结果信息进行处理
			
			// On success, an SMS code request for the session's mobile number starts before the
			// input screen opens.
			if ("0000".equals(result.getCode())) {
				new SmsCodeTask(PaySession.mobileNumber, "02").execute(new Integer[0]);

				Intent intent = new Intent(PaySession.currentActivity, UmsInputPayActivity.class);
				PaySession.currentActivity.startActivity(intent);
			} else {
				// 解析返回的bs失败的错误信息进行提示
				PaySession.showDialog(Utils.readConstantInt(Utils.rClassName,
						"layout", "umspay_dialog_yn"), result.getMessage(),
						false, "removedialog");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// This loading dialog is closed by dismissDialogs in onPostExecute.
		PaySession.showLoading("请稍候...");
	}
}
