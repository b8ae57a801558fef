package com.lanvilio.umspay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.other.SdkHolder;
import com.lanvilio.umspay.util.Utils;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.UmsGateway;

/** The bank-card payment SDK, started the way the shop starts it, against the gateway stand-in. */
public class UmsPayTest extends ScreenTest {
	static final String MOBILE = "13800000001";
	static final String DEBIT = "6222020000000001234";
	static final String CREDIT = "6225750000005678";

	@Before
	public void clearResult() {
		Utils.initPayResult();
		order("O1001", "T1001", 12.5);
	}

	private void order(String oSn, String transId, double amount) {
		if (server.data.getJSONObject("orders") == null) {
			server.data.put("orders", new JSONObject());
		}
		JSONObject o = new JSONObject();
		o.put("transId", transId);
		o.put("chrCode", "C" + transId);
		o.put("merSign", "S" + transId);
		o.put("merchantId", "898000000000001");
		o.put("amount", amount);
		o.put("payStatus", "0");
		o.put("orderTime", "20261210153000");
		o.put("desc", "锦悦城订单" + oSn);
		server.data.getJSONObject("orders").put(oSn, o);
	}

	private static Initialize start(String xml, String istest) {
		Intent intent = new Intent().putExtra("xml", xml);
		if (istest != null) {
			intent.putExtra("istest", istest);
		}
		return Robolectric.buildActivity(Initialize.class, intent).setup().get();
	}

	/** The order's card page, as the shop opens the SDK for transaction transId. */
	private static MainActivity cardPage(String transId) {
		Initialize init = start("S" + transId + "|C" + transId + "|" + transId + "|898000000000001", "0");
		return await(init, MainActivity.class);
	}

	private static UmsInputPayActivity inputPage(MainActivity main, String card) {
		type(main, R.id.input_card_num, card);
		type(main, R.id.input_phone_num, MOBILE);
		click(main, "下一步");
		UmsInputPayActivity pay = await(main, UmsInputPayActivity.class);
		waitUntil(() -> PaySession.hasSmsCode);
		return pay;
	}

	/** Types the digits on the SDK's own keyboard for the button with this id. */
	private static void keyboard(Activity a, int id, String digits) {
		a.findViewById(id).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		for (char c : digits.toCharArray()) {
			clickIn(d.getWindow().getDecorView(), String.valueOf(c));
		}
		clickIn(d.getWindow().getDecorView(), "确定");
		assertFalse(d.isShowing());
	}

