/*
 * Collects a bank card number and a reserved phone number for the order in SdkHolder.order, checks
 * them and hands them to SubmitTask. Saved cards are loaded from the localcard preferences into
 * the static cardNumbers and cardTexts lists, and saveLocalCards writes them back. Helper listener
 * classes reach this activity's private views through the static getters and bridge methods.
 * onCreate must create localCardAdapter before initViews, and initViews must run before
 * bindListeners, because each step reads fields the one before it set.
 */
package com.lanvilio.umspay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilio.umspay.other.AppConfig;
import com.lanvilio.umspay.other.Base64;
import com.lanvilio.umspay.other.BankCardTextWatcher;
import com.lanvilio.umspay.other.CardItemClickListener;
import com.lanvilio.umspay.other.CardListAdapter;
import com.lanvilio.umspay.other.ClearButtonFocusListener;
import com.lanvilio.umspay.other.ClearIconTextWatcher;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.other.SdkHolder;
import com.lanvilio.umspay.other.SubmitTask;
import com.lanvilio.umspay.other.UiRefreshTask;
import com.lanvilio.umspay.util.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements View.OnClickListener
{
	// 卡信息缓存
	public static ArrayList cardNumbers = new ArrayList();
	public static ArrayList cardTexts = new ArrayList();

	private EditText cardNumberInput;
	private LinearLayout hideInfoLayout;
	private RelativeLayout topBarLayout;
	private EditText phoneInput;
	// 顶部返回键
	private Button backButton;
	// 下一步按钮
	private Button nextStepButton;
	// 支持银行列表
	private Button supportBankButton;
	private ImageView clearCardIcon;
	private ImageView clearPhoneIcon;
	private ImageView showHideIcon;
	private Timer timer;

	SharedPreferences prefs;
	/**
	 * Static and replaced on every onCreate; initViews attaches it to the list view.
	 */
	public static CardListAdapter localCardAdapter;

	private ListView localCardList;

	public String selectedCard;
	/**
	 * Masked form of a chosen card. When it is non-null, the next-step click skips the 15 to 19
	 * length check, and a typed number containing '*' is replaced by it.
	 */
	public String maskedCardNumber;

	// 判断输入的手机号码是不是手机号，true:是手机号码   false:不是手机号码
	public static boolean isPhoneNumber(String phoneNumber)
	{
		if (phoneNumber == null)
			return false;
		// Eleven characters: a leading 1, one character from the class, then nine digits.
		// 13812345678 matches; 12812345678 fails on the second digit and 1381234567 fails on
		// length.
		Pattern phonePattern = Pattern.compile("^(1[3,4,5,8])\\d{9}$");
		Matcher matcher = phonePattern.matcher(phoneNumber);
		return matcher.matches();
	}
	
	public static String encodeCardTexts()
	{
		if (cardTexts != null)
		{
			StringBuffer sb = new StringBuffer();
			for (String text : (ArrayList<String>) cardTexts)
				sb.append(Base64.encodeToString(text.getBytes(), 0) + ",");
			return sb.toString();
		}
		return null;
	}
	private ArrayList decodeCardTexts(String saved)
	{
		// Returns null for a missing or empty value and leaves the list as it is. Otherwise it
		// appends to the static list, relying on onDestroy having cleared it. The trailing comma
		// adds no element because split drops trailing empty strings.
		if (("".equals(saved) || saved == null)) return null;
		String[] texts = saved.split(",");
		for (String part : texts)
			cardTexts.add(new String(Base64.decodeString(part, 0)));
		return cardTexts;
	}

	public static String encodeCardNumbers()
	{
		if (cardNumbers != null)
		{
			StringBuffer sb = new StringBuffer();
			for (String number : (ArrayList<String>) cardNumbers)
				sb.append(number + ",");
			return sb.toString();
		}
		return null;
	}
	private ArrayList decodeCardNumbers(String saved)
	{
		if (("".equals(saved) || saved == null)) return null;
		String[] numbers = saved.split(",");
		for (String part : numbers)
			cardNumbers.add(part);
		return cardNumbers;
	}

	public static void hideLocalCardsFor(MainActivity activity)
	{
		activity.hideLocalCards();
	}
	public static void showLocalCardsFor(MainActivity activity)
	{
		activity.showLocalCards();
	}

	public static EditText getCardNumberInput(MainActivity activity)
	{
		return activity.cardNumberInput;
	}
	public static EditText getPhoneInput(MainActivity activity)
	{
		return activity.phoneInput;
	}
	public static ImageView getClearCardIcon(MainActivity activity)
	{
		return activity.clearCardIcon;
	}
	public static ImageView getClearPhoneIcon(MainActivity activity)
	{
		return activity.clearPhoneIcon;
	}
	public static ImageView getShowHideIcon(MainActivity activity)
	{
		return activity.showHideIcon;
	}
	public static LinearLayout getHideInfoLayout(MainActivity activity)
	{
		return activity.hideInfoLayout;
	}
	
	public static void saveLocalCards()
	{
		// The keys are crossed: texts go under cardnumber and numbers under cardtext, and onCreate
		// reads them back the same way, so both sides must change together.
		SharedPreferences prefs = PaySession.currentActivity.getSharedPreferences("localcard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cardnumber", MainActivity.encodeCardTexts());
		editor.putString("cardtext", MainActivity.encodeCardNumbers());
		editor.commit();
	}

	private void showLocalCards()
	{
		// Shows the list only when an adapter exists and has rows; hiding is left to
		// hideLocalCards.
		if (localCardAdapter != null)
		{
			int count = localCardAdapter.getCount();
			if (count > 0)
				localCardList.setVisibility(View.VISIBLE);
		}
	}

	private void hideLocalCards()
	{
		localCardList.setVisibility(View.GONE);
	}

	private TextView merchantView;
	private TextView moneyView;
	private TextView merchantNumberView;
	private TextView timeView;
	private TextView descView;
	
	protected void initViews()
	{
		int merchant_id = Utils
				.readConstantInt(Utils.rClassName, "id", "tv_merchant");
		int money_id = Utils
				.readConstantInt(Utils.rClassName, "id", "tv_money");
		int mer_number_id = Utils.readConstantInt(Utils.rClassName, "id",
				"tv_mernumber");
		int time_id = Utils.readConstantInt(Utils.rClassName, "id", "tv_time");
		int desc_id = Utils.readConstantInt(Utils.rClassName, "id", "tv_desc");
		int show_hide_id = Utils.readConstantInt(Utils.rClassName, "id", "show_hide_info");
		int hide_info_id = Utils.readConstantInt(Utils.rClassName, "id", "hide_info");
		
		merchantView = (TextView) findViewById(merchant_id);
		moneyView = (TextView) findViewById(money_id);
		merchantNumberView = (TextView) findViewById(mer_number_id);
		timeView = (TextView) findViewById(time_id);
		descView = (TextView) findViewById(desc_id);
		showHideIcon = (ImageView) findViewById(show_hide_id);
		hideInfoLayout = (LinearLayout) findViewById(hide_info_id);
		
		// SdkHolder.order must be non-null here. Initialize clears it, so it has to be filled
		// before this activity is created.
		merchantView.setText(SdkHolder.order.getMerchantName());
		moneyView.setText(AppConfig.formatAmount(SdkHolder.order.getMerchantOrderAmt()));
		merchantNumberView.setText(SdkHolder.order.getMerchantOrderId());
		timeView.setText(Utils.formatDateTime(SdkHolder.order.getMerchantOrderTime()));
		descView.setText(SdkHolder.order.getMerchantOrderDesc());
		
		int local_card_id = Utils.readConstantInt(Utils.rClassName, "id", "local_cardnumber");
		localCardList = (ListView) findViewById(local_card_id);
		localCardList.setAdapter(localCardAdapter);

		int input_card_id = Utils.readConstantInt(Utils.rClassName, "id", "input_card_num");
		cardNumberInput = (EditText) findViewById(input_card_id);

		int input_phone_id = Utils.readConstantInt(Utils.rClassName, "id", "input_phone_num");
		phoneInput = (EditText) findViewById(input_phone_id);

		int support_bank_id = Utils.readConstantInt(Utils.rClassName, "id",
				"input_support_bank");
		supportBankButton = (Button) findViewById(support_bank_id);

		int clear_input_id = Utils.readConstantInt(Utils.rClassName, "id",
				"input_clear");
		clearCardIcon = (ImageView) findViewById(clear_input_id);

		int clear_phone_id = Utils.readConstantInt(Utils.rClassName, "id",
				"input_clear_phone");
		clearPhoneIcon = (ImageView) findViewById(clear_phone_id);
	}

	protected void bindListeners()
	{
		backButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		showHideIcon.setOnClickListener(this);
		// Every view used here comes from initViews or onCreate, so calling this earlier throws
		// NullPointerException.
		cardNumberInput.setOnFocusChangeListener(new ClearButtonFocusListener(this));
		cardNumberInput.addTextChangedListener(new BankCardTextWatcher(this));
		phoneInput.addTextChangedListener(new ClearIconTextWatcher(this));
		// The phone field gets two separate ClearIconTextWatcher instances, one for text changes
		// and one for focus.
		phoneInput.setOnFocusChangeListener(new ClearIconTextWatcher(this));
		clearCardIcon.setOnClickListener(this);
		clearPhoneIcon.setOnClickListener(this);
		supportBankButton.setOnClickListener(this);
		localCardList.setOnItemClickListener(new CardItemClickListener(this));
	}

	@Override
	public void onBackPressed()
	{
		// Back asks for confirmation through a dialog tagged exituser instead of closing the
		// screen.
		PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout",
				"umspay_dialog_red"), "确定放弃本次支付并返回商户吗?", true, "exituser");
	}

	@Override
	public void onClick(View v)
	{
		// Ids are resolved on every click. This test stands apart from the chain below, but the
		// ids differ, so a click matches at most one branch.
		if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "btn_back"))
			onBackPressed();
		
		if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "show_hide_info"))
		{
			hideInfoLayout.setVisibility(View.VISIBLE);
			showHideIcon.setVisibility(View.GONE);
			
			if (timer == null)
				timer = new Timer();
			// The hidden order details are shown, then UiRefreshTask runs after 3000 ms on the
			// shared timer; onDestroy cancels that timer.
			timer.schedule(new UiRefreshTask(this), 3000);
		}
		else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "next_step"))
		{
			// Spaces are removed, so "6222 0212 3456 7890" becomes a 16-digit string before the
			// checks.
			String card = cardNumberInput.getText().toString().trim().replace(" ", "");

			if (selectedCard == null && "".equals(card))
			{
				Toast.makeText(this, "请输入您的银行卡号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (selectedCard == null)
				{
					SdkHolder.cardBin = null;
					// A '*' past index 1 marks a masked card on display. In "6222****7890" the
					// first '*' is at index 4, so the masked number is used; otherwise the typed
					// digits are used.
					if (card.indexOf("*") > 1)
						selectedCard = maskedCardNumber;
					else
						selectedCard = card;
				}

				// The length rule covers only typed cards: 15 to 19 characters, so a 16-digit
				// number passes and a 14-digit one gets the format toast.
				if (maskedCardNumber == null && (card.length() < 15 || card.length() > 19))
				{
					Toast.makeText(this, "银行卡号格式有误", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String phone = phoneInput.getText().toString().trim();
					
					if ("".equals(phone))
						Toast.makeText(this, "请输入您的预留手机号码", Toast.LENGTH_SHORT).show();
					else if (!MainActivity.isPhoneNumber(phone))
						Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
					else
					{
						PaySession.pan = selectedCard;
						PaySession.mobileNumber = phone;
						new SubmitTask(selectedCard, "", false).execute();
					}
				}
			}
		}
		else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "input_clear"))
		{
			cardNumberInput.setText("");
		}
		else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "input_support_bank"))
		{
			startActivity(new Intent(this, SustainBankList.class));
		}
		else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "input_clear_phone"))
		{
			phoneInput.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int mainId = Utils.readConstantInt(Utils.rClassName, "layout", "umspay_bankpay");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mainId);

		// set reference
		PaySession.currentActivity = this;
		PaySession.appContext = this;
		PaySession.pendingActivities.add(this);
		
		// get local cards
		prefs = getSharedPreferences("localcard", Context.MODE_PRIVATE);
		// Numbers are read from cardtext and texts from cardnumber, matching saveLocalCards.
		String savedNumbers = prefs.getString("cardtext", null);
		decodeCardNumbers(savedNumbers);
		String savedTexts = prefs.getString("cardnumber", null);
		decodeCardTexts(savedTexts);
		
		int main_log_id = Utils.readConstantInt(Utils.rClassName, "id", "re_main_log");
		topBarLayout = (RelativeLayout) findViewById(main_log_id);

		int back_id = Utils.readConstantInt(Utils.rClassName, "id", "btn_back");
		backButton = (Button) topBarLayout.findViewById(back_id);
		
		int next_step_id = Utils.readConstantInt(Utils.rClassName, "id", "next_step");
		nextStepButton = (Button) findViewById(next_step_id);

		localCardAdapter = new CardListAdapter(this);
		backButton.setVisibility(View.VISIBLE);

		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing the static caches keeps the next onCreate from appending the saved cards twice.
		// Cancelling the timer stops a pending UiRefreshTask after destroy.
		cardTexts.clear();
		cardNumbers.clear();
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// Coming back from a screen such as SustainBankList, which points PaySession at itself,
		// restores the references to this activity and drops any card bin.
		SdkHolder.cardBin = null;
		PaySession.currentActivity = this;
		PaySession.appContext = this;
		super.onResume();
	}

}
