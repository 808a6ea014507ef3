/*
 * Game page on top of the engine activity: the task-root instance sets up SDKWrapper in onCreate,
 * and each permission result is also passed on to the permission library.
 */
package com.cocos.game;

import android.os.Bundle;

import com.cocos.service.SDKWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏页基类：引擎页面之上初始化 SDKWrapper，并把权限申请结果交给权限库
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务栈根页面时由子类自行初始化
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequest returns false and does nothing for request codes it did not register
        // itself.
        com.hjq.permissions.PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
