/*
 * Runs a 4-digit keypad screen whose behaviour is chosen by the intent action: set up a lock
 * password, clear it, or validate it. Each key carries its value as a tag. `PasswordKeyListener`
 * turns taps into `addDigit` and `removeDigit` calls, and as soon as the fourth digit lands it
 * calls `verifyInput`. `inputCount` is shared by `addDigit`, `removeDigit` and `clearDots`, and
 * the four dot images always mirror it. Setup asks for the code twice and stores it only if both
 * entries match. Clear and validate compare the entry with the stored password for the current
 * user, shake the dots on a mismatch, and offer logout after three failures. While the screen is
 * visible, `onResume` and `onPause` switch off and later restore the notification-hooked setting.
 */
package com.talvotro.welove.screenlock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.dialog.event.LogoutConfirmListener;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.util.Arrays;

/**
 * 锁屏密码设置与验证Activity.
 * 这个Activity提供了一个数字键盘，用于用户输入4位数字密码.
 */
public class ScreenLockPasswordActivity2 extends ScreenLockFullActivity implements SimplePromptDialogFragment.PromptListener {

    // 设置解锁密码
    public static final String ACTION_SETUP_PASSWORD = "com.talvotro.welove.screenlock.setup";

    // 清除解锁密码
    public static final String ACTION_CLEAR_PASSWORD = "com.talvotro.welove.screenlock.clear";

    // 验证解锁密码
    public static final String ACTION_VALIDATE_PASSWORD="com.talvotro.welove.screenlock.validate";

    //标记是否从设置页面进入
    public static final String FROM_SETTING="FROM_SETTING";

    // 最大可以输入多少位数的密码
    private static final int MAX_DIGITS = 4;

    // 数字键定义
    private static final int DIGIT_BLANK = -2;
    /**
     * Both special keys use negative values so they can never collide with the digit tags 0 to 9.
     */
    private static final int DIGIT_CLEAR = -1;

    // 数字键按钮的Id和值
    private int[] keyIds;
    /**
     * Index-aligned with `keyIds`: `keyValues[i]` is the value of button `keyIds[i]`, so index 9
     * is the blank key and index 11 the delete key.
     */
    private int[] keyValues;

    // 密码输入点的Id
    private int[] pwDotIds;

    // 当前输入的密码段值
    private int[] inputDigits;

    // 当前已经输入的段值数目
    private int inputCount;

    // 缓存需要设置的密码
    private int[] savedDigits;

    // 标记当前密码设置过程是否已经完成第一轮，进入confirm第二轮
    private boolean awaitingConfirm;

    // 标记是否是从设置界面进入的
    private boolean fromSetting;

    // 当前Activity所对应的Action名
    private String action;

    // 显示“请输入密码”的文字
    private TextView promptText;

    // 显示出错信息的文字
    private TextView errorMsgText;

    // 密码输入圆点布局
    private LinearLayout pwInputsLayout;

    //  密码错误次数，达到三次时弹出退出登录的确认框
    private int failCount;

    /**
     * Remembers whether `onResume` found the hook flag set, so that `onPause` restores only what
     * `onResume` switched off.
     */
    private boolean pushWasRunning;

