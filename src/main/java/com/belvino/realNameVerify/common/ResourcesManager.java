/*
 * Resolves resources by name and type in the context's own package through getIdentifier, which
 * returns 0 for an unknown name. The view helpers search the activity's current content, so
 * setContentView must run first, as FailActivity does, and getEditText needs the view to be an
 * EditText.
 */
package com.belvino.realNameVerify.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 按名字查找资源（插件不带R类）
 */
public class ResourcesManager {

    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static View getViewTypeId(Activity activity, String name) {
        return activity.findViewById(getId(activity, name, "id"));
    }

    public static String getEditText(Activity activity, String name) {
        return ((EditText) getViewTypeId(activity, name)).getText().toString();
    }
}
