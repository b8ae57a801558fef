package com.lanvilio.umspay.other;

import android.os.AsyncTask;

import com.lanvilio.umspay.util.Utils;

/*
 * 初始化：建立会话（会话号、会话密钥），成功后查询订单
 * 
 */
public class InitTask extends AsyncTask<Object, Void, PayResult> {
	String requestBody = "";

	public InitTask() {
		Utils.restartTimer();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<umspay applicationId=\"001010\" terminalVersion=\"" + AppConfig.terminalVersion
				+ "\" terminalModel=\"" + AppConfig.terminalModel + "\" terminalOs=\"" + AppConfig.terminalOs
				+ "\" terminalPhysicalNo=\"" + AppConfig.terminalPhysicalNo + "\" terminalId=\"1.0.0\">"
				+ "<encryptKey>" + AppConfig.encryptKey + "</encryptKey></umspay>";
		AppConfig.sessionId = null;
		try {
			requestBody = Utils.buildRequestBody(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected PayResult doInBackground(Object... params) {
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
		CurrentTag.tag = TableNames.initTable;
		return ((XmlResponseHandler) CurrentTag.parse(text, new XmlResponseHandler())).getResult();
	}

	@Override
	protected void onPostExecute(PayResult result) {
		int layout = Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn");
		if (result == null) {
			PaySession.showDialog(layout, "网络连接超时，请重试！", false, "killapp");
		} else if ("0000".equals(result.getCode())) {
			new QueryTask(PaySession.transId, PaySession.chrCode, PaySession.merSign, PaySession.merchantId)
					.execute(new Integer[0]);
		} else {
			PaySession.showDialog(layout, result.getMessage(), false, "killapp");
		}
	}
}
