/*
 * Shows a full-screen popup offering an app update, with the version, change log, a confirm button
 * and, unless the update is forced, a cancel button. The constructor stores the version, text and
 * height before calling createContentView, which reads them, and anchors the popup to the
 * activity's content view. Confirm reports an event and calls the listener's onStartDownload while
 * downloading is false, and onInstall once a caller has set it to true.
 */
package com.renriren.king.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renriren.king.R;
import com.renriren.king.utils.ReportUtils;
import com.renriren.king.view.UpdateProgressView;
import com.vallaria.ad.utils.DensityUtil;
import com.vallaria.ad.utils.StringUtil;

/**
 * 描述: 更新弹窗
 */
public class UpdatePopupWindow extends PopupWindow implements View.OnClickListener {


    protected TextView updateInfoTv;
    protected TextView confirmTv;
    protected View cancelTv;
    protected TextView waitTv;
    protected UpdateProgressView progressView;

    protected Context context;
    private View anchorView;
    private UpdateActionListener listener;
    /**
     * Only read in onClick: while false, confirm starts a download; once set true, confirm
     * requests installation.
     */
    public boolean downloading;
    private String versionName;
    public String content;
    public int maxHeight;


    /**
     * 构造函数
     *
     * @param context
     * @param changeLog           更新信息
     * @param onDismissListener   弹窗消失回调
     * @param updateActionListener 更新事件回调
     */
    public UpdatePopupWindow(Context context, String versionName, String changeLog, int maxHeight, OnDismissListener onDismissListener, UpdateActionListener updateActionListener, boolean forceUpdate) {
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.context = context;
        downloading = false;
        this.versionName = versionName;
        this.content = changeLog;
        this.maxHeight = maxHeight;
        // The context must be an Activity; its content root is the anchor that show() centers the
        // popup on.
        anchorView = ((Activity) this.context).getWindow().getDecorView().findViewById(android.R.id.content);


        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = createContentView(inflater, forceUpdate);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(10.0F);
        }
        // A non-null background lets the outside-touch and focus settings below dismiss the popup
        // on an outside tap or back; a forced update turns both off, so it cannot be skipped.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(!forceUpdate);
        setFocusable(!forceUpdate);
        setOnDismissListener(onDismissListener);
        setContentView(contentView);

        this.listener = updateActionListener;
    }

    protected View createContentView(LayoutInflater inflater, boolean forceUpdate) {
        ConstraintLayout contentView;
        contentView = (ConstraintLayout) inflater.inflate(R.layout.pop_update, null);
        cancelTv = contentView.findViewById(R.id.cancel_tv);
        // A forced update hides cancel, leaving confirm as the only button.
        if (forceUpdate) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setOnClickListener(this);
        }
        updateInfoTv = contentView.findViewById(R.id.update_info_tv);
        confirmTv = contentView.findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        waitTv = contentView.findViewById(R.id.wait_tv);
        ((TextView) contentView.findViewById(R.id.version_tv)).setText("v".concat(versionName));
        progressView = contentView.findViewById(R.id.update_pv);

        // Text width is taken as 80% of maxHeight minus 52 dp; with maxHeight 1000 px that is 800
        // px less 52 dp converted to pixels.
        int availableWidth = (int) (maxHeight * 0.8 - DensityUtil.dp2px(context, 52.0F));

        // changeLog must not be null here. Only the default message is centered; any other text
        // keeps the layout's gravity.
        if(content.equals("使用最新版本  追求极致体验")){
            updateInfoTv.setGravity(Gravity.CENTER);
        }
        // Turns literal backslash-n sequences in the text into real line breaks.
        content = content.replace("\\n","\n");
        updateInfoTv.setText(content);
        updateInfoTv.setText(StringUtil.autoSplitText(updateInfoTv, availableWidth, ""));
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissing also fires the OnDismissListener given to the constructor.
            case R.id.cancel_tv:
                dismiss();
                ReportUtils.reportEvent("report_pop_update_click_cancel");
                break;
            case R.id.confirm_tv:
                ReportUtils.reportEvent("report_pop_update_click_ok");
                // The report is sent before branching, so every confirm tap is counted, whether it
                // downloads or installs.
                if (downloading) {
                    listener.onInstall();
                } else {
                    listener.onStartDownload(confirmTv, cancelTv, waitTv, progressView);
                }
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // On Android N and later the height is set to the screen height below the anchor's
            // visible bottom; for example, a 2000 px screen with the bottom at 300 px gives 1700
            // px.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }


    public void show() {
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        ReportUtils.reportEvent("report_pop_update_show");
    }

    public interface UpdateActionListener {
        void onStartDownload(TextView confirmTv, View cancelTv, TextView waitTv, UpdateProgressView progressView);

        void onInstall();
    }

}
