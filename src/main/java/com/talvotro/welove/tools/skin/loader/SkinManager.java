/*
 * A process-wide singleton keeps the loaded skin in three volatile fields (resources, package
 * name, font) that load writes on its worker thread and the view code reads through the getters.
 * Each getter maps the app's resource id to its entry and type name and asks the skin package for
 * the same pair, so a skin must reuse the app's names. init must come before any load or getter.
 */
package com.talvotro.welove.tools.skin.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.tools.skin.ISkinUpdate;
import com.talvotro.welove.tools.skin.SkinLoaderListener;
import com.talvotro.welove.tools.skin.util.SkinFileUtils;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The current skin. A skin is a resource package (an APK holding colours and drawables named as
 * the app's own) in the skin directory; while one is loaded, skinned views take each value from
 * it by name, falling back to the app's resource where the skin has none. Loading happens on a
 * worker thread; the attached screens are told on the main thread (onThemeUpdate). The user's
 * choice is kept by ThemeActivity in UserLocalSettings ("default" for no skin).
 */
public class SkinManager {
    public static final String DEFAULT_SKIN = "default";
    /**
     * Optional font in the skin's assets; a skin without it keeps the system font.
     */
    private static final String SKIN_FONT_ASSET = "fonts/skin.ttf";

    private static final SkinManager instance = new SkinManager();

    private final List<ISkinUpdate> observers = new ArrayList<ISkinUpdate>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    /**
     * Null while no skin is loaded; skinResId then returns 0 and every getter falls back to the
     * app.
     */
    private volatile Resources skinResources;
    private volatile String skinPackageName;
    private volatile Typeface skinTypeface;
    /** loadSkin() came before the user's settings were open; done at the first attach. */
    private boolean savedSkinPending;

    public static SkinManager getInstance() {
        return instance;
    }

    private SkinManager() {
    }

    public void init(Context context) {
        // The application context, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void attach(ISkinUpdate observer) {
        synchronized (observers) {
            // A repeated attach is ignored, so each screen is told once per change.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
        // Replays a deferred loadSkin() once both user stores are ready; loadSkin clears the flag,
        // so only the first such attach triggers it.
        if (savedSkinPending && UserLocalSettings.isInitialized() && UserSpaceData.isInitialized()) {
            loadSkin();
        }
    }

    public void detach(ISkinUpdate observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifySkinUpdate() {
        List<ISkinUpdate> copy;
        synchronized (observers) {
            // A snapshot, so a screen may detach itself from inside onThemeUpdate.
            copy = new ArrayList<ISkinUpdate>(observers);
        }
        for (ISkinUpdate observer : copy) {
            observer.onThemeUpdate();
        }
    }

    /**
     * Loads the skin the current user chose last (none, when that is "default"). The application
     * asks for it before the user's settings are open; the load then waits for the first screen
     * that attaches.
     */
    public void loadSkin() {
        if (!UserLocalSettings.isInitialized() || !UserSpaceData.isInitialized()) {
            savedSkinPending = true;
            return;
        }
        savedSkinPending = false;
        // The choice is kept per user id, so after a user switch loadSkin() picks that user's
        // skin.
        String name = UserLocalSettings.getInstance().getSkinThemeName(UserSpaceData.getInstance().getCurUserId());
        if (name == null || DEFAULT_SKIN.equals(name)) {
            restoreDefaultTheme();
        } else {
            loadSkin(name, null);
        }
    }

    /**
     * Loads the named skin file from the skin directory; the listener (may be null) hears how it
     * went.
     */
    public void loadSkin(final String skinName, final SkinLoaderListener listener) {
        if (listener != null) {
            // onStart runs on the caller's thread before the worker starts; the other callbacks
            // are posted to the main thread.
            listener.onStart();
        }
        // Each call starts its own thread; with two loads in flight, the one that writes its
        // fields last decides the skin.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String error = load(skinName);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the previous skin stays and no screen is told; without a
                        // listener the error is dropped.
                        if (error == null) {
                            notifySkinUpdate();
                            if (listener != null) {
                                listener.onProgress(100);
                                listener.onSuccess();
                            }
                        } else if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        }, "skin-loader").start();
    }

    /**
     * Reads the skin's resources; null on success, else why it failed.
     */
    private String load(String skinName) {
        if (context == null) {
            return "SkinManager.init has not been called";
        }
        File file = new File(SkinFileUtils.getSkinDir(context), skinName);
        if (!file.isFile()) {
            return "skin file not found: " + file;
        }
        PackageManager pm = context.getPackageManager();
        // Reads the archive's manifest without installing it; null when the file is no valid
        // package.
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return "not a skin package: " + file;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // Both paths must name the archive for getResourcesForApplication to read a package that
        // is not installed.
        appInfo.sourceDir = file.getAbsolutePath();
        appInfo.publicSourceDir = file.getAbsolutePath();
        try {
            Resources resources = pm.getResourcesForApplication(appInfo);
            Typeface typeface = null;
            try {
                // A missing font asset makes createFromAsset throw, and the skin is then taken as
                // having no font.
                typeface = Typeface.createFromAsset(resources.getAssets(), SKIN_FONT_ASSET);
            } catch (RuntimeException e) {
                // the skin brings no font
            }
            // Fields change only after everything was read, so a failed load leaves the old skin
            // whole; skinResources goes last so a reader who sees it set also sees the matching
            // package name.
            skinPackageName = info.packageName;
            skinTypeface = typeface;
            skinResources = resources;
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return "skin resources not readable: " + e.getMessage();
        }
    }

    /**
     * Back to the app's own look; the attached screens redraw at once.
     */
    public void restoreDefaultTheme() {
        // Clears and notifies synchronously on the caller's thread, unlike loadSkin, which
        // notifies on the main thread.
        skinResources = null;
        skinPackageName = null;
        skinTypeface = null;
        notifySkinUpdate();
    }

    /**
     * The skin's resource of the same type and name as the app's resId, or 0.
     */
    private int skinResId(int resId) {
        // Read once into a local so a reset between the null check and the lookup cannot make it
        // null.
        Resources skin = skinResources;
        if (skin == null || context == null) {
            return 0;
        }
        try {
            Resources own = context.getResources();
            // Maps by name: the app's color "pink_primary" becomes the skin's color "pink_primary"
            // in skinPackageName; getIdentifier returns 0 when the skin lacks it.
            return skin.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId), skinPackageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public int getColor(int resId) {
        int skinId = skinResId(resId);
        if (skinId != 0) {
            return skinResources.getColor(skinId);
        }
        return ContextCompat.getColor(context, resId);
    }

    public ColorStateList getColorStateList(int resId) {
        int skinId = skinResId(resId);
        if (skinId != 0) {
            return skinResources.getColorStateList(skinId);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public Drawable getDrawable(int resId) {
        int skinId = skinResId(resId);
        if (skinId != 0) {
            return skinResources.getDrawable(skinId);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The skin's font, or null for the system's.
     */
    public Typeface getTypeface() {
        return skinTypeface;
    }
}