    private RelativeLayout animLayout;
    /**
     * Produces pixel offsets that are added to the layout's original left margin, giving a
     * horizontal shake.
     */
    ValueAnimator shakeAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_unlock_password);

        // An action other than the three constants matches no branch in `initComponent` or in
        // `verifyInput`.
        action = this.getIntent().getAction();
        fromSetting = this.getIntent().getBooleanExtra(FROM_SETTING, false);

        keyIds = new int[]{R.id.screenlock_key_1, R.id.screenlock_key_2, R.id.screenlock_key_3,
                R.id.screenlock_key_4, R.id.screenlock_key_5, R.id.screenlock_key_6,
                R.id.screenlock_key_7, R.id.screenlock_key_8, R.id.screenlock_key_9,
                R.id.screenlock_key_blank, R.id.screenlock_key_0, R.id.screenlock_key_back};

        // The layout order is 1 to 9, then blank, 0 and delete, matching the id order above.
        keyValues = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, DIGIT_BLANK, 0, DIGIT_CLEAR};

        pwDotIds = new int[]{R.id.password1, R.id.password2, R.id.password3, R.id.password4};

        // Reused for every attempt; only the first `inputCount` entries are current.
        inputDigits = new int[MAX_DIGITS];
        inputCount = 0;

        initComponent();
        // Must run after `setContentView` because it reads the layout params of `rl_anim`.
        setupShakeAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 初始化涉及到的Component.
     */
    public void initComponent(){
        promptText = (TextView) findViewById(R.id.screen_lock_prompt);
        errorMsgText = (TextView) findViewById(R.id.screen_lock_err_msg);
        pwInputsLayout = (LinearLayout) findViewById(R.id.screen_lock_pw_inputs);

        ActionBar actionBar = getSupportActionBar();

        // 设置Action Bar的标题栏
        if(ACTION_SETUP_PASSWORD.equals(action)){
            if(actionBar != null) {
                actionBar.show();
                actionBar.setTitle(R.string.str_topbar_title_screenlock_setup);
            }
            promptText.setText(R.string.str_reg_pwd);
        }
        else if(ACTION_CLEAR_PASSWORD.equals(action)){
            if(actionBar != null) {
                actionBar.show();
                actionBar.setTitle(R.string.str_topbar_title_screenlock_clear);
            }
            promptText.setText(R.string.str_screenlock_propmt_clear);
        }
        else if(ACTION_VALIDATE_PASSWORD.equals(action)){
            if(actionBar != null){
                actionBar.hide();
            }
            promptText.setText(R.string.str_reg_pwd);
        }
        setupKeypad();
    }

    private void setupShakeAnimation(){
        animLayout = (RelativeLayout)findViewById(R.id.rl_anim);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)animLayout.getLayoutParams();
        // The starting margin is captured once, so each frame sets an absolute margin rather than
        // adding to the previous frame, and the final keyframe of 0 returns the layout to its
        // start.
        final int oldLeftMargin = params.leftMargin;
        // The keyframes swing right and left by 15, 10 and then 7 dp over 500 ms, ending at 0.
        shakeAnimator = ValueAnimator.ofInt(0, DensityUtil.dip2px(15), -DensityUtil.dip2px(15),
                DensityUtil.dip2px(10), -DensityUtil.dip2px(10), DensityUtil.dip2px(7),
                -DensityUtil.dip2px(7), 0).setDuration(500);
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int)animation.getAnimatedValue();
                params.leftMargin = oldLeftMargin + offset;
                animLayout.setLayoutParams(params);
            }
        });
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The dots are reset only after the shake ends, so the wrong entry stays visible
                // while the layout shakes.
                clearDots();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 设置数字键盘的响应事件.
     */
    private void setupKeypad(){

        PasswordKeyListener listener = new PasswordKeyListener();

        // 数字点击事件
        for(int i = 0; i < keyIds.length; i++){
            int keyId = keyIds[i];
            int keyValue = keyValues[i];
            TextView keyView = (TextView)findViewById(keyId);
            // The value is stored as a boxed `Integer` tag and read back in
            // `PasswordKeyListener.onClick`.
            keyView.setTag(keyValue);
            keyView.setOnClickListener(listener);
        }

        TextView blankKey = (TextView) findViewById(R.id.screenlock_key_blank);
        // The loop already gave the blank key the shared listener; here that listener is replaced
        // with one that finishes the screen. Otherwise `setClickable(false)` runs after the loop's
        // `setOnClickListener`, which had made the key clickable.
        if(fromSetting){
            blankKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLockPasswordActivity2.this.finish();
                }
            });
        }
        else{
            blankKey.setText("");
            blankKey.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The assignment inside the condition both records the flag and tests it. When the flag is
        // set, it is cleared and the service is sent the hooked action. From API 26 (O) onward the
        // service is started with `startForegroundService`.
        if(pushWasRunning = SettingsPrefs.getInstance().isNotificationHooked()){
            SettingsPrefs.getInstance().setNotificationHooked(false);

            Intent pushIntent = new Intent(this, PushService.class);
            pushIntent.setAction("com.talvotro.welove.push.service.setup.notification.hooked");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(pushIntent);
            } else {
                startService(pushIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the flag cleared in `onResume` and sends the same service action again.
        if(pushWasRunning) {
            SettingsPrefs.getInstance().setNotificationHooked(true);

            Intent pushIntent = new Intent(this, PushService.class);
            pushIntent.setAction("com.talvotro.welove.push.service.setup.notification.hooked");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(pushIntent);
            } else {
                startService(pushIntent);
            }
        }
    }

    private class PasswordKeyListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int tag = (Integer)v.getTag();
            if(tag == DIGIT_CLEAR){
                // 删除
                if(inputCount > 0){
                    removeDigit();
                }
            }
            else if(tag == DIGIT_BLANK){
            }
            else{
                // Once four digits are in, further digit taps are ignored until `clearDots` resets
                // the count or the screen finishes.
                if(inputCount < MAX_DIGITS) {
                    // 添加输入段
                    addDigit(tag);

                    // The fourth digit triggers verification at once, with no confirm key.
                    if(inputCount >= MAX_DIGITS) {
                        // 完成输入，进行验证
                        verifyInput();
                    }
                }
            }
        }
    }

    /**
     * 添加输入密码段.
     */
    private void addDigit(int digit){
        // 改变当前输入位的圆点样式
        ImageView pwDot = (ImageView)findViewById(pwDotIds[inputCount]);
        pwDot.setImageResource(R.drawable.icon_oval_no_stroke);
        inputDigits[inputCount] = digit;
        inputCount++;
    }

    /**
     * 删除当前输入的密码段.
     */
    private void removeDigit(){
        // Decrements first so the index points at the last filled dot; with a count of 3 it
        // empties `password3`.
        inputCount--;
        ImageView pwDot = (ImageView)findViewById(pwDotIds[inputCount]);
        pwDot.setImageResource(R.drawable.icon_oval_stroke);
    }

    /**
     * 输入完成，进行验证.
     */
    private void verifyInput(){
        //验证逻辑
        if(ACTION_SETUP_PASSWORD.equals(action)){
            // The first round copies the digits because the confirmation round overwrites
            // `inputDigits`.
            if(!awaitingConfirm){
                savedDigits = Arrays.copyOf(inputDigits, MAX_DIGITS);
                clearDots();
                awaitingConfirm = true;
                promptText.setText(R.string.str_screenlock_propmt_setup_confirm);
                errorMsgText.setText("");
            }
            else{
                // Compares the arrays element by element.
                if(Arrays.equals(savedDigits, inputDigits)){
                    // 验证成功
                    saveNewPassword();
                    Intent returnIntent = new Intent();
                    returnIntent.setAction(ACTION_SETUP_PASSWORD);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                else{
                    // 验证失败，回到设置初始状态
                    clearDots();
                    // A mismatch throws away the first entry and restarts setup from the
                    // beginning.
                    awaitingConfirm = false;
                    promptText.setText(R.string.str_reg_pwd);
                    errorMsgText.setText(R.string.str_screenlock_error_setup_inconsitent);
                }
            }
        }
        else if(ACTION_CLEAR_PASSWORD.equals(action) || ACTION_VALIDATE_PASSWORD.equals(action)){
            // When the user id is not positive, no stored password is read and `bValid` stays
            // true, so any entry passes.
            long curUserId = UserSpaceData.getInstance().getCurUserId();
            boolean bValid = true;
            if(curUserId > 0) {
                String savedPw = getSavedPassword(curUserId);
                // Compares the four digits as one string; digits 1, 2, 0, 4 become "1204".
                if(savedPw != null){
                    bValid = getInputString().equals(savedPw);
                }
                else if(ACTION_CLEAR_PASSWORD.equals(action)){
                    bValid = true;
                }
                else if(ACTION_VALIDATE_PASSWORD.equals(action)){
                    // Validation with no stored password turns the lock off and shows a prompt;
                    // confirming it (`onConfirm`) reopens this screen in setup mode.
                    disableScreenLock();
                    SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
                    promptDialogFragment.setContext(getResources().getString(R.string.clear_screenlock_password_tip));
                    promptDialogFragment.setListener(ScreenLockPasswordActivity2.this);
                    promptDialogFragment.show(getSupportFragmentManager(), "resetPasswordPrompt");

                    return;
                }
            }

            if(!bValid){
                // 验证失败
                failCount++;
                // The dots are cleared when the shake animation ends, not here.
                shakeAnimator.start();
                DelayUtil.delay(this, 200L);
                errorMsgText.setText(R.string.str_screenlock_error_validate_failed);
                // `failCount` is never reset on this screen, so every failure from the third
                // onward shows the logout dialog again.
                if(failCount >= 3){
                    // 本用户退出登录
                    LogoutConfirmListener.LogoutCallback callback = new LogoutConfirmListener.LogoutCallback() {
                        @Override
                        public void onLogout() {
                            // Runs on logout and turns the screen lock off.
                            disableScreenLock();
                        }
                    };

                    SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
                    dialog.setTitle(getResources().getString(R.string.str_dialog_title_notice));
                    dialog.setContext(getResources().getString(R.string.str_screenlock_dialog_logout_clear));
                    dialog.setListener(new LogoutConfirmListener(this, callback));
                    dialog.showDialog(getSupportFragmentManager());
                }
            }
            else{
                // On success, clear turns the lock off before returning `RESULT_OK`, while
                // validate only returns `RESULT_OK`.
                if(ACTION_CLEAR_PASSWORD.equals(action)) {
                    // 验证成功
                    disableScreenLock();
                    Intent returnIntent = new Intent();
                    returnIntent.setAction(ACTION_CLEAR_PASSWORD);
                    ScreenLockPasswordActivity2.this.setResult(RESULT_OK, returnIntent);
                    ScreenLockPasswordActivity2.this.finish();
                }
                else if(ACTION_VALIDATE_PASSWORD.equals(action)){
                    // 验证成功
                    Intent returnIntent = new Intent();
                    returnIntent.setAction(ACTION_VALIDATE_PASSWORD);
                    ScreenLockPasswordActivity2.this.setResult(RESULT_OK, returnIntent);
                    ScreenLockPasswordActivity2.this.finish();
                }
            }
        }
    }

    /**
     * 清除点的显示.
     */
    private void clearDots(){
        // Resets the count and all four dots; `inputDigits` is left as it is and gets overwritten
        // by the next entry.
        inputCount = 0;
        for(int pwDotId : pwDotIds){
            ImageView pwDot = (ImageView)findViewById(pwDotId);
            pwDot.setImageResource(R.drawable.icon_oval_stroke);
        }
    }

    /**
     * 获得已经保存好的密码串.
     */
    private String getSavedPassword(long userId){
        return UserLocalSettings.getInstance().getScreenLockPassword(userId);
    }

    /**
     * 当前登录用户取消锁屏密码.
     */
    private void disableScreenLock(){
        // The lock flag is changed only when there is a positive current user id.
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(curUserId > 0){
            SettingsPrefs.getInstance().setScreenLockEnable(false);
        }
    }

    /**
     * 保存新设置的密码.
     */
    private void saveNewPassword(){
        // With a positive user id, enables the lock and stores the 4-digit string under that user.
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if(curUserId > 0){
            SettingsPrefs.getInstance().setScreenLockEnable(true);
            String pwString  = getInputString();
            UserLocalSettings.getInstance().setScreenLockPassword(curUserId, pwString);
        }
    }

    /**
     * 获得输入字串.
     */
    private String getInputString(){
        // Joins all four slots, so the result only reflects the current entry once four digits
        // have been typed.
        StringBuilder sb = new StringBuilder();
        for(int tmp : inputDigits){
            sb.append(tmp);
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In validate mode, Back sends the task to the background, and the event is still passed
        // to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && ScreenLockPasswordActivity2.ACTION_VALIDATE_PASSWORD.equals(action)){
            // 如果是在验证UnlockPW，则回退键相当于HOME键
            this.moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every finish, including the one in `onConfirm`.
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }

    @Override
    protected boolean isScreenLockDisable() {
        return true;
    }

    // 确认提示后重新进入设置密码的界面
    @Override
    public void onConfirm(Object object, int flag) {
        // Finishes this screen and opens a fresh instance in setup mode; it has no `FROM_SETTING`
        // extra, so its blank key stays inactive.
        finish();

        Intent forgetIntent = new Intent(this, ScreenLockPasswordActivity2.class);
        forgetIntent.setAction(ScreenLockPasswordActivity2.ACTION_SETUP_PASSWORD);
        ScreenLockPasswordActivity2.this.startActivity(forgetIntent);
    }
}
