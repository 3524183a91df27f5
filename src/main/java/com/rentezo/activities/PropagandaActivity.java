/*
 * Full-version promotion screen whose two buttons either go back or open an app store page through
 * a market: link. Each resume asks the ad manager to preload if due.
 */
package com.rentezo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.app.photo.editor.R;
import com.rentezo.PSSApp;
import com.rentezo.vps.PSSLibApp;
import com.rentezo.vps.activities.DefaultActivity;

public class PropagandaActivity extends DefaultActivity {
	public void onClickAction(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			onBackPressed();
			break;
			
		case R.id.install_full_version:
			// Any exception from building or starting the market intent, such as no app handling
			// market: links, is shown as an alert and logged rather than crashing.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.example.fullapp"));
				startActivity(intent);
			} catch (Exception e) {
				showMessageDialog(getString(R.string.Alert), getString(R.string.can_not_open_market_page), null);
				Log.e(PSSLibApp.logTag, "error", e);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_version);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		PSSApp.getAdManager().preloadIfDue();
	}
}
