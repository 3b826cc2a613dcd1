/*
 * Shows a "Set as" popup for one sound, identified by an integer passed through the fragment's
 * arguments. Each of the five choices vibrates for 75 ms, reports an option code from 1 to 5
 * together with that integer to the registered DialogListener, and dismisses the dialog. The close
 * button dismisses with no callback. Callers create the dialog with newInstance and call
 * setListener before showing it.
 */
package com.talnora.police;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class SaveAsDialog extends DialogFragment {

    /**
     * Bundle key for the integer passed through newInstance and read back in onCreateDialog.
     */
    private static final String ARG_INT = "argInt";
    /**
     * Held only in a field, not in the arguments; when it is null, taps still vibrate and dismiss
     * but report nothing.
     */
    private DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Putting the integer in the arguments bundle lets it survive the fragment being recreated,
     * which a constructor parameter would not.
     */
    public static SaveAsDialog newInstance(int argInt) {
        SaveAsDialog fragment = new SaveAsDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_INT, argInt);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireNonNull throws if the fragment is not attached to an activity when the dialog is
        // built.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupWindowView = inflater.inflate(R.layout.custompopup, null);
        builder.setView(popupWindowView);

        // Retrieve the passed integer value
        int value = getArguments().getInt(ARG_INT);

        // Option codes are 1 for ringtone, 2 for notification, 3 for alarm, 4 for contact and 5
        // for favorite, and value is passed through unchanged. dismiss runs even when the fragment
        // has lost its activity; in that case there is no vibration and no callback.
        popupWindowView.findViewById(R.id.ringtone_layout).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    // VibrationEffect exists from API 26; older devices use the plain millisecond
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(75);
                    }
                }


                if (listener != null) {
                    listener.onOptionSelected(1, value);
                }
            }
            dismiss();
        });

        // Same steps as the ringtone row, reporting option 2.
        popupWindowView.findViewById(R.id.notification_view).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(75);
                    }
                }

                if (listener != null) {
                    listener.onOptionSelected(2, value);
                }
            }
            dismiss();
        });

        // Same steps as the ringtone row, reporting option 3.
        popupWindowView.findViewById(R.id.alarm_view).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(75);
                    }
                }


                if (listener != null) {
                    listener.onOptionSelected(3, value);
                }
            }
            dismiss();
        });

        // Same steps as the ringtone row, reporting option 4.
        popupWindowView.findViewById(R.id.contact_view).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(75);
                    }
                }


                if (listener != null) {
                    listener.onOptionSelected(4, value);
                }
            }
            dismiss();
        });

        Button favoriteButton = popupWindowView.findViewById(R.id.btn_favorite);
        // Favorite reports option 5; it is a Button rather than a layout row, but it follows the
        // same vibrate, report, dismiss order.
        favoriteButton.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(75);
                    }
                }


                if (listener != null) {
                    listener.onOptionSelected(5, value);
                }
            }
            dismiss();
        });
        // Close button
        ImageButton closeButton = popupWindowView.findViewById(R.id.txtclose);
        // Close dismisses without vibrating or calling the listener.
        closeButton.setOnClickListener(v -> dismiss());
        AlertDialog dialog = builder.create();

        // The custom window animation is applied only from API 23 and only when the dialog has a
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        }

        return dialog;
    }

    /**
     * option is the code 1 to 5 of the chosen row; value is the integer given to newInstance.
     */
    public interface DialogListener {
        void onOptionSelected(int option, int value);
    }
}
