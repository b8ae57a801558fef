package com.ixsanor.main.wanggou;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixsanor.main.R;

/**
 * 商品图文详情
 */
public class LoaderHtmlActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		WebView web = (WebView) findViewById(R.id.web_content);
		web.loadDataWithBaseURL(null, getIntent().getStringExtra("introduction"), "text/html", "utf-8", null);
	}
}
