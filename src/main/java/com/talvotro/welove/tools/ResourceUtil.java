/*
 * Static helpers that resolve strings, colors, dimensions, drawables, bitmaps and animations
 * through the application context held by AppContextHolder, and build toasts and prompt dialogs on
 * top of those lookups. Server error codes go into apiRequestFailedDialog, which opens the
 * kick-out or breakup dialog. Those dialogs' confirm buttons call UserStateChangeUtil and then
 * start the launch activity. Other helpers read device facts from the package manager and from CPU
 * files under /proc and /sys, format byte sizes, map greeting text to icon resources, and wrap or
 * tint drawables. The lookups that take no Context rely on AppContextHolder already holding one
 * when they run.
 */
package com.talvotro.welove.tools;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragmentFlutter;
import com.talvotro.welove.dialog.event.LogoutConfirmListener;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.background.BackgroundDrawable;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ResourceUtil {
    private static final int TOAST_MARGIN_TOP = DensityUtil.dip2px(100f);

    public static String getStr(int resId) {
        return AppContextHolder.getInstance().getContext().getResources().getString(resId);
    }

    /**
     * Loads the resource text and uses it as a java.util.Formatter pattern, so a resource "%d
     * items" with objs {3} gives "3 items". A placeholder whose type does not match its argument
     * throws at call time.
     */
    public static String getFormatStr(int resId, Object... objs) {
        return String.format(ResourceUtil.getStr(resId), objs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContextHolder.getInstance().getContext(), resId);
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels, so callers get an int ready for
     * layout params rather than a float.
     */
    public static int getDimen(int resId) {
        return AppContextHolder.getInstance().getContext().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContextHolder.getInstance().getContext(), resId);
    }

    /**
     * Parses the resource as animation XML into a new AnimationDrawable on each call. It returns
     * null when parsing throws, so callers must check before starting it.
     */
    public static AnimationDrawable getAnimation(int resId) {
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        AnimationDrawable animationDrawable = null;
        try {
            animationDrawable = (AnimationDrawable) AnimationDrawable.createFromXml(resources, resources
                    .getAnimation(resId));
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return animationDrawable;
    }

    public static Bitmap getBitmap(int resId) {
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        TypedValue value = new TypedValue();
        // openRawResource is called only to fill value with the density of the resource's folder.
        // The returned stream is not read.
        resources.openRawResource(resId, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting inTargetDensity to the resource's own density makes decodeResource skip density
        // scaling. A 100 px image in a hdpi folder therefore comes back 100 px wide instead of
        // being rescaled to the screen density.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, resId, opts);
    }

    public static Integer getInteger(int resId) {
        return AppContextHolder.getInstance().getContext().getResources().getInteger(resId);
    }

    /**
     * Returns an empty string when the package lookup throws or the manifest has no version name,
     * so callers never receive null.
     */
    public static String getAppVersionName() {
        String versionName = "";
        Context context = AppContextHolder.getInstance().getContext();
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    public static void showMsg(int resId) {
        String msg = getStr(resId);
        showMsg(msg);
    }

    /**
     * makeText supplies the duration, and then the inflated common_toast_layout replaces its view.
     * What appears on screen is the layout's text view, which carries msg.
     */
    public static void showMsg(String msg) {
        Context context = AppContextHolder.getInstance().getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        TextView toastMessage = (TextView) v.findViewById(R.id.text);
        toastMessage.setText(msg);
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // Below API 16 only the deprecated setBackgroundDrawable exists. From API 16 on,
        // setBackground is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static String formatErrorCode(int errorCode) {
        // Produces a title suffix with a leading space, for example 171 gives " 状态码[171]".
        return String.format(" 状态码[%d]", errorCode);
    }

    /**
     * The dialog body is the string resource dialogTypeKey. On confirm the user is logged out
     * first and only then is the launch activity started.
     */
    public static void showKickOutDialogWithPosition(final FragmentActivity activity, int dialogTypeKey,
                                                     int errorCode) {
        SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
        String titleString = getStr(R.string.str_dialog_title_notice);
        // Only positive codes are appended to the title. showKickOutDialog passes -1, so its title
        // stays plain.
        if (errorCode > 0) {
            promptDialogFragment.setTitle(titleString + formatErrorCode(errorCode));
        } else {
            promptDialogFragment.setTitle(titleString);
        }

        promptDialogFragment.setContext(getStr(dialogTypeKey));
        promptDialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {
            @Override
            public void onConfirm(Object value, int requestCode) {
                UserStateChangeUtil.logout(activity);
                LaunchIntentHelper.startLaunchActivity(activity, false);
            }
        });
        promptDialogFragment.showDialog(activity.getSupportFragmentManager());
    }

    public static void showKickOutDialog(FragmentActivity activity, int dialogTypeKey) {
        showKickOutDialogWithPosition(activity, dialogTypeKey, -1);
    }

    /**
     * Follows the kick-out flow, but confirming breaks up the relation instead of logging out, and
     * the title never carries an error code.
     */
    public static void showBreakupDialog(final FragmentActivity activity, int dialogTypeKey) {
        SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
        promptDialogFragment.setTitle(getStr(R.string.str_dialog_title_notice));
        promptDialogFragment.setContext(getStr(dialogTypeKey));
        promptDialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {
            @Override
            public void onConfirm(Object value, int requestCode) {
                UserStateChangeUtil.breakUpRelation(activity);
                LaunchIntentHelper.startLaunchActivity(activity, false);
            }
        });
        promptDialogFragment.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Variant for a plain Activity with a platform FragmentManager, using the Flutter prompt
     * fragment. Confirming logs out and then starts the launch activity.
     */
    public static void showKickOutDialogFlutter(final Activity activity, FragmentManager fragmentManager, int dialogTypeKey) {
        SimplePromptDialogFragmentFlutter promptDialogFragment = new SimplePromptDialogFragmentFlutter();
        promptDialogFragment.setTitle(getStr(R.string.str_dialog_title_notice));
        promptDialogFragment.setContext(getStr(dialogTypeKey));
        promptDialogFragment.setListener(new SimplePromptDialogFragmentFlutter.PromptListener() {
            @Override
            public void onConfirm(Object value, int requestCode) {
                UserStateChangeUtil.logout(activity);
                LaunchIntentHelper.startLaunchActivity(activity, false);
            }
        });
        promptDialogFragment.showDialog(fragmentManager);
    }

    /**
     * Platform FragmentManager variant of showBreakupDialog. Confirming breaks up the relation and
     * then starts the launch activity.
     */
    public static void showBreakupDialogFlutter(final Activity activity, FragmentManager fragmentManager, int dialogTypeKey) {
        SimplePromptDialogFragmentFlutter promptDialogFragment = new SimplePromptDialogFragmentFlutter();
        promptDialogFragment.setTitle(getStr(R.string.str_dialog_title_notice));
        promptDialogFragment.setContext(getStr(dialogTypeKey));
        promptDialogFragment.setListener(new SimplePromptDialogFragmentFlutter.PromptListener() {
            @Override
            public void onConfirm(Object value, int requestCode) {
                UserStateChangeUtil.breakUpRelation(activity);
                LaunchIntentHelper.startLaunchActivity(activity, false);
            }
        });
        promptDialogFragment.showDialog(fragmentManager);
    }

    /**
     * 除了通用错误码 和 解除关系\被踢出空间错误码以外其他错误码需要自己处理
     */
    public static boolean apiRequestFailedDialog(int errorCode, FragmentActivity activity) {
        // ret tells the caller that the error was handled. It stays false when activity is null,
        // and then no dialog is shown.
        boolean ret = false;
        if (activity != null) {
            // 170-179为通用错误码
            if (errorCode >= 170 && errorCode <= 179) {
                // Worked cases: 171 shows the token-out message, while 170 or 175 show the
                // kicked-out message, and all three return true.
                if (errorCode == 171) {
                    ResourceUtil.showKickOutDialog(activity, R.string.str_token_out_msg);
                } else {
                    ResourceUtil.showKickOutDialog(activity, R.string.str_kicked_out_msg);
                }
                ret = true;
            } else {
                // Codes 312 and 314 show a kick-out dialog but leave ret false. 500 shows the
                // breakup dialog and returns true. Any other code shows nothing and returns false.
                switch (errorCode) {
                    case 312:
                        ResourceUtil.showKickOutDialog(activity, R.string.msg_account_error);
                        break;
                    case 314:
                        ResourceUtil.showKickOutDialog(activity, R.string.msg_account_banned);
                        break;
                    case 500:
                        ResourceUtil.showBreakupDialog(activity, R.string.str_space_closed_msg);
                        ret = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * 除了通用错误码 和 解除关系\被踢出空间错误码以外其他错误码需要自己处理
     */
    public static boolean apiRequestFailedDialogFlutter(int errorCode, FragmentActivity activity) {
        // Unlike apiRequestFailedDialog, only the 170–179 range and 500 are handled, and 312 or
        // 314 show nothing. The dialogs still open through the support-library showKickOutDialog
        // and showBreakupDialog.
        boolean ret = false;
        if (activity != null) {
            // 170-179为通用错误码
            if (errorCode >= 170 && errorCode <= 179) {
                if (errorCode == 171) {
                    ResourceUtil.showKickOutDialog(activity, R.string.str_token_out_msg);
                } else {
                    ResourceUtil.showKickOutDialog(activity, R.string.str_kicked_out_msg);
                }
                ret = true;
            } else {
                switch (errorCode) {
                    case 500:
                        ResourceUtil.showBreakupDialog(activity, R.string.str_space_closed_msg);
                        ret = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * Uses the couple message when the current user has a positive love space id and the
     * single-user message otherwise. The caller's listener receives the confirm.
     */
    public static void showLogoutDialog(final androidx.fragment.app.FragmentManager fragmentManager, LogoutConfirmListener confirmListener) {
        String contextString = UserSpaceData.getInstance().getLoveSpaceId() > 0 ?
                getStr(R.string.exit_notification_context) :
                getStr(R.string.exit_notification_single_context);
        SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
        confirmDialogFragment.setContext(contextString);
        confirmDialogFragment.setListener(confirmListener);
        confirmDialogFragment.showDialog(fragmentManager);
    }

    /**
     * Only the two screen-lock action strings produce a toast. Any other action, including null,
     * shows nothing.
     */
    public static void showScreenLockSucessMessage(String action) {
        String msg = null;
        if ("com.talvotro.welove.screenlock.setup".equals(action)) {
            msg = getStr(R.string.str_screenlock_setup_success);
        } else if ("com.talvotro.welove.screenlock.clear".equals(action)) {
            msg = getStr(R.string.str_screenlock_clear_success);
        }

        if (msg != null) {
            showMsg(msg);
        }
    }

    public static void startAnimation(View view, int animationResId) {
        Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getInstance().getContext(), animationResId);
        // setFillAfter keeps the view in the animation's end state after it finishes instead of
        // snapping back.
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }


    /**
     * Sizes below 1024 KB are shown in K and larger ones in M, with at most two decimals. For
     * example, 1572864 bytes gives kb 1536 and mb 1.5, so "1.5M", while 512 bytes gives "0.5K".
     */
    public static String getFileSize(double sizeBytes) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Divides by 1024 twice. Example: 2048 gives kb 2 and mb about 0.00195.
        double kb = sizeBytes / 1024;
        double mb = kb / 1024;
        if (mb >= 1) {
            return decimalFormat.format(mb) + "M";
        } else {
            return decimalFormat.format(kb) + "K";
        }
    }

    /**
     * 获取CPU名字
     */
    public static String getCpuName() {
        // Reads only the first line of /proc/cpuinfo and returns the text after its first colon
        // and the whitespace that follows. "Processor\t: AArch64 Processor" gives "AArch64
        // Processor". Returns null when the file cannot be opened or read.
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取CPU最大频率
     */
    public static String getMaxCpuFreq() {
        // Runs cat as a child process on cpu0's maximum-frequency file and collects its standard
        // output in 24-byte reads. Returns "N/A" when starting or reading fails, and the trimmed
        // output otherwise.
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Scans every installed package for an exact, case-sensitive match of the fixed package name,
     * returning true at the first match.
     */
    public static boolean isWechatClientAvilible() {
        List<PackageInfo> pinfo = AppContextHolder.getInstance().getContext().getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isWechatClientAvilible, with a different fixed package name.
     */
    public static boolean isQQClientAvailable() {
        List<PackageInfo> pinfo = AppContextHolder.getInstance().getContext().getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lowercases the input and tests keyword resources in a fixed order, so the first match wins:
     * text holding both the birthday and the snow keywords maps to rain_birthday. The memeda and
     * muah keywords share rain_muah, the two Christmas keywords and "merry x'mas" share
     * rain_chirstmas, four new-year keywords share rain_newyear and three spring keywords share
     * rain_chunjie. Null, empty or unmatched text returns -1.
     */
    public static int getRainIconResId(String rainKeyword) {
        if (null != rainKeyword && !"".equals(rainKeyword)) {
            rainKeyword = rainKeyword.toLowerCase();
            if (rainKeyword.contains(getStr(R.string.rain_birthday_keyword))) {
                return R.drawable.rain_birthday;
            } else if (rainKeyword.contains(getStr(R.string.rain_coffee_keyword))) {
                return R.drawable.rain_coffee;
            } else if (rainKeyword.contains(getStr(R.string.rain_gift_keyword))) {
                return R.drawable.rain_gift;
            } else if (rainKeyword.contains(getStr(R.string.rain_love_you_keyword))) {
                return R.drawable.rain_love_you;
            } else if (rainKeyword.contains(getStr(R.string.rain_marry_keyword))) {
                return R.drawable.rain_marry;
            } else if (rainKeyword.contains(getStr(R.string.rain_music_keyword))) {
                return R.drawable.rain_music;
            } else if (rainKeyword.contains(getStr(R.string.rain_miss_you_keyword))) {
                return R.drawable.rain_miss_you;
            } else if (rainKeyword.contains(getStr(R.string.rain_marry_me_keyword))) {
                return R.drawable.rain_marry_me;
            } else if (!rainKeyword.contains(getStr(R.string.rain_memeda_keyword)) && !rainKeyword.contains(getStr(R.string.rain_muah_keyword))) {
                if (rainKeyword.contains(getStr(R.string.rain_happy_keyword))) {
                    return R.drawable.rain_sun;
                } else if (rainKeyword.contains(getStr(R.string.rain_rain_keyword))) {
                    return R.drawable.rain_rain;
                } else if (rainKeyword.contains(getStr(R.string.rain_praise_keyword))) {
                    return R.drawable.rain_praise;
                } else if (rainKeyword.contains(getStr(R.string.rain_snow_keyword))) {
                    return R.drawable.rain_snow;
                } else if (!rainKeyword.contains(getStr(R.string.rain_chirstmas_keyword)) && !rainKeyword.contains(getStr(R.string.rain_chirstmas1_keyword))
                        && !rainKeyword.contains("merry x'mas")) {
                    if (!rainKeyword.contains(getStr(R.string.rain_newyear_keyword)) && !rainKeyword.contains(getStr(R.string.rain_newyear1_keyword))
                            && !rainKeyword.contains(getStr(R.string.rain_newyear2_keyword))
                            && !rainKeyword.contains(getStr(R.string.rain_newyear3_keyword))) {
                        if (!rainKeyword.contains(getStr(R.string.rain_spring_keyword))
                                && !rainKeyword.contains(getStr(R.string.rain_spring1_keyword))
                                && !rainKeyword.contains(getStr(R.string.rain_spring2_keyword))) {
                            return rainKeyword.contains(getStr(R.string.rain_valentine_keyword)) ? R.drawable.rain_valentine : -1;
                        } else {
                            return R.drawable.rain_chunjie;
                        }
                    } else {
                        return R.drawable.rain_newyear;
                    }
                } else {
                    return R.drawable.rain_chirstmas;
                }
            } else {
                return R.drawable.rain_muah;
            }
        } else {
            return -1;
        }
    }

    /**
     * Builds a new BackgroundDrawable around the given drawable on every call.
     */
    public static BackgroundDrawable getBgDrawable(Drawable drawable) {
        return new BackgroundDrawable(drawable);
    }

    public static BackgroundDrawable getBgDrawable(int resId) {
        return new BackgroundDrawable(getDrawable(resId));
    }

    /**
     * Unlike the two fixed-name checks, this compares package names ignoring case and uses the
     * caller's context.
     */
    public static boolean isAppAvilible(Context context, String package_name) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : pinfo) {
            if (packageInfo.packageName.equalsIgnoreCase(package_name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses due21Res from API 21 on and defRes below it. The deprecated setter is used only under
     * API 16.
     */
    public static void setCompatBackground(View view, int defRes, int due21Res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(getDrawable(defRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(getDrawable(due21Res));
        } else {
            view.setBackground(getDrawable(defRes));
        }
    }


    /**
     * The tint list is set on the DrawableCompat wrapper, so callers must use the returned
     * drawable rather than the one passed in.
     */
    public static Drawable tintDrawable(final Drawable drawable, final ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * color is a resource id resolved to a ColorStateList, not an ARGB value.
     */
    public static Drawable tintDrawable(final Drawable drawable, final int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, ContextCompat.getColorStateList(AppContextHolder.getInstance().getContext(), color));
        return wrappedDrawable;
    }

}
