/*
 * Fills the Info page's single TextView with the app label and versionName read from the
 * PackageManager, formatted through the info_text string.
 */
package com.talnora.police;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

// The Info page: the app's name and version, as the package gives them
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the TextView itself, so it is cast and returned directly.
        TextView infoText = (TextView) inflater.inflate(R.layout.fragment_info, container, false);
        PackageManager packageManager = requireContext().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(requireContext().getPackageName(), 0);
            infoText.setText(getString(R.string.info_text, info.applicationInfo.loadLabel(packageManager), info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return infoText;
    }
}
