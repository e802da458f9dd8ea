/*
 * Name-based lookups built on ResourcesManager, with dialog variants that search a Dialog's views
 * rather than an activity's. A name that isn't found gives id 0 from getIdentifier, and
 * getDialogEditText needs the view it finds to be an EditText.
 */
package com.belvino.realNameVerify.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 按名字查找弹窗用的资源
 */
public class BekkoResourcesManager {

    public static int getStyleId(Context context, String name) {
        return ResourcesManager.getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return ResourcesManager.getLayoutId(context, name);
    }

    public static View getDialogViewTypeId(Context context, Dialog dialog, String name) {
        return dialog.findViewById(ResourcesManager.getId(context, name, "id"));
    }

    public static String getDialogEditText(Context context, Dialog dialog, String name) {
        return ((EditText) getDialogViewTypeId(context, dialog, name)).getText().toString();
    }
}
