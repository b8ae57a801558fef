package com.lanvilio.umspay.other;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lanvilio.umspay.util.Utils;

/*
 * 获取短信验证码（type: 02首次发送，01重发）
 * 
 */
public class SmsCodeTask extends AsyncTask<Integer, Void, ReturnData> {
	String requestBody = "";

	public SmsCodeTask(String mobile, String type) {
		Utils.restartTimer();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<umspay applicationId=\"001070\" terminalVersion=\"" + AppConfig.terminalVersion
				+ "\" terminalModel=\"" + AppConfig.terminalModel + "\" terminalOs=\"" + AppConfig.terminalOs
				+ "\" terminalPhysicalNo=\"" + AppConfig.terminalPhysicalNo + "\" terminalId=\"1.0.0\">"
				+ "<mobileNumber>" + mobile + "</mobileNumber><msgType>" + type + "</msgType>"
				+ "<transId>" + PaySession.transId + "</transId></umspay>";
		try {
			requestBody = Utils.buildRequestBody(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ReturnData doInBackground(Integer... params) {
		if (!Utils.sessionAlive)
			return null;
		AppConfig.requestTask = Utils.createRequestTask(PaySession.serverUrl, requestBody);
		AppConfig.taskExecutor = new TaskExecutor(PaySession.appContext);
		AppConfig.taskExecutor.execute(AppConfig.requestTask);
		for (int i = 0; AppConfig.responseText == null && AppConfig.requestTask != null && i <= 100; i++) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String text = AppConfig.responseText;
		AppConfig.responseText = null;
		if (!Utils.checkResponse(text))
			return null;
		CurrentTag.tag = TableNames.noteTable;
		return ((XmlResponseHandler) CurrentTag.parse(text, new XmlResponseHandler())).getSmsReply();
	}

	@Override
	protected void onPostExecute(ReturnData result) {
		int layout = Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn");
		if (result == null) {
			if (PaySession.responseCode.equals("1010"))
				PaySession.showDialog(layout, "由于您过长时间未进行任何操作，为了确保交易安全您不能继续此次交易。", false, "returnmerchant");
			else
				PaySession.showDialog(layout, "网络连接超时，请重试！", false, "removedialog");
		} else if ("0000".equals(result.getRespCode())) {
			SdkHolder.smsReply = result;
			PaySession.hasSmsCode = true;
			Toast.makeText(PaySession.appContext, "短信验证码已发送", Toast.LENGTH_SHORT).show();
		} else {
			PaySession.showDialog(layout, result.getRespDesc(), false, "removedialog");
		}
	}
}
