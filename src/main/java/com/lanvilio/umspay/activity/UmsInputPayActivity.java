package com.lanvilio.umspay.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilio.umspay.other.AppConfig;
import com.lanvilio.umspay.other.ExpiryDateWatcher;
import com.lanvilio.umspay.other.HexPacker;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.other.PaymentTask;
import com.lanvilio.umspay.other.SdkHolder;
import com.lanvilio.umspay.other.SendCodeTimer;
import com.lanvilio.umspay.other.SmsCodeTask;
import com.lanvilio.umspay.util.Utils;

/**
 * 银行卡输入支付信息活动，包括用户密码输入和验证码输入及支付交易发送
 * 
 */
public class UmsInputPayActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private TextView tv_bankname;
	private EditText duanxin;
	private Button bt_mima_main;
	private Button bt_cvn2;
	private boolean canResend = false;
	private RelativeLayout re_jiejika;
	private RelativeLayout re_xinyongka;
	private CheckBox check_box;
	private LinearLayout re_remenber;
	private Button imageView1;
	private Button re_next_bt22;
	private TextView tv_cardphone;
	private EditText bt_youxiao;


	private CountDownTimer timer;
	private int restTime = 60;// 剩余时间数

	public static int getRestTime(UmsInputPayActivity activity) {
		return activity.restTime;
	}

	public static Button getImageView1(UmsInputPayActivity activity) {
		return activity.imageView1;
	}

	public static EditText getBt_youxiao(UmsInputPayActivity activity) {
		return activity.bt_youxiao;
	}

	public static void setRestTime(UmsInputPayActivity activity, int seconds) {
		activity.restTime = seconds;
	}

	public static void setCanResend(UmsInputPayActivity activity, boolean canResend) {
		activity.canResend = canResend;
	}

	/**
	 * 按钮单击监听事件实现
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
				"re_next_bt22")) {// 点击下一步按钮

			if (SdkHolder.cardBin.getCardType().equals("02")) {//信用卡模式
				if (bt_youxiao.getText().toString().equals("")) {
					Toast.makeText(UmsInputPayActivity.this, "请输入您信用卡的有效期",
							Toast.LENGTH_SHORT).show();
				} else {

					if (bt_youxiao.getText().toString().length() == 5) {
						if ((Integer.parseInt(bt_youxiao.getText().toString().substring(0,2)) <= 12)
								&& (Integer.parseInt(bt_youxiao.getText().toString().substring(3,5)) <= java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100 + 20)
								&& (Integer.parseInt(bt_youxiao.getText().toString().substring(3,5)) >= java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100)) {
							if (bt_cvn2.getText().toString().equals("")) {
								Toast.makeText(UmsInputPayActivity.this,
										"请输入您信用卡的CVN2", Toast.LENGTH_SHORT)
										.show();
							} else {
								if (bt_cvn2.getText().toString().length() != 3) {
									Toast.makeText(
											UmsInputPayActivity.this,
											"CVN2长度有误，应为信用卡背面末三位数字",
											Toast.LENGTH_SHORT).show();
								} else {
									if (duanxin.getText().toString().length() < 6) {
										Toast.makeText(
												UmsInputPayActivity.this,
												"请输入有效的短信验证码",
												Toast.LENGTH_SHORT).show();
									} else {
										if (PaySession.hasSmsCode) {
											if (Utils
													.encodeCleanBase64(
															duanxin.getText()
																	.toString())
													.equals(SdkHolder.smsReply.getMobileMac())) {

												String cvn2 = "";
												String panDate = "";

												String expiry = bt_youxiao
														.getText()
														.toString();
												expiry = expiry.replaceAll("/",
														"");
												StringBuilder sb = new StringBuilder();
												sb.append(expiry.substring(
														expiry.length() - 2,
														expiry.length()));
												sb.append(expiry.substring(0, 2));
												expiry = sb.toString();
												try {
													cvn2 = Utils
															.encryptToString(
																	bt_cvn2.getText()
																			.toString()
																			.getBytes(),
																	AppConfig.encryptKey
																			.getBytes());
													panDate = Utils
															.encryptToString(
																	expiry.getBytes(),
																	AppConfig.encryptKey
																			.getBytes());
												} catch (Exception e) {
													e.printStackTrace();
												}

												new PaymentTask(
														"2",
														PaySession.transId,
														PaySession.chrCode,
														PaySession.mobileNumber,
														duanxin.getText()
																.toString(),
														PaySession.pan,
														"",
														panDate,
														cvn2,
														"",
														PaySession.merSign,
														"",
														"",
														check_box
																.isChecked())
														.execute(new Integer[0]);
											} else {
												Toast.makeText(
														UmsInputPayActivity.this,
														"短信验证码校验错误，请重新核对短信中的6位数字验证码",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													UmsInputPayActivity.this,
													"请先获取到短信验证码！",
													Toast.LENGTH_SHORT).show();
										}
									}

								}
							}
						} else {
							Toast.makeText(UmsInputPayActivity.this,
									"信用卡有效期错误，请重新输入信用卡正面有效期",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UmsInputPayActivity.this,
								"信用卡有效期错误，请重新输入信用卡正面有效期",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {//借记卡模式
				if (bt_mima_main.getText().toString().equals("")) {
					Toast.makeText(UmsInputPayActivity.this, "请输入您的支付密码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (bt_mima_main.getText().toString().length() < 6) {
						Toast.makeText(UmsInputPayActivity.this, "支付密码格式有误",
								Toast.LENGTH_SHORT).show();
					} else {
						if (duanxin.getText().toString().length() < 6) {
							Toast.makeText(UmsInputPayActivity.this,
									"请输入有效的短信验证码！", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (PaySession.hasSmsCode) {
								if (Utils
										.encodeCleanBase64(
												duanxin.getText().toString())
										.equals(SdkHolder.smsReply.getMobileMac())) {

									String pin = "";
									try {
										pin = Utils.encryptToString(
												HexPacker
														.packHexField(bt_mima_main
																.getText()
																.toString()),
												AppConfig.encryptKey.getBytes());
									} catch (Exception e) {
										e.printStackTrace();
									}

									new PaymentTask("1", PaySession.transId,
											PaySession.chrCode,
											PaySession.mobileNumber, duanxin
													.getText().toString(),
											PaySession.pan, pin, "", "",
											"", PaySession.merSign, "",
											"", check_box.isChecked())
											.execute(new Integer[0]);
								} else {
									Toast.makeText(UmsInputPayActivity.this,
											"短信验证码有误！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(UmsInputPayActivity.this,
										"请先获取到短信验证码！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}
			}

		} else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
				"et_mima_main")) {// 点击密码安全键盘
			PaySession.isPayActivityActive = true;
			InputMethodManager imm = (InputMethodManager) PaySession.appContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bt_mima_main.getWindowToken(), 0);
			Utils.showKeyboard(PaySession.currentActivity, this
					.findViewById(Utils.readConstantInt(Utils.rClassName,
							"id", "et_mima_main")), Utils.readConstantInt(
					Utils.rClassName, "id", "et_mima_main"),
					6, false, null, null,
					"银行卡密码", Utils.readConstantInt(Utils.rClassName, "style",
							"umspay_upomp_bypay_MyDialog"), Utils
							.readConstantInt(Utils.rClassName, "layout",
									"umspay_keyboard_dialog"));
		} else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
				"imageView1")) {// 点击获取短信验证码图片
			if (canResend) {
				timer.start();
				duanxin.setText("");
				new SmsCodeTask(PaySession.mobileNumber, "01").execute();
			}
		} else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
				"bt_cvn2")) { // 点击CVN2的输入框
			PaySession.isPayActivityActive = true;
			InputMethodManager imm = (InputMethodManager) PaySession.appContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bt_cvn2.getWindowToken(), 0);
			Utils.showKeyboard(PaySession.currentActivity, this
					.findViewById(Utils.readConstantInt(Utils.rClassName,
							"id", "bt_cvn2")), Utils.readConstantInt(
					Utils.rClassName, "id", "bt_cvn2"),
					3, false, null, null, "CVN2",
					Utils.readConstantInt(Utils.rClassName, "style",
							"umspay_upomp_bypay_MyDialog"), Utils
							.readConstantInt(Utils.rClassName, "layout",
									"umspay_keyboard_dialog"));

		} else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
				"btn_back")) { // 点击返回键
			super.onBackPressed();
		} else if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id",
				"remenber_card")) { // 点击是否记住银行卡
			if (check_box.isChecked()) {
				check_box.setChecked(false);
			} else {
				check_box.setChecked(true);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		PaySession.currentActivity = this;
		PaySession.appContext = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		this.setContentView(Utils.readConstantInt(Utils.rClassName, "layout",
				"umspay_bankpay_inputpay"));
		PaySession.currentActivity = this;
		PaySession.appContext = this;
		RelativeLayout re_main_log = (RelativeLayout) this
				.findViewById(Utils.readConstantInt(Utils.rClassName, "id",
						"re_main_log"));
		btn_back = (Button) re_main_log.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "btn_back"));
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		re_remenber = (LinearLayout) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "remenber_card"));
		re_remenber.setOnClickListener(this);
		check_box = (CheckBox) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "check_box"));
		check_box.setChecked(false);
		if (MainActivity.cardNumbers.contains(PaySession.pan)) {
			re_remenber.setVisibility(View.INVISIBLE);
		} else {
			re_remenber.setVisibility(View.VISIBLE);
		}

		re_next_bt22 = (Button) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "re_next_bt22"));
		re_next_bt22.setOnClickListener(this);
		tv_bankname = (TextView) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "tv_bankname"));
		tv_bankname.setText(Utils.removeCompanySuffixes(SdkHolder.cardBin.getBankName())
				+ PaySession.cardTypeName(SdkHolder.cardBin.getCardType()) + "-尾号"
				+ PaySession.pan.substring(PaySession.pan.length() - 2, PaySession.pan.length()));
		tv_cardphone = (TextView) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "tv_cardphone"));
		tv_cardphone.setText("银行预留手机号-" + PaySession.mobileNumber);
		
		re_xinyongka = (RelativeLayout) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "re_xinyongka"));
		re_jiejika = (RelativeLayout) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "re_jiejika"));
		if (SdkHolder.cardBin.getCardType().equals("02")) {
			re_xinyongka.setVisibility(View.VISIBLE);
			re_jiejika.setVisibility(View.GONE);
		} else {
			re_xinyongka.setVisibility(View.GONE);
			re_jiejika.setVisibility(View.VISIBLE);
		}
		bt_mima_main = (Button) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "et_mima_main"));
		bt_mima_main.setOnClickListener(this);
		bt_cvn2 = (Button) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "bt_cvn2"));
		bt_cvn2.setOnClickListener(this);
		duanxin = (EditText) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "duanxin"));
		
		AppConfig.smsCodeInput = duanxin;
		imageView1 = (Button) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "imageView1"));
		imageView1.setOnClickListener(this);
		if (timer != null)
			timer.cancel();
		timer = new SendCodeTimer(this, 60 * 1000, 1000);
		timer.start();
		bt_youxiao = (EditText) this.findViewById(Utils.readConstantInt(
				Utils.rClassName, "id", "bt_youxiao"));
		bt_youxiao.addTextChangedListener(new ExpiryDateWatcher(this));

	}
}
