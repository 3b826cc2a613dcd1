/*
 * Shows a confirmation dialog with a caller-supplied message and a button that dismisses it. When
 * an ad is supplied, a native ad template is shown as well; a null ad hides the template.
 */
package com.talnora.police;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class SavedSettingsDialog extends Dialog {

	Activity activity;
	NativeAd ad;
	String saveString;

	public SavedSettingsDialog(Activity activity, NativeAd ad, String saveString) {
		super(activity);
		this.activity = activity;
		this.ad = ad;
		this.saveString = saveString;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_dialog);
	
		
		Button yes_btn = findViewById(R.id.btn_yes);
		TextView saved_str = findViewById(R.id.sound_saved_txt_id);
		saved_str.setText(saveString);

		yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		TemplateView template = findViewById(R.id.ad_template);
		// GONE removes the template from the layout, so the dialog shrinks when there is no ad.
		if (ad == null)
			template.setVisibility(View.GONE);
		else {
			template.setVisibility(View.VISIBLE);
			template.setNativeAd(ad);
		}
	}	
	

}
