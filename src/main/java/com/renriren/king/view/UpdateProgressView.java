/*
 * A ProgressBar in the platform's horizontal style with a maximum of 100, so progress values are
 * percentages.
 */
package com.renriren.king.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 更新弹窗里的下载进度条（水平进度条，0~100）
 */
public class UpdateProgressView extends ProgressBar {
    public UpdateProgressView(Context context) {
        // Delegates so both constructors get the same style and maximum.
        this(context, null);
    }

    public UpdateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
