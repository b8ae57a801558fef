package com.ixsanor.main.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：每次getBitmap()生成新的4位验证码
 */
public class Code {
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static Code instance;
	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(28);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
			canvas.drawText(code.substring(i, i + 1), 10 + i * 26, 30 + random.nextInt(6), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
