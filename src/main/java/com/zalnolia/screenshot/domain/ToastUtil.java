/*
 * Shows short messages as toasts. showToast and showDefaultToast do the same thing: they inflate
 * R.layout.toast, put the text in its message_tv view, and place the toast at the bottom, raised
 * 40 pixels. showLightningToast does the same with R.layout.lightning_toast, while showLongToast
 * shows the platform's plain toast for the long duration.
 */
package com.zalnolia.screenshot.domain;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.screenshot.R;

/**
 * toast.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Inflated with no parent, so the root's layout parameters from the XML are not applied;
        // the view replaces the one makeText created.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView message = (TextView) layout.findViewById(R.id.message_tv);
        message.setText(text);
        // The y offset of 40 is in pixels and is not scaled for screen density.
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void showLightningToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(context).inflate(R.layout.lightning_toast, null);
        TextView message = (TextView) layout.findViewById(R.id.message_tv);
        message.setText(text);
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void showLongToast(Context context, String text) {
        // Uses the platform's default toast view and position, unlike the other methods here.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showDefaultToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView message = (TextView) layout.findViewById(R.id.message_tv);
        message.setText(text);
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