	/** Waits for the SDK's dialog with this message and clicks its button. */
	private static void answerDialog(String message, String button) {
		waitUntil(() -> PaySession.confirmDialog != null && PaySession.confirmDialog.isShowing()
				&& message.equals(((TextView) PaySession.confirmDialog.findViewById(R.id.tv_tishi)).getText().toString()));
		clickIn(PaySession.confirmDialog.getWindow().getDecorView(), button);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String resultCode() {
		String r = Utils.getPayResult();
		return r == null ? null : r.replaceAll(".*<respCode>(.*)</respCode>.*", "$1");
	}

	private String payStatus(String oSn) {
		return server.data.getJSONObject("orders").getJSONObject(oSn).getString("payStatus");
	}

	private UmsPayResultWuActivity payDebit(MainActivity main, boolean remember) {
		UmsInputPayActivity pay = inputPage(main, DEBIT);
		type(pay, R.id.duanxin, UmsGateway.smsCode(MOBILE));
		keyboard(pay, R.id.et_mima_main, "123456");
		if (remember) {
			pay.findViewById(R.id.remenber_card).performClick();
		}
		click(pay, "确认支付");
		return await(pay, UmsPayResultWuActivity.class);
	}

	@Test
	public void paysAnOrderByDebitCard() {
		UmsGateway.setPaying(true);
		MainActivity main = cardPage("T1001");
		assertEquals("锦悦城", text(main, R.id.tv_merchant));
		assertEquals("12.50元", text(main, R.id.tv_money));
		assertEquals("O1001", text(main, R.id.tv_mernumber));
		assertEquals("2026-12-10 15:30:00", text(main, R.id.tv_time));
		UmsPayResultWuActivity result = payDebit(main, false);
		assertEquals("支付成功", text(result, R.id.tv_jieguo));
		assertEquals("1", payStatus("O1001"));
		click(result, "返回商户");
		assertEquals("0000", resultCode());
		assertTrue(main.isFinishing());
	}

	@Test
	public void anOrderTextWithAnAmpersandIsShownWhole() {
		server.data.getJSONObject("orders").getJSONObject("O1001").put("desc", "洗发水&护发素");
		assertEquals("洗发水&护发素", text(cardPage("T1001"), R.id.tv_desc));
	}

	@Test
	public void aCreditCardTheGatewayLeavesUnpaidEndsWithItsRefusal() {
		UmsInputPayActivity pay = inputPage(cardPage("T1001"), CREDIT);
		assertEquals("招商银行信用卡-尾号78", text(pay, R.id.tv_bankname));
		type(pay, R.id.bt_youxiao, "12/30");
		keyboard(pay, R.id.bt_cvn2, "123");
		type(pay, R.id.duanxin, UmsGateway.smsCode(MOBILE));
		click(pay, "确认支付");
		UmsPayResultWuActivity result = await(pay, UmsPayResultWuActivity.class);
		assertEquals("支付超时", text(result, R.id.tv_jieguo));
		assertEquals("支付未成功，银行未扣款", text(result, R.id.tv_yuanyin));
		click(result, "返回商户");
		assertEquals("1018", resultCode());
		assertEquals("0", payStatus("O1001"));
	}

	@Test
	public void aBadCallEndsWith3333AndAnUnknownOrderWithTheGatewaysCode() {
		Initialize init = start("ST1001|CT1001|T1001|898000000000001", null);
		answerDialog("非法调用！", "退 出");
		assertEquals("3333", resultCode());
		assertTrue(init.isFinishing());

		start("ST1001|CT1001|T1001", "0");
		answerDialog("报文格式错误！", "退 出");
		assertEquals("3333", resultCode());

		start("ST1001|CT1001|T9999|898000000000001", "0");
		answerDialog("订单信息有误", "确 定");
		assertEquals("1011", resultCode());
	}

	@Test
	public void badCardPhoneSmsCodeAndPinEachGiveTheirMessage() {
		MainActivity main = cardPage("T1001");
		type(main, R.id.input_card_num, "622202");
		type(main, R.id.input_phone_num, MOBILE);
		click(main, "下一步");
		assertEquals("银行卡号格式有误", toast());
		type(main, R.id.input_card_num, DEBIT);
		type(main, R.id.input_phone_num, "1380000");
		click(main, "下一步");
		assertEquals("请输入有效的手机号码", toast());

		UmsInputPayActivity pay = inputPage(main, DEBIT);
		type(pay, R.id.duanxin, UmsGateway.smsCode(MOBILE));
		keyboard(pay, R.id.et_mima_main, "1234");
		click(pay, "确认支付");
		assertEquals("支付密码格式有误", toast());
		keyboard(pay, R.id.et_mima_main, "123456");
		String wrong = UmsGateway.smsCode(MOBILE).equals("000000") ? "111111" : "000000";
		type(pay, R.id.duanxin, wrong);
		click(pay, "确认支付");
		assertEquals("短信验证码有误！", toast());
		assertEquals("0", payStatus("O1001"));
	}

	@Test
	public void cancellingOnTheCardPageGives2222() {
		MainActivity main = cardPage("T1001");
		click(main, "返回");
		answerDialog("确定放弃本次支付并返回商户吗?", "确 定");
		assertEquals("2222", resultCode());
		assertTrue(main.isFinishing());
	}

	@Test
	public void listsTheSupportedBanksFromTheShippedFile() {
		MainActivity main = cardPage("T1001");
		click(main, "支持的银行");
		SustainBankList banks = await(main, SustainBankList.class);
		ListAdapter list = ((ListView) banks.findViewById(R.id.lv_search)).getAdapter();
		assertEquals(8, list.getCount() - 1);
		Map<?, ?> icbc = (Map<?, ?>) list.getItem(0);
		Map<?, ?> cmb = (Map<?, ?>) list.getItem(5);
		assertEquals("中国工商银行", icbc.get("icon"));
		assertEquals(R.drawable.umspay_checkbox_select, icbc.get("goto"));
		assertEquals("招商银行", cmb.get("icon"));
		assertEquals(R.drawable.umspay_checkbox_select, cmb.get("title"));
		assertNull(cmb.get("goto"));
	}

	@Test
	public void aRememberedCardIsOfferedMaskedNextTime() {
		UmsGateway.setPaying(true);
		click(payDebit(cardPage("T1001"), true), "返回商户");
		assertEquals("0000", resultCode());

		order("O1002", "T1002", 30);
		MainActivity main = cardPage("T1002");
		ListView cards = (ListView) main.findViewById(R.id.local_cardnumber);
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals("中国工商银行借记卡-尾号34", cards.getAdapter().getItem(0));
		cards.performItemClick(null, 0, 0);
		assertEquals("622202********34", text(main, R.id.input_card_num));
		type(main, R.id.input_phone_num, MOBILE);
		click(main, "下一步");
		UmsInputPayActivity pay = await(main, UmsInputPayActivity.class);
		assertEquals("中国工商银行借记卡-尾号34", text(pay, R.id.tv_bankname));
		assertEquals(View.INVISIBLE, pay.findViewById(R.id.remenber_card).getVisibility());
	}

	@Test
	public void deletingASavedCardRemovesTheOneTapped() {
		java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
		context().getSharedPreferences("localcard", Context.MODE_PRIVATE).edit()
				.putString("cardtext", DEBIT + "," + CREDIT + ",")
				.putString("cardnumber", b64.encodeToString("中国工商银行借记卡-尾号34".getBytes()) + ","
						+ b64.encodeToString("招商银行信用卡-尾号78".getBytes()) + ",").commit();
		MainActivity main = cardPage("T1001");
		ListView cards = (ListView) main.findViewById(R.id.local_cardnumber);
		cards.getAdapter().getView(1, null, cards).findViewById(R.id.img_remove_card).performClick();
		answerDialog("确定删除此银行卡记录吗?", "确 定");
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals("中国工商银行借记卡-尾号34", cards.getAdapter().getItem(0));
		assertEquals(DEBIT + ",", context().getSharedPreferences("localcard", Context.MODE_PRIVATE).getString("cardtext", null));
	}

	@Test
	public void theSmsCodeCanBeResentAfterTheCountdown() {
		UmsInputPayActivity pay = inputPage(cardPage("T1001"), DEBIT);
		String first = UmsGateway.smsCode(MOBILE);
		Button resend = (Button) pay.findViewById(R.id.imageView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(resend.getText().toString().matches("\\d+"));
		resend.performClick();
		idle();
		assertEquals(first, UmsGateway.smsCode(MOBILE));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取", resend.getText().toString());
		PaySession.hasSmsCode = false;
		resend.performClick();
		waitUntil(() -> PaySession.hasSmsCode);
		assertNotEquals(first, UmsGateway.smsCode(MOBILE));
		assertEquals(Utils.encodeCleanBase64(UmsGateway.smsCode(MOBILE)), SdkHolder.smsReply.getMobileMac());
	}

	@Test
	public void afterTheIdleTimeTheNextRequestIsRefused() {
		MainActivity main = cardPage("T1001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
		type(main, R.id.input_card_num, DEBIT);
		type(main, R.id.input_phone_num, MOBILE);
		click(main, "下一步");
		answerDialog("由于您过长时间未进行任何操作，为了确保交易安全您不能继续此次交易。", "返回商户");
		assertEquals("1010", resultCode());
		assertTrue(main.isFinishing());
	}

	private static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
