/*
 * Shows a titled WebView screen with a close button, taking its title from the launching intent's
 * "Title" extra. JavaScript is enabled and a plain WebViewClient keeps link navigation inside the
 * view. A back press steps back through the page history and finishes the activity only when there
 * is no earlier page.
 */
package com.pelsavik.android.mcmlibs.qlm;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavik.android.vmlite.R;

import app.core2.ActionClickListener;
import androidx.appcompat.app.AppCompatActivity;

public class QlmWebViewActivity extends AppCompatActivity
{
	// MEMBER VARIABLES
	public WebView webView;
	
	
	// METHODS
	@Override
	public final void onBackPressed()
	{
		// webView is assigned in onCreate, which runs before any back press can reach this method.
		if (this.webView.canGoBack()) 
		{
            this.webView.goBack();
        } else 
		{
            finish();
        }
	}
	

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qlm_web_view);
		
		Intent callingIntent = getIntent();
		// getStringExtra returns null when the extra is absent, which leaves the title empty.
		String title = callingIntent.getStringExtra("Title");
		
		TextView txtNavTitle = (TextView)this.findViewById(R.id.txtNavTitle);
		txtNavTitle.setText(title);
		
		ImageView btnClose = (ImageView)this.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new ActionClickListener(4, this));
		
		this.webView = (WebView)findViewById(R.id.webView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Without a client, following a link hands the URL to an external browser; the default
		// client keeps navigation in this view.
		this.webView.setWebViewClient(new WebViewClient());
		
		this.webView.loadUrl("http://www.vendor.example");
	}
}
