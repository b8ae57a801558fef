package com.ixsanor.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixsanor.main.R;

/**
 * 便民服务网页
 */
public class BMWebActivity extends Activity {
	public TextView title_top;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_bmweb);
		Intent intent = getIntent();
		title_top = (TextView) findViewById(R.id.title_top);
		title_top.setText(intent.getStringExtra("title"));
		webView = (WebView) findViewById(R.id.web_content);
		webView.getSettings().setJavaScriptEnabled(true);
		//在本页面内打开链接
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("url"));
	}

	public void go_back(View view) {
		finish();
	}
}
