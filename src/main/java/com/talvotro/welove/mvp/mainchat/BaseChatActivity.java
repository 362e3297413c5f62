/*
 * Abstract screen-lock full activity whose subclasses must implement both initView and initData.
 */
package com.talvotro.welove.mvp.mainchat;

import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;

public abstract class BaseChatActivity extends ScreenLockFullActivity {

    public abstract void initView();

    public abstract void initData();
}
