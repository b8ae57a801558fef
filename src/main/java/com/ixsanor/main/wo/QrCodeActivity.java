package com.ixsanor.main.wo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixsanor.main.R;

/**
 * 二维码(动态卡号)
 */
public class QrCodeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_activity);
		((TextView) findViewById(R.id.title_top)).setText(getIntent().getStringExtra("titleName"));
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("cardNo"), BarcodeFormat.QR_CODE, 400, 400);
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			((ImageView) findViewById(R.id.qr_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
