package com.ixsanor.main.fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;
import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.activity.MainActivity;
import com.lanvilio.umspay.activity.UmsInputPayActivity;
import com.lanvilio.umspay.activity.UmsPayResultWuActivity;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.util.Utils;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.UmsGateway;

/** Recharging the default card: scheme, gift type and detail, amount, card check, bank-card payment, credit. */
public class RechargeTest extends ScreenTest {
	static final String CARD = CardServicesTest.CARD;
	ActivityController<ValueRangeActivity> amount;

	@Before
	public void member() {
		CardServicesTest.login(CARD);
		Utils.initPayResult();
		UmsGateway.setPaying(false);
	}

	static String selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
	}

	/** From the services tab through the scheme, gift type and gift detail steps to the amount. */
	ValueRangeActivity amountScreen() {
		FuwuActivity tab = Robolectric.buildActivity(FuwuActivity.class).setup().get();
		click(tab, "充值");
		ChargingSchemeActivity scheme = await(next(tab, ChargingSchemeLoading.class), ChargingSchemeActivity.class);
		assertEquals(2, ((Spinner) scheme.findViewById(R.id.czfano)).getCount());
		assertEquals("充值送积分 编号：0001", selected(scheme, R.id.czfano));
		click(scheme, "下一步");
		ZsTypeActivity type = await(next(scheme, ZsTypeLoading.class), ZsTypeActivity.class);
		assertEquals("积分", selected(type, R.id.zstype));
		click(type, "下一步");
		ZsMxActivity mx = await(next(type, ZsMxLoading.class), ZsMxActivity.class);
		assertEquals(CARD, CardServicesTest.text(mx, R.id.cardno));
		assertEquals("充100送100积分", selected(mx, R.id.zsmx));
		click(mx, "下一步");
		amount = Robolectric.buildActivity(ValueRangeActivity.class, shadowOf(mx).getNextStartedActivity()).setup();
		return amount.get();
	}

	/** Types the amount, then the card password in the dialog. */
	static void enter(ValueRangeActivity v, String money, String pwd) {
		type(v, R.id.money, money);
		click(v, "下一步");
		Dialog d = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			d = shown.findViewById(R.id.editText) != null ? shown : d;
		}
		((TextView) d.findViewById(R.id.editText)).setText(pwd);
		d.findViewById(R.id.btn_sure).performClick();
		idle();
	}

	/** Enters a right password and waits for the card check's answer. */
	CardCzLoading checked(ValueRangeActivity v, String money, String pwd) {
		enter(v, money, pwd);
		CardCzLoading cz = await(v, CardCzLoading.class);
		returnResult(cz, v);
		return cz;
	}

	JSONObject onlyOrder() {
		JSONObject orders = server.data.getJSONObject("orders");
		assertEquals(1, orders.size());
		return orders.getJSONObject(orders.keySet().iterator().next());
	}

	BigDecimal balance() {
		return server.data.getJSONObject("cards").getJSONObject(CARD).getBigDecimal("balance");
	}

	/** Pays on the SDK's pages with a debit card, the SMS code and the PIN. */
	static void payByDebitCard(Initialize sdk) {
		MainActivity main = await(sdk, MainActivity.class);
		assertEquals("100.00元", CardServicesTest.text(main, R.id.tv_money));
		type(main, R.id.input_card_num, "6222020000000001234");
		type(main, R.id.input_phone_num, "13800000001");
		click(main, "下一步");
		UmsInputPayActivity pay = await(main, UmsInputPayActivity.class);
		waitUntil(() -> PaySession.hasSmsCode);
		type(pay, R.id.duanxin, UmsGateway.smsCode("13800000001"));
		pay.findViewById(R.id.et_mima_main).performClick();
		idle();
		View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (String k : "1,2,3,4,5,6,确定".split(",")) {
			clickIn(keys, k);
		}
		click(pay, "确认支付");
		click(await(pay, UmsPayResultWuActivity.class), "返回商户");
	}

	@Test
	public void rechargesTheDefaultCardOnceTheBankCardPaymentIsPaid() {
		UmsGateway.setPaying(true);
		ValueRangeActivity v = amountScreen();
		checked(v, "100", "123456");
		assertEquals("卡信息校验成功", toast());
		JSONObject order = onlyOrder();
		assertEquals(0, new BigDecimal("100").compareTo(order.getBigDecimal("amount")));
		assertEquals("0", order.getString("payStatus"));
		Initialize sdk = next(v, Initialize.class);
		assertEquals(order.getString("merSign") + "|" + order.getString("chrCode") + "|" + order.getString("transId") + "|"
				+ order.getString("merchantId"), sdk.getIntent().getStringExtra("xml"));

		payByDebitCard(sdk);
		assertEquals("1", order.getString("payStatus"));
		amount.pause().resume();
		CardRechargeLoading recharge = next(v, CardRechargeLoading.class);
		waitUntil(recharge::isFinishing);
		assertEquals("正在进行数据处理，请稍后查看充值结果", toast());
		assertTrue(v.isFinishing());
		assertTrue(ZsMxActivity.instance.isFinishing());
		assertEquals(0, new BigDecimal("511.50").compareTo(balance()));

		Money money = next(recharge, Money.class);
		ListView list = (ListView) money.findViewById(R.id.consumelist);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("充值", CardServicesTest.shown(list, 0, R.id.dtype));
		assertEquals("100.00", CardServicesTest.shown(list, 0, R.id.dcard_money));
	}

	@Test
	public void aPaymentTheGatewayDidNotRecordIsNotCredited() {
		ValueRangeActivity v = amountScreen();
		checked(v, "50", "123456");
		// the SDK starts up and shows the order before the test goes on
		await(next(v, Initialize.class), MainActivity.class);
		// the SDK reports paid, but the gateway never paid the transaction
		PaySession.payResultCode = "0000";
		Utils.buildPayResult();
		amount.pause().resume();
		returnResult(next(v, CardRechargeLoading.class), v);
		assertEquals("支付成功，但充值失败，请联系发卡方", toast());
		assertEquals(0, new BigDecimal("411.50").compareTo(balance()));
		assertFalse(v.isFinishing());

		PaySession.payResultCode = "2222";
		Utils.buildPayResult();
		amount.pause().resume();
		assertEquals("支付取消", toast());
		assertNull(shadowOf(v).getNextStartedActivity());
	}

	@Test
	public void theAmountPasswordAndCardAreCheckedBeforePaying() {
		ValueRangeActivity v = amountScreen();
		type(v, R.id.money, "0");
		click(v, "下一步");
		assertEquals("请输入正确的充值金额", toast());

		checked(v, "100", "654321");
		assertEquals("卡密码错误", toast());
		assertNull(shadowOf(v).getNextStartedActivity());

		server.data.getJSONObject("cards").getJSONObject(CARD).put("lost", true);
		enter(v, "100", "123456");
		waitUntil(() -> "该卡已挂失".equals(toast()));
		assertNull(shadowOf(v).getNextStartedActivity());
	}
}
