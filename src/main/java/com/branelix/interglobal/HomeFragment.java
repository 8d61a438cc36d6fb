/*
 * Shows the portal home page in a JavaScript-enabled WebView and makes Main's toolbar visible. The
 * indeterminate progress bar stays on screen until the first page finishes loading, and then it is
 * hidden.
 */
package com.branelix.interglobal;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {
	private View vroot;
	WebView myWebView;
	ProgressDialog mProgress;
	ProgressBar pgr;

	private MyProperties model = MyProperties.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vroot = inflater.inflate(R.layout.fragmen_home, container, false);
		((Main) getActivity()).toolbar.setVisibility(View.VISIBLE);
		myWebView = (WebView)vroot.findViewById(R.id.webview);
		pgr=(ProgressBar)vroot.findViewById(R.id.progresbar);

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.loadUrl("https://portal.example/");

		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri u = Uri.parse(url);
				if ("https://portal.example/".equals(u.getHost())) {
					// Returning false keeps navigation inside this WebView rather than handing the
					// link to another app.
					return false;
				} else {
					return false;
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every page load, but the bar is only shown once, when the view is
				// inflated.
				pgr.setIndeterminate(false);
				pgr.setVisibility(View.GONE);
			}
		});

		
		return vroot;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	


}
