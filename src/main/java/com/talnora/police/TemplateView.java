package com.talnora.police;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

// Shows a native ad in the app's dialogs: its headline
public class TemplateView extends TextView {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setText(nativeAd.getHeadline());
    }
}
