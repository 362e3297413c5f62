/*
 * Shows a form for adding a new anniversary or editing an existing one, then sends the result to
 * the server and returns it to the calling screen. onCreate reads the starting values from the
 * intent extras, binds the views and then runs the init steps that fill the form and attach
 * listeners. The date lives in year, month, day, dateType and leapMonth. The wheel-picker dialogs
 * and the solar/lunar switch write these fields, and the save path reads them. Repeat and
 * background choices come back from two child activities through onActivityResult. The modified
 * flag decides whether leaving needs a confirm dialog. The two callback classes handle the server
 * reply by building a result bundle and finishing.
 */
package com.talvotro.welove.anni;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.calendar.LunarCalendar;
import com.talvotro.welove.calendar.LunarConverter;
import com.talvotro.welove.calendar.SolarDate;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.register.listener.CloseKeyboardClickListener;
import com.talvotro.welove.rxapi.anniversary.request.AddAnniversaryReq;
import com.talvotro.welove.rxapi.anniversary.request.ModifyAnniversaryReq;
import com.talvotro.welove.rxapi.anniversary.response.AddAnniversaryResult;
import com.talvotro.welove.rxapi.anniversary.response.ModifyAnniversaryResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.switchbutton.SwitchButton;
import com.talvotro.welove.views.wheelview.ChineseDayWheelAdapter;
import com.talvotro.welove.views.wheelview.ChineseMonthWheelAdapter;
import com.talvotro.welove.views.wheelview.ChineseYearWheelAdapter;
import com.talvotro.welove.views.wheelview.NumericWheelAdapter;
import com.talvotro.welove.views.wheelview.OnWheelChangedListener;
import com.talvotro.welove.views.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements ConfirmListener for the discard dialog opened by onBackPressed, and
 * KeyboardCloseCallback so that taps on the container hide the keyboard.
 */
public class AnniversaryEditActivity extends ScreenLockBaseActivity implements SimpleConfirmDialogFragment.ConfirmListener, CloseKeyboardClickListener.KeyboardCloseCallback {
    /**
     * Key under which a successful modify puts the int 1 into the result bundle.
     */
    public static final String INTENT_PARAM_MODIFIED = "modified";
    /**
     * Result code set after a successful add when the screen was not opened in guide mode.
     */
    public static final int RESULT_CODE_ADD_ANNI = 2;
    /**
     * Result code set after a successful modify.
     */
    public static final int RESULT_CODE_EDIT_ANNI = 1;
    /**
     * Result code set after a successful add in guide mode, and also set without data when an add
     * fails with error code 804.
     */
    public static final int RESULT_CODE_GUIDE_REQUEST = 100;
    public static final int RESULT_CODE_GUIDE_REQUEST_AND_ADD_RESULT = 2;

    /**
     * Server id of the entry being edited; only the modify request sends it.
     */
    private long anniversaryId;
    private int subType;
    private String title;
    /**
     * True when an existing entry is being edited. It selects modify over add on save, sets the
     * title bar text, hides the background row, stops the picker from opening on start and keeps
     * the date when the solar picker is cancelled.
     */
    private boolean isFinished;
    private int daysCount;
    private int year;
    private int month;
    private int day;
    /**
     * Read through AnniUtil.isLunar; the code in this class writes 0 for a solar date and 1 for a
     * lunar date.
     */
    private int dateType;
    /**
     * Flag read through AnniUtil.isLeapMonth; the code here writes 1 when the lunar month is the
     * leap month and 0 otherwise.
     */
    private int leapMonth;
    /**
     * When the extras bundle exists but has no color_style or bg_style key, getInt returns 0,
     * which replaces these defaults of 1.
     */
    private int colorStyle = 1;// 颜色
    /**
     * Formatted date from the starting extras; it stays null when any of year, month or day is 0.
     */
    private String dateText = null;

    private int bgStyle = 1;// 背景
    /**
     * Null or empty means the background is a built-in preview picked by bgStyle, not a remote
     * image.
     */
    private String bgImageUrl = null;

    /**
     * Repeat choice: 0 none, 1 weekly, 2 monthly, 3 yearly, as mapped in updateRepeatText.
     */
    private int remindType = 0;// 默认不重复

    @BindView(R.id.splitbutton)
    SwitchButton splitbutton;

    @BindView(R.id.anni_date_textview)
    TextView anniDateTextview;

    @BindView(R.id.title_edittext)
    EditText titleEdittext;

    @BindView(R.id.title_text_count_left)
    TextView titleTextCountLeft;

    @BindView(R.id.bg_image)
    ImageView bgImage;

    @BindView(R.id.bg_arrow)
    ImageView bgArrow;

    @BindView(R.id.bg_icon)
    ImageView bgIcon;
    @BindView(R.id.date_icon)
    ImageView dateIcon;
    @BindView(R.id.name_icon)
    ImageView nameIcon;
    @BindView(R.id.repeat_icon)
    ImageView repeatIcon;
    @BindView(R.id.repeat_arrow)
    ImageView repeatArrow;

    @BindView(R.id.container_layout)
    LinearLayout containerLayout;

