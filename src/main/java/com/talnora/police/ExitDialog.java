/*
 * Dialog that shows a given native ad with two buttons: one closes the dialog and finishes the
 * activity that opened it, the other only closes the dialog.
 */
package com.talnora.police;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.ads.nativead.NativeAd;

// Asked on leaving the app, with a native ad
public class ExitDialog extends Dialog {

	private final Activity activity;
	private final NativeAd ad;

	public ExitDialog(Activity activity, NativeAd ad) {
		super(activity);
		this.activity = activity;
		this.ad = ad;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_dialog);

		TemplateView template = findViewById(R.id.ad_template);
		template.setNativeAd(ad);
		findViewById(R.id.btn_exit).setOnClickListener(v -> {
			// Dismissing first closes the dialog's window before the activity that owns it
			// finishes.
			dismiss();
			activity.finish();
		});
		findViewById(R.id.btn_stay).setOnClickListener(v -> dismiss());
	}
}
