/*
 * Shows a WebView that loads Constants.WEB_URL with the advertising id, the referrer and any
 * notification data from the launch intent added as query parameters.
 */
package com.galtator.live;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cylezo.track_utils.TrackUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The ids come first, so a data key named gaid or ref adds a second value, and
		// getQueryParameter reads the first one.
		Uri.Builder builder = Uri.parse(Constants.WEB_URL).buildUpon()
				.appendQueryParameter("gaid", Constants.ADS_ID)
				.appendQueryParameter("ref", Constants.REF_ID);

		// A plain launch has no such extra, so params is null and only the two ids are added.
		@SuppressWarnings("unchecked")
		HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(TrackUtils.EXTRA_PARAMS);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet())
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}

		WebView webView = findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigation inside the WebView instead of passing links
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(builder.build().toString());
	}
}
