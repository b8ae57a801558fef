package com.ixsanor.main.tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用校验与格式化
 */
public class ZgtBase {
	/** 邮箱格式 */
	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 卡号为10或19位数字 */
	public static boolean checkCardno(String cardno) {
		return cardno != null && cardno.matches("\\d{10}|\\d{19}");
	}

	/** 卡密码为6位数字 */
	public static boolean checkCardPwd(String pwd) {
		return pwd != null && pwd.matches("\\d{6}");
	}

	/** 金额保留两位小数 */
	public static String getFormatMoney(String money) {
		return new DecimalFormat("0.00").format(Double.parseDouble(money));
	}

	/** 服务器时间(yyyy-MM-dd HH:mm:ss)只取日期 */
	public static String getFormatDate(String date) {
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/** 毫秒数转为时间 */
	public static String getLongDate(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(millis)));
	}

	/** 卡号前4位为商户号 */
	public static String getShoperID(String cardno) {
		return cardno.substring(0, 4);
	}
}
