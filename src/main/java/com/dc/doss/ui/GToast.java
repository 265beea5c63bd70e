/*
 * Shows short messages as Android toasts through static helpers. Each show and show_long overload
 * first cancels the toast held in sToast, then builds, configures and shows a new one and stores
 * it there. A quick run of these calls therefore replaces the visible message rather than queuing
 * behind it. The three showDCToast methods inflate a custom layout into a local Toast built on the
 * application context and never store it in sToast. As a result, cancel() cannot reach those
 * toasts, and they may stack with each other or with the tracked one.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.doos.R;

public class GToast
{
    /**
     * The last toast from a show or show_long call; null until the first such call, which is why
     * cancel() checks it.
     */
    private static Toast sToast = null;

    private static void cancel()
    {
        if (null != sToast)
        {
            sToast.cancel();
        }
    }

    public static void show(Context context, String text)
    {
        cancel();
        sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void show(Context context, int res)
    {
        cancel();
        sToast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
        sToast.show();
    }
    
    public static void show_long(Context context, int res)
    {
        cancel();
        sToast = Toast.makeText(context, res, Toast.LENGTH_LONG);
        sToast.show();
    }

    /**
     * Gravity and the x and y pixel offsets move the toast, but the duration is fixed at
     * LENGTH_LONG whatever the caller wants.
     */
    public static void show(Context context, int resText, int gravity, int x, int y)
    {
        cancel();
        sToast = Toast.makeText(context, resText, Toast.LENGTH_LONG);
        sToast.setGravity(gravity, x, y);
        sToast.show();
    }

    /**
     * The duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void show(Context context, String text, int duration)
    {
        cancel();
        sToast = Toast.makeText(context, text, duration);
        sToast.show();
    }

    public static void show(Context context, int res, int duration)
    {
        cancel();
        sToast = Toast.makeText(context, res, duration);
        sToast.show();
    }

    /**
     * Shows the caller's own view instead of a text message, for LENGTH_LONG at the given gravity
     * and offsets.
     */
    public static void show(Context context, View view, int gravity, int x, int y)
    {
        cancel();
        sToast = new Toast(context);
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_LONG);
        sToast.setGravity(gravity, x, y);
        sToast.show();
    }

    public static void show(Context context, View view)
    {
        cancel();
        sToast = new Toast(context);
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
    }
    
    /**
     * The toast built here is local, so a later show() or cancel() does not hide it.
     */
    public static void showDCToast(Context context,int stringId)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.dc_toast_layout, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(toastView);
        TextView tip = (TextView) toastView.findViewById(R.id.TextViewInfo);
        tip.setText(stringId);
        toast.show();
    }
    
    /**
     * Uses the layout with an icon; when iscenter is false the platform's default toast position
     * is kept.
     */
    public static void showDCToast(Context context,int stringId,boolean iscenter)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.dc_toast_layout_widthicon, null);
        Toast toast = new Toast(context.getApplicationContext());
        if (iscenter)
        {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(100);
        toast.setView(toastView);
        TextView tip = (TextView) toastView.findViewById(R.id.TextViewInfo);
        tip.setText(stringId);
        toast.show();
    }
    
    public static void showDCToast(Context context,String text)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.dc_toast_layout, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(toastView);
        TextView tip = (TextView) toastView.findViewById(R.id.TextViewInfo);
        tip.setText(text);
        toast.show();
    }
}
