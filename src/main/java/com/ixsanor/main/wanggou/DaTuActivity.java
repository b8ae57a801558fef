/*
 * Shows a single image whose address comes from the launching intent's "url" extra, loaded by
 * AQuery into the layout's image view.
 */
package com.ixsanor.main.wanggou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.ixsanor.main.R;

/**
 * 大图显示
 */
public class DaTuActivity extends Activity {
	
	AQuery aQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datu);
		ImageView img = (ImageView) findViewById(R.id.imageView1);
		Intent intent = getIntent();
		String url = intent.getExtras().getString("url");
		aQuery = new AQuery(this);
		aQuery.id(img).image(url);
		// FIT_XY stretches the image to fill the view and ignores its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