    @BindView(R.id.edit_bg_Layout)
    LinearLayout editBgLayout;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_plus_one_day)
    RelativeLayout rlPlusOneDay;
    @BindView(R.id.sb_plus_one_day)
    SwitchButton sbPlusOneDay;
    @BindView(R.id.iv_plus_one_day)
    ImageView ivPlusOneDay;
    @BindView(R.id.tv_plus_one_day)
    TextView tvPlusOneDay;
    @BindView(R.id.edit_date_layout)
    RelativeLayout editDateLayout;
    @BindView(R.id.edit_repeat_layout)
    RelativeLayout editRepeatLayout;
    @BindView(R.id.edit_repeat_layout_split)
    View editRepeatLayoutSplit;
    @BindView(R.id.edit_title_layout)
    RelativeLayout editTitleLayout;

    @BindView(R.id.repeat_tv)
    TextView repeatTv;

    /**
     * Bounds of the year wheel in both pickers; wheel index equals year minus minYear, so 1995 is
     * index 45.
     */
    private static int minYear = 1950;
    private static int maxYear = 2049;

    /**
     * Holds the most recently opened picker dialog; each picker replaces it, and its buttons
     * dismiss whatever this field holds.
     */
    private Dialog dialog;

    /**
     * Set from the is_guide extra; on a successful add it selects the guide result code and the
     * extra counter and flag updates.
     */
    private boolean isGuide = false;

    /**
     * Both the validation and the remaining-count hint use this limit. onCreate raises it to the
     * length of a longer existing title so that an old title still passes validation.
     */
    private int titleMaxLength = 20;// 默认标题字数
    //判断是否修改过页面信息，如果修改过 遵循原页面的交互，否 可以直接返回
    private boolean modified = false;

    /**
     * Extras must be read before setContentView and the init steps, because those steps build the
     * form from the fields filled here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every key is optional: getInt and getLong return 0 and getString returns null when a key
        // is absent, which leaves the date unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            anniversaryId = bundle.getLong("anniversary_id");
            subType = bundle.getInt("sub_type");// 类型
            title = bundle.getString("title");// 纪念日名称
            isFinished = bundle.getBoolean("finish", false);
            daysCount = bundle.getInt("days_count");// 天数
            year = bundle.getInt("year");
            month = bundle.getInt("month");
            day = bundle.getInt("day");
            leapMonth = bundle.getInt("leap_month");
            dateType = bundle.getInt("date_type");// 日期类型

            colorStyle = bundle.getInt("color_style");
            bgStyle = bundle.getInt("bg_style");
            bgImageUrl = bundle.getString("bg_image");
            remindType = bundle.getInt("remind_type");
            isGuide = bundle.getBoolean("is_guide");

            // formatDate indexes the lunar name arrays with month - 1 and day - 1, so it runs only
            // when all three date parts are positive.
            if (isDateSet()) {
                dateText = formatDate(AnniUtil.isLunar(this.dateType), year, month, day, AnniUtil.isLeapMonth(leapMonth));
            }

            // For example, a stored title of 24 characters sets the limit to 24. A title of 20
            // characters or fewer keeps the limit at 20.
            if (null != title && title.length() > 20) {
                titleMaxLength = title.length();
            }
        }
        // ButterKnife can bind the annotated views only after the layout is inflated, and every
        // init step below uses those views.
        setContentView(R.layout.anniversary_edit_layout);
        ButterKnife.bind(this);

        // Shown only for subType 20006. The switch writes straight to UserLocalSettings and does
        // not mark the form as modified.
        initPlusOneDay();

        initToolbar();
        initComponent();
        initEvents();
    }


    /**
     * Shows the plus-one-day row and loads its saved state from UserLocalSettings, or hides the
     * row for any other subType.
     */
    private void initPlusOneDay () {
        if (subType == 20006) {
            rlPlusOneDay.setVisibility(View.VISIBLE);
            sbPlusOneDay.setChecked(UserLocalSettings.getInstance().isPlusOneDay());

            sbPlusOneDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        UserLocalSettings.getInstance().setPlusOneDay(true);
                    } else {
                        UserLocalSettings.getInstance().setPlusOneDay(false);
                    }
                }
            });
        } else {
            rlPlusOneDay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title bar for add or edit mode and wires the back and save actions; does nothing if
     * the layout has no toolbar.
     */
    private void initToolbar() {
        if (toolbar != null) {

            if (isFinished) {
                tvTitle.setText(R.string.str_topbar_title_edit_anniversary);
            } else {
                tvTitle.setText(R.string.str_topbar_title_add_anniversary);
            }

            // Goes through onBackPressed so that the toolbar back button gets the same discard
            // confirmation as the system back key.
            rlBack.setOnClickListener(v -> onBackClicked(v));
            tvRight.setText(R.string.str_wish_complete_btn);
            tvRight.setOnClickListener(v -> onSaveClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Edit mode sends a modify request for anniversaryId; add mode sends an add request for the
     * current subType. Both validate the form first.
     */
    private void onSaveClicked(View v) {
        if (isFinished) {
            validateAndModify(anniversaryId, title, dateText);
        } else {
            validateAndAdd(subType);
        }
    }

    /**
     * Builds the visible date text. Solar output is year, year word, month, month word, day, day
     * word; for example 1995, 1, 1 gives "1995" + year word + "1" + month word + "1" + day word.
     * Lunar output puts the leap word before the month name and takes names from AnniUtil arrays.
     */
    private String formatDate(boolean isLunar, int year, int month, int day, boolean leapmonth) {
        StringBuilder sb = new StringBuilder();

        if (isLunar) {
            sb.append(year);
            sb.append(ResourceUtil.getStr(R.string.str_year));
            if (leapmonth) {
                sb.append(ResourceUtil.getStr(R.string.str_anni_run));
            }
            // Month and day are 1-based, so lunar month 1 and day 1 read the first entry of each
            // array.
            sb.append(AnniUtil.lunarMonthNames[month - 1]);
            sb.append(AnniUtil.lunarDayNames[day - 1]);
        } else {
            sb.append(year);
            sb.append(ResourceUtil.getStr(R.string.str_year));
            sb.append(month);
            sb.append(ResourceUtil.getStr(R.string.str_month));
            sb.append(day);
            sb.append(ResourceUtil.getStr(R.string.str_day));
        }
        return sb.toString();
    }

    /**
     * Leaves at once when nothing was touched; otherwise asks first, with wording that depends on
     * edit or add mode.
     */
    @Override
    public void onBackPressed() {
        //如果发现用户输入过数据，未保存前点击返回，点击确认退出输入
        if (modified) {
            String tip;
            if (isFinished) {
                tip = ResourceUtil.getStr(R.string.abandon_modify_anniversary);
            } else {
                tip = ResourceUtil.getStr(R.string.abandon_add_anniversary);
            }

            // The dialog reports back through onConfirm, which clears the cache and finishes, or
            // onCancel, which leaves the user on the form.
            SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
            fragment.setContext(tip);
            fragment.setListener(this);
            fragment.showDialog(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    /**
     * The switch is set before its listener is attached, so the starting state is applied without
     * converting the date or setting modified. A checked switch means solar.
     */
    public void initComponent() {
        // 加入 公历、农历
        // 默认为公历
        splitbutton.setChecked(!AnniUtil.isLunar(dateType));
        // An incoming title wins. Otherwise the text cached from an earlier unsaved visit is
        // restored. The TextWatcher is attached later in initEvents, so this setText does not mark
        // the form as modified.
        if (null != title && title.length() > 0) {
            titleEdittext.setText(title);
            titleEdittext.setSelection(title.length());
        } else {
            titleEdittext.setText(InputCacheManager.getInstance().getAnniversaryInputCache());
        }

        // 名称编辑，非自定义纪念日禁止修改名字
        if (subType != 20008) {
            // Only subType 20008 leaves the title editable; for every other type the incoming
            // title is shown read-only.
            titleEdittext.setEnabled(false);
        }

        // Writes only the text; the date fields were already filled from the extras.
        if (null != dateText && dateText.length() > 0) {
            refreshDateText(dateText);
        }

        if (isFinished) {
            // 编辑状态下隐藏背景设置
            editBgLayout.setVisibility(View.GONE);
        } else {
            editBgLayout.setVisibility(View.VISIBLE);
        }

        // Flipping the switch converts the stored date into the other calendar, so the same day
        // stays selected. When no date is set, only modified changes.
        splitbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 切换日期类型（农历 <-> 公历)
                if (isDateSet()) {
                    // Lunar to solar: the converted date replaces year, month and day, and the
                    // leap flag is cleared because solar months have none.
                    if (AnniUtil.isLunar(dateType)) { // 农历转公历
                        SolarDate solarDate = new LunarConverter(year, month, day, AnniUtil.isLeapMonth(leapMonth)).toSolar();
                        year = solarDate.getYear();
                        month = solarDate.getMonth();
                        day = solarDate.getDay();
                        leapMonth = 0;
                        dateType = 0;
                    } else if (!AnniUtil.isLunar(dateType)) {
                        // 公历转农历
                        SolarDate solarDate = new SolarDate(year, month, day);
                        LunarConverter lunarConverter = solarDate.toLunar();
                        year = lunarConverter.getYear();
                        month = lunarConverter.getMonth();
                        day = lunarConverter.getDay();
                        // Solar to lunar: the converter reports whether the result falls in a leap
                        // month, and that is saved as 1 or 0.
                        leapMonth = lunarConverter.isLeapMonth() ? 1 : 0;
                        dateType = 1;
                    }

                    // Rebuilds the label from the converted fields in the new calendar's format.
                    refreshDateText();
                }

                //判断是否修改过页面信息，如果修改过 遵循原页面的交互，否 可以直接返回
                modified = true;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        
        // Also shows or hides the repeat row by subType, so it runs in every mode.
        updateRepeatText(remindType);

        updateBackground(bgStyle, bgImageUrl);
        // In add mode the date picker opens at once, matching the switch state set above.
        if (!isFinished) {
            showDatePicker();
        }
    }

    /**
     * 处理提交修改安纪念日请求
     *
     */
    private void validateAndModify(long anniId, String t, String d) {
        // Checks run in order: empty title, title over titleMaxLength, then any date part equal to
        // 0. The first failure shows a message and stops the request.
        String newTitle = titleEdittext.getText().toString();

        if (null != newTitle && !"".equals(newTitle)) {
            if (newTitle.length() > titleMaxLength) {
                ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.str_anni_title_too_long), titleMaxLength));
                return;
            }

            if (year == 0 || month == 0 || day == 0) {
                ResourceUtil.showMsg(R.string.str_anni_date_empty);
            } else {
                // Sends the date type and the leap flag as 1 or 0 ints, with needNotify fixed at
                // 0; the colour, background and repeat values come from the fields.
                modifyAnniversary(anniId, year, month, day, AnniUtil.isLunar(dateType) ? 1 : 0, newTitle, 0,
                        AnniUtil.isLeapMonth(leapMonth) ? 1 : 0, colorStyle, bgStyle, bgImageUrl, remindType);
            }
        } else {
            ResourceUtil.showMsg(R.string.str_anni_title_empty);
        }
    }

    /**
     * 处理提交新增安纪念日请求
     */
    private void validateAndAdd(int subType) {
        // The local title shadows the field; the text is read from the input box, not from the
        // incoming extras.
        String title = titleEdittext.getText().toString();

        if (null != title && !"".equals(title)) {
            if (title.length() > titleMaxLength) {
                ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.str_anni_title_too_long), titleMaxLength));
                return;
            }

            // A date part of 0 means the user cancelled the picker in add mode or never chose a
            // date.
            if (year != 0 && month != 0 && day != 0) {
                // Each add gets a fresh client id from UniqueIdGenerator, sent inside the
                // Extension as its string form.
                String cid = UniqueIdGenerator.getInstance().newId();
                Extension extension = new Extension();
                extension.setCid(cid);
                addAnniversary(subType, year, month, day, AnniUtil.isLunar(dateType) ? 1 : 0, title, 0,
                        AnniUtil.isLeapMonth(leapMonth) ? 1 : 0, extension, colorStyle, bgStyle, bgImageUrl, remindType);
            } else {
                ResourceUtil.showMsg(R.string.str_anni_date_empty);
            }
        } else {
            ResourceUtil.showMsg(R.string.str_anni_title_empty);
        }
    }

    /**
     * Does nothing when no date is set, so the label keeps its layout placeholder.
     */
    public void refreshDateText() {
        if (isDateSet()) {
            refreshDateText(formatDate(AnniUtil.isLunar(dateType), year, month, day, AnniUtil.isLeapMonth(leapMonth)));
        }
    }

    /**
     * Also switches the label colour to black, which sets a chosen date apart from the layout's
     * default text.
     */
    public void refreshDateText(String text) {
        anniDateTextview.setText(text);
        anniDateTextview.setTextColor(ResourceUtil.getColor(R.color.black));
    }

    /**
     * Attaches the form listeners. Every user action here sets modified, so leaving afterwards
     * asks for confirmation.
     */
    public void initEvents() {

        // Taps on empty space in the container call closeKeyboard on this activity.
        containerLayout.setOnClickListener(new CloseKeyboardClickListener(this));

        // 监听关键字的输入
        titleEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters, for example limit 20: 8 typed leaves 12 and keeps the hint
                // hidden; 12 typed leaves 8 in the normal colour; 20 typed leaves 0 and 25 leaves
                // -5, both shown in red.
                int leftCount = titleMaxLength - s.toString().length();

                if (leftCount > 10) {
                    titleTextCountLeft.setVisibility(View.INVISIBLE);
                } else if (leftCount > 0 && leftCount <= 10) {
                    titleTextCountLeft.setVisibility(View.VISIBLE);
                    titleTextCountLeft.setTextColor(ResourceUtil.getColor(R.color.anni_title_text_left));
                    titleTextCountLeft.setText(String.valueOf(leftCount));
                } else {// 已经超出，用红色标识
                    titleTextCountLeft.setVisibility(View.VISIBLE);
                    titleTextCountLeft.setTextColor(ResourceUtil.getColor(R.color.anni_text_red));
                    titleTextCountLeft.setText(String.valueOf(leftCount));
                }
                //判断是否修改过页面信息，如果修改过 遵循原页面的交互，否 可以直接返回
                modified = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is cached, so that initComponent can restore the unsaved title next
                // time. A confirmed discard or a successful add clears the cache.
                InputCacheManager.getInstance().setAnniversaryInputCache(s.toString());
            }
        });

        //编辑日期事件
        editDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the solar or lunar picker, chosen by the switch and not by dateType.
                showDatePicker();
                //判断是否修改过页面信息，如果修改过 遵循原页面的交互，否 可以直接返回
                modified = true;
            }
        });

        //重复事件
        editRepeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnniversaryEditActivity.this, AnniversaryRepeatActivity.class);
                intent.putExtra("remind_type", remindType);
                // Request code 0 marks the repeat screen's reply in onActivityResult, which reads
                // repeat_value.
                startActivityForResult(intent, 0);
                //判断是否修改过页面信息，如果修改过 遵循原页面的交互，否 可以直接返回
                modified = true;
            }
        });

        //编辑背景
        editBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current form state so that the background screen can show a preview;
                // request code 1 marks its reply.
                Intent intent = new Intent(AnniversaryEditActivity.this, AnniversaryChangeBgActivity.class);
                intent.putExtra("sub_type", subType);// 纪念日类型
                intent.putExtra("INTENT_EXTRA_BG_ID", bgStyle);
                // The image URL is sent only for bgStyle 0, the style that uses a remote image.
                if (bgStyle == 0) {
                    intent.putExtra("INTENT_EXTRA_BG_URL", bgImageUrl);
                }
                intent.putExtra("title", title);
                int y = year;
                int m = month;
                int d = day;
                // With no date chosen, today's date from the device default time zone is sent, so
                // the preview has a date to show; the fields themselves stay 0.
                if (year == 0 && month == 0 && day == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    y = calendar.get(Calendar.YEAR);
                    m = calendar.get(Calendar.MONTH) + 1;
                    d = calendar.get(Calendar.DATE);
                }

                intent.putExtra("year", y);
                intent.putExtra("month", m);
                intent.putExtra("day", d);
                intent.putExtra("date_type", dateType);
                intent.putExtra("leap_month", leapMonth);
                intent.putExtra("remind_type", remindType);

                startActivityForResult(intent, 1);

                //判断是否修改过页面信息，如果修改过 遵循原页面的交互，否 可以直接返回
                modified = true;
            }
        });
    }

    /**
     * Focus is cleared first so that the title box stops holding the cursor, then the soft
     * keyboard is hidden using the container's window token.
     */
    @Override
    public void closeKeyboard() {
        if (titleEdittext != null) {
            titleEdittext.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(containerLayout.getWindowToken(), 0, null);
        }
    }

    // 显示日期选择器
    private void showDatePicker() {
        // A checked switch means solar; the lunar picker is used otherwise.
        if (splitbutton.isChecked()) {
            showSolarDatePicker();
        } else {
            showLunarDatePicker();
        }
    }

    /**
     * A date counts as set only when all three parts are positive; a cancelled add-mode picker
     * leaves them at 0.
     */
    private boolean isDateSet() {
        return year > 0 && month > 0 && day > 0;
    }

    /**
     * Builds and shows the solar wheel dialog. The stored fields change only when the user
     * confirms, so converting here is just for the starting position.
     */
    private void showSolarDatePicker() {

        int tempYear = 0;
        int tempMonth = 0;
        int tempDay = 0;

        // A stored lunar date is converted to solar only for the wheels' starting position; the
        // stored fields are left untouched.
        if (isDateSet()) {// 年月日都不为 0，也即都设置过
            if (AnniUtil.isLunar(dateType)) { // 农历转公历
                SolarDate solarDate = new LunarConverter(year, month, day, AnniUtil.isLeapMonth(leapMonth))
                        .toSolar();
                tempYear = solarDate.getYear();
                tempMonth = solarDate.getMonth();
                tempDay = solarDate.getDay();
            } else {
                tempYear = year;
                tempMonth = month;
                tempDay = day;
            }
        } else {
            // With no date yet, subTypes 20001 and 20002 start at 1995-01-01; any other type
            // starts at today in the client time zone.
            if (subType == 20002 || subType == 20001) {
                tempYear = 1995;
                tempMonth = 1;
                tempDay = 1;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZoneUtil.getClientTimeZone());
                tempYear = calendar.get(Calendar.YEAR);
                tempMonth = calendar.get(Calendar.MONTH) + 1;
                tempDay = calendar.get(Calendar.DATE);
            }
        }

        // 判断大小月及是否闰年,用来确定"日"的数据
        final String[] dataOfMonth31 = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        // Month numbers are matched as strings against these lists; any month in neither list is
        // February.
        final String[] dataOfMonth30 = new String[]{"4", "6", "9", "11"};
        final List<String> list31 = Arrays.asList(dataOfMonth31);
        final List<String> list30 = Arrays.asList(dataOfMonth30);

        // Kept in the shared field so that the button listeners below can dismiss it.
        dialog = new Dialog(this, R.style.DialogStyle);

        View timepickerview = View.inflate(this, R.layout.time_layout, null);
        TextView layoutNameTextView = (TextView) timepickerview.findViewById(R.id.time_layout_title);
        dynamicAddView(layoutNameTextView, "textColor", R.color.ab_common_red);

        View layoutNameTextViewBottomView = timepickerview.findViewById(R.id.time_layout_title_split);
        dynamicAddView(layoutNameTextViewBottomView, "background", R.color.ab_common_red);

        final WheelView yearWheelView = (WheelView) timepickerview.findViewById(R.id.year);
        dynamicAddView(yearWheelView, "wheelViewColor", R.color.ab_common_red);

        // Wheel items run from 1950 to 2049; with the cyclic setting, scrolling past 2049 wraps
        // back to 1950.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(minYear, maxYear);
        yearWheelView.setAdapter(yearAdapter);
        yearWheelView.setCyclic(true);
        yearWheelView.setLabel("  " + ResourceUtil.getStr(R.string.str_year));
        // The year maps to its index, for example 1995 - 1950 = 45.
        yearWheelView.setCurrentItem(tempYear - minYear);

        final WheelView monthWheelView = (WheelView) timepickerview.findViewById(R.id.month);
        dynamicAddView(monthWheelView, "wheelViewColor", R.color.ab_common_red);

        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
        monthWheelView.setAdapter(monthAdapter);
        monthWheelView.setCyclic(true);
        monthWheelView.setLabel("  " + ResourceUtil.getStr(R.string.str_month));
        // Months 1 to 12 sit at indices 0 to 11.
        monthWheelView.setCurrentItem(tempMonth - 1);

        final WheelView dayWheelView = (WheelView) timepickerview.findViewById(R.id.day);
        dynamicAddView(dayWheelView, "wheelViewColor", R.color.ab_common_red);
        dayWheelView.setCyclic(true);

        // The first day range fits the starting month: 31 or 30 from the lists, or 29 or 28 for
        // February.
        if (list31.contains(String.valueOf(tempMonth))) {
            NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31);
            dayWheelView.setAdapter(dayAdapter);
        } else if (list30.contains(String.valueOf(tempMonth))) {
            NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 30);
            dayWheelView.setAdapter(dayAdapter);
        } else {
            // Gregorian leap rule: 1996 and 2000 give 29 days; 1900 and 2023 give 28.
            if ((tempYear % 4 == 0 && tempYear % 100 != 0) || tempYear % 400 == 0) {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 29);
                dayWheelView.setAdapter(dayAdapter);
            } else {
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 28);
                dayWheelView.setAdapter(dayAdapter);
            }
        }

        dayWheelView.setLabel("  " + ResourceUtil.getStr(R.string.str_day));
        // Days are 1-based, so day 1 is index 0.
        dayWheelView.setCurrentItem(tempDay - 1);

        /**
         * 添加"年"监听
         */
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilds the day range for the new year and current month, since a year change
                // can switch February between 28 and 29 days.
                int year_num = newValue + minYear;
                int month_num = monthWheelView.getCurrentItem() + 1;
                String mDay = null;

                if (list31.contains(String.valueOf((month_num)))) {
                    mDay = "31";
                } else if (list30.contains(String.valueOf((month_num)))) {
                    mDay = "30";
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                        mDay = "29";
                    } else {
                        mDay = "28";
                    }
                }
                // A new adapter can be shorter than the current index. For example, index 28 (the
                // 29th) in a 28-day February is clamped to 27.
                NumericWheelAdapter adapter = new NumericWheelAdapter(1, Integer.parseInt(mDay));
                dayWheelView.setAdapter(adapter);
                if (dayWheelView.getCurrentItem() >= adapter.getItemsCount()) {
                    dayWheelView.setCurrentItem(adapter.getItemsCount() - 1);
                }
            }
        };

        /**
         * 添加"月"监听
         */
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The year comes from the year wheel's current index; the month is the newly
                // selected index + 1.
                int year_num = yearWheelView.getCurrentItem() + minYear;
                int month_num = newValue + 1;
                String mDay = null;

                if (list31.contains(String.valueOf((month_num)))) {
                    mDay = "31";
                } else if (list30.contains(String.valueOf((month_num)))) {
                    mDay = "30";
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                        mDay = "29";
                    } else {
                        mDay = "28";
                    }
                }

                // For example, moving from January day 31 (index 30) to April (30 days) clamps the
                // day to index 29, the 30th.
                NumericWheelAdapter adapter = new NumericWheelAdapter(1, Integer.parseInt(mDay));
                dayWheelView.setAdapter(adapter);
                if (dayWheelView.getCurrentItem() >= adapter.getItemsCount()) {
                    dayWheelView.setCurrentItem(adapter.getItemsCount() - 1);
                }
            }
        };

        // The listeners are attached after the starting positions are set, so the setup above does
        // not trigger them.
        yearWheelView.addChangingListener(wheelListener_year);
        monthWheelView.addChangingListener(wheelListener_month);

        // Converts 18 dp to pixels and applies the size to all three wheels.
        int textSize = DensityUtil.dip2px(18);
        dayWheelView.TEXT_SIZE = textSize;
        monthWheelView.TEXT_SIZE = textSize;
        yearWheelView.TEXT_SIZE = textSize;

        Button btn_sure = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) timepickerview.findViewById(R.id.btn_datetime_cancel);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices map back to values by adding minYear or 1; the date type becomes solar.
                year = yearWheelView.getCurrentItem() + minYear;
                month = monthWheelView.getCurrentItem() + 1;
                day = dayWheelView.getCurrentItem() + 1;
                dateType = 0;
                refreshDateText();
                dialog.dismiss();

                // Marks the form as changed so that leaving afterwards asks for confirmation.
                if (!modified) {
                    modified = true;
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling in add mode resets the date to unset, so save then reports an empty
                // date. In edit mode the existing date stays.
                if (!isFinished) {
                    setSelectedYear(0);
                    setSelectedMonth(0);
                    setSelectedDay(0);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(timepickerview);
        dialog.show();
    }

    /**
     * Builds and shows the lunar wheel dialog. Unlike the solar one, month and day values are read
     * from the adapters, because a leap month shifts the month indices.
     */
    private void showLunarDatePicker() {

        boolean doConvertToLunar = false;
        int tempYear = 0;
        int tempMonth = 0;
        int tempDay = 0;
        int tempLeapMonth = 0;

        // A stored date is taken as is; it needs converting only when it is solar.
        if (isDateSet()) {
            tempYear = year;
            tempMonth = month;
            tempDay = day;
            tempLeapMonth = AnniUtil.isLeapMonth(leapMonth) ? 1 : 0;
            doConvertToLunar = !AnniUtil.isLunar(dateType);
        } else {
            // The default start is a solar date, either 1995-01-01 or today in the client time
            // zone, so it is always converted below.
            if (subType == 20002 || subType == 20001) {
                tempYear = 1995;
                tempMonth = 1;
                tempDay = 1;
            } else {
                Calendar now = Calendar.getInstance();
                now.setTimeZone(TimeZoneUtil.getClientTimeZone());
                tempYear = now.get(Calendar.YEAR);
                tempMonth = now.get(Calendar.MONTH) + 1;
                tempDay = now.get(Calendar.DAY_OF_MONTH);
            }
            doConvertToLunar = true;
        }

        // 闰月所在的月份，无闰月时不大于 0
        int leapMonthOfYear = LunarCalendar.getLeapMonth(tempYear);

        // Converted values replace the temps. The leap month is looked up again because the lunar
        // year of the result can differ from the solar year looked up before.
        if (doConvertToLunar) {
            SolarDate solarDate = new SolarDate(tempYear, tempMonth, tempDay);
            LunarConverter lunarConverter = solarDate.toLunar();
            tempYear = lunarConverter.getYear();
            tempMonth = lunarConverter.getMonth();
            tempDay = lunarConverter.getDay();
            tempLeapMonth = lunarConverter.isLeapMonth() ? 1 : 0;
            leapMonthOfYear = LunarCalendar.getLeapMonth(tempYear);
        }

        View view = View.inflate(this, R.layout.time_layout, null);

        WheelView yearWheelView = (WheelView) view.findViewById(R.id.year);
        // The year wheel shares the solar picker's bounds, so lunar year y sits at index y -
        // minYear.
        ChineseYearWheelAdapter lunarYearWheelAdapter = new ChineseYearWheelAdapter(minYear, maxYear);
        yearWheelView.setAdapter(lunarYearWheelAdapter);
        yearWheelView.setCyclic(true);
        yearWheelView.setCurrentItem(tempYear - minYear);

        WheelView monthWheelView = (WheelView) view.findViewById(R.id.month);
        // The month list depends on the year, because a year with a leap month has an extra entry.
        ChineseMonthWheelAdapter lunarMonthWheelAdapter = new ChineseMonthWheelAdapter(tempYear);
        monthWheelView.setAdapter(lunarMonthWheelAdapter);
        monthWheelView.setCyclic(true);
        // The index moves up by one when the year has a leap month and the date is in it or after
        // it. For example, with leap month 4: ordinary month 3 is index 2, ordinary month 4 is
        // index 3, leap month 4 is index 4 and month 6 is index 6.
        monthWheelView.setCurrentItem(
                (leapMonthOfYear > 0 && (tempLeapMonth == 1 || tempMonth > leapMonthOfYear)) ? tempMonth : tempMonth - 1);

        WheelView dayWheelView = (WheelView) view.findViewById(R.id.day);
        // The day range depends on year, month and the leap flag, since a leap month can have a
        // different length from the ordinary month with the same number.
        ChineseDayWheelAdapter lunarDayWheelAdapter = new ChineseDayWheelAdapter(tempYear, tempMonth, tempLeapMonth > 0);
        dayWheelView.setAdapter(lunarDayWheelAdapter);
        dayWheelView.setCyclic(true);

        // Lunar days are also 1-based, so day 1 is index 0.
        dayWheelView.setCurrentItem(tempDay - 1);

        /**
         * 添加"年"监听
         */
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The year is read through the adapter, not by index arithmetic, to stay
                // consistent with how confirm reads it.
                ChineseYearWheelAdapter yearWheelAdapter = (ChineseYearWheelAdapter) yearWheelView.getAdapter();
                int year_num = yearWheelAdapter.getYear(newValue);

                // A new year can gain or lose a leap month, which changes the month count, so the
                // month adapter is rebuilt and the month index clamped before the days are
                // rebuilt.
                ChineseMonthWheelAdapter newMonthWheelAdapter = new ChineseMonthWheelAdapter(year_num);
                monthWheelView.setAdapter(newMonthWheelAdapter);

                if (monthWheelView.getCurrentItem() >= newMonthWheelAdapter.getItemsCount()) {
                    monthWheelView.setCurrentItem(newMonthWheelAdapter.getItemsCount() - 1);
                }

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(year_num + ", year change: current year index: " + yearWheelView.getCurrentItem());
                    WeloveLog.d(year_num + ", year change: new month: " + newMonthWheelAdapter.getMonth(monthWheelView.getCurrentItem()) + " , is leap? " + newMonthWheelAdapter.isLeapMonth(monthWheelView.getCurrentItem()));
                }

                // The month and leap flag are read after clamping, so the day range matches the
                // month the wheel actually shows.
                int new_month_num = newMonthWheelAdapter.getMonth(monthWheelView.getCurrentItem());
                int new_isLeapMonth_num = newMonthWheelAdapter.isLeapMonth(monthWheelView.getCurrentItem()) ? 1 : 0;

                // For example, if the clamped month has a shorter day range, an out-of-range day
                // index is pulled back to its last day.
                ChineseDayWheelAdapter newDayWheelAdapter = new ChineseDayWheelAdapter(year_num, new_month_num, new_isLeapMonth_num == 1);
                dayWheelView.setAdapter(newDayWheelAdapter);

                if (dayWheelView.getCurrentItem() >= newDayWheelAdapter.getItemsCount()) {
                    dayWheelView.setCurrentItem(newDayWheelAdapter.getItemsCount() - 1);
                }
            }
        };

        /**
         * 添加"月"监听
         */
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Month number and leap flag come from the month adapter at the new index, because
                // with a leap month the index is not simply month - 1.
                ChineseYearWheelAdapter yearWheelAdapter = (ChineseYearWheelAdapter) yearWheelView.getAdapter();
                ChineseMonthWheelAdapter monthWheelAdapter = (ChineseMonthWheelAdapter) monthWheelView.getAdapter();
                int year_num = yearWheelAdapter.getYear(yearWheelView.getCurrentItem());
                int month_num = monthWheelAdapter.getMonth(newValue);
                // This holds the leap-month flag of the chosen month (1 or 0).
                // It picks the day range of the leap month rather than of the ordinary month with
                // the same number.
                int leap_flag = monthWheelAdapter.isLeapMonth(newValue) ? 1 : 0;

                ChineseDayWheelAdapter newDayWheelAdapter = new ChineseDayWheelAdapter(year_num, month_num, leap_flag == 1);
                dayWheelView.setAdapter(newDayWheelAdapter);

                if (dayWheelView.getCurrentItem() >= newDayWheelAdapter.getItemsCount()) {
                    dayWheelView.setCurrentItem(newDayWheelAdapter.getItemsCount() - 1);
                }
            }
        };

        yearWheelView.addChangingListener(wheelListener_year);
        monthWheelView.addChangingListener(wheelListener_month);

        int textSize = DensityUtil.dip2px(18);
        dayWheelView.TEXT_SIZE = textSize;
        monthWheelView.TEXT_SIZE = textSize;
        yearWheelView.TEXT_SIZE = textSize;

        dialog = new Dialog(this, R.style.DialogStyle);

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

        // Confirm copies year, month, leap flag and day out of the adapters, sets the date type to
        // lunar and refreshes the label. It does not set modified here.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChineseYearWheelAdapter lunarYearAdapter = (ChineseYearWheelAdapter) yearWheelView.getAdapter();
                ChineseMonthWheelAdapter lunarMonthAdapter = (ChineseMonthWheelAdapter) monthWheelView.getAdapter();
                ChineseDayWheelAdapter lunarDayAdapter = (ChineseDayWheelAdapter) dayWheelView.getAdapter();

                // All four values come from the adapters, so a leap month is stored as its month
                // number with leapMonth 1.
                year = lunarYearAdapter.getYear(yearWheelView.getCurrentItem());
                month = lunarMonthAdapter.getMonth(monthWheelView.getCurrentItem());
                leapMonth = lunarMonthAdapter.isLeapMonth(monthWheelView.getCurrentItem()) ? 1 : 0;
                day = lunarDayAdapter.getDay(dayWheelView.getCurrentItem());

                dateType = 1;
                refreshDateText();
                dialog.dismiss();
            }
        });

        // Cancel only closes the dialog; unlike the solar picker, it never clears the stored date.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Called when the user confirms the discard dialog: the cached title is dropped so it does not
     * come back next time, then the screen closes.
     */
    @Override
    public void onConfirm(Object context, int tag) {
        clearInputCache();
        finish();
    }

    /**
     * Declining the discard dialog keeps the user on the form with all edits intact.
     */
    @Override
    public void onCancel(Object context, int tag) {
    }


    /**
     * The callback captures the date and style values at submit time, and the success result is
     * built from those captured values.
     */
    private void addAnniversary(int subType, int year, int month, int day, int dateType, String text, int needNotify,
                                int leapMonth, Extension extension, int colorStyle, int bgStyle, String bgImage, int remindType) {
        AddAnniversaryCallback callback = new AddAnniversaryCallback(year, month, day, dateType, colorStyle, bgStyle, bgImage, remindType);
        AddAnniversaryReq req = new AddAnniversaryReq(callback, this);
        req.setSubType(subType);
        req.setYear(year);
        req.setMonth(month);
        req.setDay(day);
        req.setDateType(dateType);
        req.setText(text);
        req.setNeedNotify(needNotify);
        req.setLeapMonth(leapMonth);
        // The extension is optional; when present it is sent as its string form.
        if (extension != null) {
            req.setExtension(extension.toString());
        }
        req.setColorStyle(colorStyle);
        req.setBgStyle(bgStyle);
        req.setBgImg(bgImage);
        req.setRemindType(remindType);

        // The request runs through RequestExecutor; the reply arrives later on
        // AddAnniversaryCallback.
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Builds and submits the modify request, mirroring addAnniversary but keyed by anniversaryId
     * and with no extension.
     */
    private void modifyAnniversary(long anniversaryId, int year, int month, int day, int dateType, String text, int needNotify,
                                   int leapMonth, int colorStyle, int bgStyle, String bgImage, int remindType) {
        // The captured values feed the result bundle in onModifySuccess.
        ModifyAnniversaryCallback callback = new ModifyAnniversaryCallback(this.year, month, day, dateType, colorStyle, bgStyle, bgImage, remindType);
        ModifyAnniversaryReq req = new ModifyAnniversaryReq(callback, this);

        req.setAnniversaryId(anniversaryId);
        req.setYear(year);
        req.setMonth(month);
        req.setDay(day);
        req.setDateType(dateType);
        req.setText(text);
        req.setNeedNotify(needNotify);
        req.setLeapMonth(leapMonth);
        req.setColorStyle(colorStyle);
        req.setBgStyle(bgStyle);
        req.setBgImg(bgImage);
        req.setRemindType(remindType);

        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Handles the modify reply: success returns the updated entry to the caller, and failure goes
     * through the error handler chain.
     */
    class ModifyAnniversaryCallback extends ApiSubscriber {

        private int year;
        private int month;
        private int day;
        private int dateType;

        private int colorStyle;
        private int bgStyle;
        private String bgImageUrl;

        private int remindType;

        /**
         * The response is cast to ModifyAnniversaryResult; onModifySuccess then builds the result
         * for the caller.
         */
        @Override
        public void onNext(Object t) {
            onModifySuccess((ModifyAnniversaryResult)t);
        }

        /**
         * The last argument is stored in remindType, so the parameter name differs from the field
         * it fills.
         */
        public ModifyAnniversaryCallback(int year, int month, int day, int dateType, int colorStyle, int bgStyle, String bgImageUrl, int repeatType) {
            super();
            this.year = year;
            this.month = month;
            this.day = day;
            this.dateType = dateType;
            this.colorStyle = colorStyle;
            this.bgStyle = bgStyle;
            this.bgImageUrl = bgImageUrl;
            this.remindType = repeatType;
        }

        /**
         * Mixes server values (id, subType, title, days count) with the captured date and style
         * values, using the same keys onCreate reads, so the caller can reopen the entry from this
         * bundle.
         */
        public void onModifySuccess(ModifyAnniversaryResult resp) {
            // For subType 20006 the server's day count is also stored in UserSpaceData as the
            // together count.
            if(resp.getSubType() == 20006) {
                UserSpaceData.getInstance().setTogetherCount(resp.getDaysCount());
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("anniversary_id", resp.getAnniversaryId());
            bundle.putInt("sub_type", resp.getSubType());
            bundle.putInt("year", this.year);
            bundle.putInt("month", this.month);
            bundle.putInt("day", this.day);
            bundle.putString("title", resp.getText());
            bundle.putBoolean("finish", true);
            // This callback has no leapMonth field, so the value comes from the outer activity's
            // field.
            bundle.putInt("leap_month", leapMonth);
            bundle.putInt("date_type", dateType);
            bundle.putInt("days_count", resp.getDaysCount());
            bundle.putInt("color_style", colorStyle);
            bundle.putInt("bg_style", bgStyle);
            bundle.putString("bg_image", bgImageUrl);
            bundle.putInt("remind_type", remindType);
            // Tells the caller that an existing entry was changed.
            bundle.putInt(AnniversaryEditActivity.INTENT_PARAM_MODIFIED, 1);

            intent.putExtras(bundle);

            // The caller reads the RESULT_CODE_EDIT_ANNI code (1) together with the bundle.
            setResult(RESULT_CODE_EDIT_ANNI, intent);
            finish();
        }

        /**
         * Account errors are handled first. Any error that handler passes on reaches the toast
         * handler, which shows the update-failed message.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // The chain is built for each error: the dispatcher starts at the account handler,
            // whose next handler is the toast handler.
            ErrorDispatcher dispatcher = new ErrorDispatcher();

            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AnniversaryEditActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.update_anni_failed));
            dispatcher.addHandler(accountErrorHandler);

            accountErrorHandler.setNextHandler(toastErrorHandler);

            dispatcher.dispatch(e);
        }
    }

    /**
     * Handles the add reply. Unlike the modify callback, its result bundle has no leap_month or
     * finish key, and failures with code 804 also close the screen.
     */
    class AddAnniversaryCallback extends ApiSubscriber {

        private int year;
        private int month;
        private int day;
        private int dateType;

        private int colorStyle;
        private int bgStyle;
        private String bgImageUrl;

        private int remindType;

        @Override
        public void onNext(Object t) {
            // The response is cast to AddAnniversaryResult.
            onAddSuccess((AddAnniversaryResult)t);
        }

        public AddAnniversaryCallback(int year, int month, int day, int dateType, int colorStyle, int bgStyle, String bgImageUrl, int repeatType) {
            super();
            this.year = year;
            this.month = month;
            this.day = day;
            this.dateType = dateType;
            this.colorStyle = colorStyle;
            this.bgStyle = bgStyle;
            this.bgImageUrl = bgImageUrl;
            this.remindType = repeatType;
        }

        /**
         * Builds the result from the server response plus the captured values, clears the cached
         * title and finishes with a code that depends on guide mode.
         */
        public void onAddSuccess(AddAnniversaryResult resp) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("anniversary_id", resp.getAnniversaryId());
            bundle.putInt("sub_type", resp.getSubType());
            bundle.putInt("year", this.year);
            bundle.putInt("month", this.month);
            bundle.putInt("day", this.day);
            bundle.putString("title", resp.getText());
            bundle.putInt("date_type", dateType);
            bundle.putInt("days_count", resp.getDaysCount());
            bundle.putInt("color_style", colorStyle);
            bundle.putInt("bg_style", bgStyle);
            bundle.putString("bg_image", bgImageUrl);
            bundle.putInt("remind_type", remindType);

            intent.putExtras(bundle);
            // The cache is cleared only after success, so a failed add keeps the typed title for
            // the next visit.
            clearInputCache();
            // In guide mode the local anniversary count goes up by one, a space-info refresh is
            // flagged and the background guide is marked as not shown.
            if (isGuide) {
                UserSpaceData.getInstance().setAnniversaryCount(UserSpaceData.getInstance().getAnniversaryCount() + 1);
                UserCachePrefs.getInstance().setRefreshSpaceInfo(true);
                UserLocalSettings.getInstance().setAnniBgGuideShown(false);

                setResult(RESULT_CODE_GUIDE_REQUEST, intent);
            } else {
                // Outside guide mode the plain add code (2) is returned.
                setResult(RESULT_CODE_ADD_ANNI, intent);
            }

            finish();
        }

        /**
         * Same handler chain as the modify callback, but with the add-failed message.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            ErrorDispatcher dispatcher = new ErrorDispatcher();

            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AnniversaryEditActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.add_anni_failed));

            dispatcher.addHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);

            dispatcher.dispatch(e);

            // 错误码 804 时按引导请求的结果返回
            if(e instanceof ApiException2 && ((ApiException2) e).getErrorCode() == 804){
                // For code 804 the guide result code is set without data and the screen closes,
                // after the handlers have run.
                setResult(RESULT_CODE_GUIDE_REQUEST);
                finish();
            }
        }
    }

    /**
     * Used by the solar picker's cancel to reset the date to 0, which isDateSet then treats as
     * unset.
     */
    public void setSelectedYear(int selectedYear) {
        this.year = selectedYear;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.month = selectedMonth;
    }

    public void setSelectedDay(int selectedDay) {
        this.day = selectedDay;
    }

    /**
     * Request code 0 is the repeat screen and 1 is the background screen; the data is read only
     * when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // A missing repeat_value falls back to 0, meaning no repeat.
                remindType = data.getIntExtra("repeat_value", 0);
                updateRepeatText(remindType);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A missing background id falls back to 1. The URL is null when absent, and
                // updateBackground then uses the built-in preview.
                bgStyle = data.getIntExtra("INTENT_EXTRA_BG_ID", 1);
                bgImageUrl = data.getStringExtra("INTENT_EXTRA_BG_URL");
                updateBackground(bgStyle, bgImageUrl);
            }
        }
    }

    /**
     * Sets the repeat row's visibility by subType and its label by value.
     */
    private void updateRepeatText(int value) {
        // The repeat row and its divider are shown only for subType 20008.
        if (subType == 20008) {
            //只有自定义纪念的提醒设置才显示
            editRepeatLayout.setVisibility(View.VISIBLE);
            editRepeatLayoutSplit.setVisibility(View.VISIBLE);
        } else {
            editRepeatLayout.setVisibility(View.GONE);
            editRepeatLayoutSplit.setVisibility(View.GONE);
        }

        // 设置重复提示文字
        String repeatString = ResourceUtil.getStr(R.string.no_repeat);
        // Values 0 to 3 pick a label; any other value keeps the no-repeat text set above.
        if (value == 0) {
            repeatString = ResourceUtil.getStr(R.string.no_repeat);
        } else if (value == 1) {
            repeatString = ResourceUtil.getStr(R.string.repeat_week);
        } else if (value == 2) {
            repeatString = ResourceUtil.getStr(R.string.repeat_month);
        } else if (value == 3) {
            repeatString = ResourceUtil.getStr(R.string.repeat_year);
        }

        repeatTv.setText(repeatString);
    }

    /**
     * Shows the background preview: a built-in resource when there is no URL, or a remote image
     * otherwise.
     */
    private void updateBackground(int id, String imgUrl) {

        // An empty or null URL means a built-in background; its preview resource is looked up by
        // id in AnniversaryBackgrounds.previewBackgrounds.
        if (TextUtils.isEmpty(imgUrl)) {
            bgImage.setImageResource(AnniversaryBackgrounds.getInstance().previewBackgrounds.get(id));
        } else {
            // 设置图片圆角角度
            int radius = DensityUtil.dip2px(3);
            // Remote images get 3 dp rounded corners; the placeholder colour is shown while
            // loading and on failure.
            ImageLoader.getInstance().load(imgUrl).radius(radius).placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder).into(bgImage);
        }
    }

    /**
     * Empties the cached title so that the next visit to the form starts blank.
     */
    private void clearInputCache() {
        InputCacheManager.getInstance().setAnniversaryInputCache("");
    }
}
