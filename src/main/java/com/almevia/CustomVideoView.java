/*
 * A VideoView that always measures itself to the full physical display size and ignores the
 * parent's measure specs, so video covers the whole screen.
 */
package com.almevia;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    public Context activity;

    public CustomVideoView(Context context) {
        super(context);
        activity = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = context;
    }

    //按屏幕实际尺寸设置视频视图大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The context must be an Activity or the cast throws; getRealMetrics gives the whole
        // display, such as 1080x2340, including areas used by system bars.
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) activity).getWindowManager().getDefaultDisplay().getRealMetrics(dm);


        setMeasuredDimension(dm.widthPixels, dm.heightPixels);

    }



}
