/*
 * Provides one lazily created shared instance whose methods each build and immediately show a
 * modal alert dialog in the dialogTop style. One dialog asks the user whether to open the network
 * settings, and the other shows a message with a single confirm button.
 */
package cn.com.gartarex.yellowiptv.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.gartarex.yellowiptv.R;

/**
 * 描述: 提示对话框公共类
 */

public class DialogTools {
    /**
     * The field is volatile so that another thread never sees a reference to a half-built instance
     * under double-checked locking.
     */
    private static volatile DialogTools singleton;

    private DialogTools(){}

    public static DialogTools getSingleton(){
        if (singleton == null){
            synchronized (DialogTools.class){
                // The check is repeated under the lock so that two threads that both passed the
                // outer check still create only one instance.
                if (singleton == null){
                    singleton = new DialogTools();
                }
            }
        }
        return singleton;
    }

    /**
     * 当网络断开时跳转到设置页面对话框
     */
    public void is2NetSetting(Context context,DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialogTop);
        builder.setMessage(R.string.jump_to_setting);
        builder.setTitle(R.string.network_setting_title);
        builder.setPositiveButton(R.string.jump_to_sure,listener);
        // Both buttons share one listener, which tells them apart by the `which` argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setNegativeButton(R.string.jump_to_no,listener);
        // Back or outside touches cannot dismiss this dialog, so it closes only through one of the
        // two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    /***
     * 提示对话框
     */
    public void showMsg(Context context, int msg, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialogTop);
        builder.setMessage(msg);
        builder.setTitle(R.string.dialog_title);
        builder.setPositiveButton(R.string.dialog_btn_sure, listener);
        // The builder stays cancelable by default, so the back key calls onCancelListener, while
        // the confirm button calls only `listener`.
        builder.setOnCancelListener(onCancelListener);
        builder.create().show();
    }
}
