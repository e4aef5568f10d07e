/*
 * Shows short messages to the user as toasts. The showShort and showLong overloads use plain
 * system toasts built from the application object, and skip null or empty text from strings,
 * resource ids and the two API error types. The show and showForLand overloads inflate a layout
 * whose TextView with id text_hint gets the text, and display it centered. The Activity variants
 * first adjust display density through AutoSize for a 360 or 740 dp design width. showIngegral
 * adds a button wired to a callback and uses reflection to change the toast window's flags before
 * showing it.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.APIError;

import java.lang.reflect.Field;

import me.jessyan.autosize.AutoSize;

/**
 * Toast提示工具类
 */
public class ToastUtils {

    /**
     * 弹出消息
     *
     * @param msg
     */
    public static void showShort(String msg) {
        // Empty or null text shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        // Exceptions from creating or showing the toast, such as a call from a thread without a
        // Looper, are only printed, so callers never see them.
        try {
            Toast.makeText(BabySongApplicationProxy.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShort(@StringRes int msgId) {
        // The resource lookup is outside the try, so an unknown id throws
        // Resources.NotFoundException to the caller.
        showShort(BabySongApplicationProxy.getApplication().getApplicationContext().getResources().getString(msgId));
    }

    public static void showLong(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        try {
            Toast.makeText(BabySongApplicationProxy.getApplication(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(@StringRes int msgId) {
        showLong(BabySongApplicationProxy.getApplication().getApplicationContext().getResources().getString(msgId));
    }

    /**
     * 弹出错误消息
     *
     * @param msg
     */
    public static void showShort(APIError msg) {
        // Delegates to the String overload after the null check, so an error with no message shows
        // nothing.
        if (msg == null || TextUtils.isEmpty(msg.getMessage())) return;
        showShort(msg.getMessage());
    }

    /**
     * 弹出错误消息
     *
     * @param msg
     */
    public static void showShort(ApiErrorMessage msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMessage())) return;
        showShort(msg.getMessage());
    }

    /**
     * The context is used only to reach the application context; the given layout must contain a
     * TextView with id text_hint, otherwise setText fails on null.
     */
    public static void show(final Context context, @StringRes final int id, final @LayoutRes int layout, final int Duration){

        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, null, false);
        TextView text_hint = view.findViewById(R.id.text_hint);
        text_hint.setText(applicationContext.getResources().getString(id));

        // Built with the constructor and setView instead of makeText, because the layout is
        // custom; gravity centers it with no offset.
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Duration);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same as the resource-id version, but the String parameter named id is the literal text to
     * show.
     */
    public static void show(final Context context, final String id, final @LayoutRes int layout, final int Duration){

        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, null, false);
        TextView text_hint = view.findViewById(R.id.text_hint);
        text_hint.setText(id);

        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Duration);
        toast.setView(view);
        toast.show();
    }

    /**
     * Uses the fixed toast_hint layout; id must be a string resource.
     */
    public static void show(final Context context, final int id, final int Duration){

        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_hint, null, false);
        TextView text_hint = view.findViewById(R.id.text_hint);
        text_hint.setText(applicationContext.getResources().getString(id));

        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Duration);
        toast.setView(view);
        toast.show();
    }

    public static void show(final Activity activity, final String hint, final int Duration){
        // Rescales density for a 360 dp design width, with true selecting width as the base, so
        // the inflated layout sizes match portrait screens.
        AutoSize.autoConvertDensity(activity, 360.0f, true);
        Context applicationContext = activity.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_hint, null, false);
        TextView text_hint = view.findViewById(R.id.text_hint);
        text_hint.setText(hint);

        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Duration);
        toast.setView(view);
        toast.show();
    }

    public static void showForLand(final Activity activity, final String hint, final int Duration){
        // Uses a 740 dp design width, for landscape screens.
        AutoSize.autoConvertDensity(activity, 740.0f, true);
        Context applicationContext = activity.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_hint, null, false);
        TextView text_hint = view.findViewById(R.id.text_hint);
        text_hint.setText(hint);

        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Duration);
        toast.setView(view);
        toast.show();
    }

    /**
     * The listener must not be null, because the button calls it directly on click.
     */
    public static void showIngegral(final Context context, final String hint, final ToastOnConfirmClickLister listener){
        Context applicationContext = context.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater)
                applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_integral, null, false);
        TextView text_integral = view.findViewById(R.id.text_integral_content);
        text_integral.setText(hint);
        TextView text_integral_btn = view.findViewById(R.id.text_integral_btn);
        text_integral_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        // Shown for LENGTH_LONG; the window flags are changed below before show is called.
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);

        // Reflection reads the private mTN object of the toast and its mParams window parameters;
        // any missing field or access failure is printed and the toast is still shown with default
        // flags.
        Object mTN = null;
        try {
            // 通过反射修改Toast内部窗口参数
            mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // Assigns rather than ORs the flags, so the window keeps the screen on, does
                    // not take focus, and drops every flag it had before.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.show();
    }

    /**
     * Looks only at fields declared on the object's own class, not on its superclasses; a missing
     * field throws NoSuchFieldException, which the caller catches.
     */
    private static Object getField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Callback used by showIngegral when its button is clicked.
     */
    public interface ToastOnConfirmClickLister{
        void onClick();
    }

}
