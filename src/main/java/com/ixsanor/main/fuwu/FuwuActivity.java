package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.CheckLogin;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.wo.CardList;
import com.ixsanor.main.wo.WoActivity;

/**
 * 会员卡服务：余额积分、消费历史、金额变动、充值、挂失、解挂、密码修改、解绑、电子券、卡包、会员中心
 */
public class FuwuActivity extends Activity {
	public static String username;//微朋帐号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwu_activity);
	}

	// 会员未登录时先登录
	private boolean login() {
		if (!CheckLogin.checkLogin()) {
			Toast.makeText(this, "请先登录", 2000).show();
			startActivity(new Intent(this, WeiPuLoginActivity.class));
			return false;
		}
		return true;
	}

	// 需要默认卡的业务，没有默认卡时到卡包设置
	private boolean defcard() {
		if (!login()) {
			return false;
		}
		if (WeiPuLoginActivity.defcard == null || WeiPuLoginActivity.defcard.equals("")) {
			Toast.makeText(this, "请设置默认卡", 2000).show();
			startActivity(new Intent(this, CardList.class));
			return false;
		}
		return true;
	}

	private void open(Class<?> cls) {
		if (defcard()) {
			startActivity(new Intent(this, cls).putExtra("cardno", WeiPuLoginActivity.defcard));
		}
	}

	public void fuwu_yuejifen(View v) {
		open(CardYueJf.class);
	}

	public void fuwu_xiaofeilishi(View v) {
		open(CardXiaoFeiHistoryActivity.class);
	}

	public void fuwu_jinebiandong(View v) {
		open(Money.class);
	}

	public void fuwu_mimaxiugai(View v) {
		open(EditCardPawd.class);
	}

	public void fuwu_jiebang(View v) {
		open(JieBangActivity.class);
	}

	public void home_chongzhi(View v) {
		if (defcard()) {
			startActivityForResult(new Intent(this, ChargingSchemeLoading.class).putExtra("cardno", WeiPuLoginActivity.defcard), 1);
		}
	}

	// 挂失、解挂不需登录，卡号可改
	public void fuwu_guashi(View v) {
		startActivity(new Intent(this, CardGs.class).putExtra("cardno", WeiPuLoginActivity.defcard));
	}

	public void fuwu_jiegua(View v) {
		startActivity(new Intent(this, CardJg.class).putExtra("cardno", WeiPuLoginActivity.defcard));
	}

	public void fuwu_dianzijuan(View v) {
		if (login()) {
			startActivity(new Intent(this, DzqActivity.class));
		}
	}

	public void fuwu_kabao(View v) {
		if (login()) {
			startActivity(new Intent(this, CardList.class));
		}
	}

	public void fuwu_huiyuan(View v) {
		if (login()) {
			startActivity(new Intent(this, WoActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
		}
	}
}
