/*
 * Holds the fixed strings used for statistics reporting, grouped by the prefix of each constant
 * name: ID_ names, KEY_ names, VALUE_ and PROPERTY_ names, plus a few constants with no prefix.
 * Every field is a public static final String set from a literal, so the Java compiler copies each
 * value into the code that reads it, and a changed value reaches that code only after it is
 * recompiled. The class has no methods and no mutable state, so nothing here depends on call
 * order.
 */
package com.talvotro.welove.tools.statistic.mta;

/**
 * Works only as a namespace: every member is static, and with no constructor declared Java
 * supplies a public no-argument one that nothing here needs.
 */
public class MTAConst {
    //App id

    public static final String ID_ENTER_PAGE = "enter_page";
    /**
     * Main-tab page IDs take the form main_<tab>_page. The matching tab-click keys further down
     * use a different form instead: a param_tab_ prefix and an _onclick suffix.
     */
    public static final String ID_MAIN_COVER_PAGE = "main_cover_page";//封面
    public static final String ID_MAIN_DISCOVERY_PAGE = "main_discovery_page";//发现
    public static final String ID_MAIN_GAME_PAGE = "main_game_page";//游戏
    public static final String ID_MAIN_FORUM_PAGE = "main_forum_page";//App id
    public static final String ID_MAIN_NOTIFICATION_PAGE = "main_notification_page";//App id
    /**
     * The string "chat" is also the value of KEY_CHAT, so the string alone cannot show which of
     * the two constants supplied it.
     */
    public static final String ID_CHAT = "chat";
    public static final String ID_CHECKIN_PAGE = "checkin_page";
    public static final String ID_ANNIVERSARY_PAGE = "anniversary_page";
    /**
     * These feature IDs have no main_ prefix, unlike the tab IDs above, so a filter on the main_
     * prefix does not include them.
     */
    public static final String ID_GROUP_PAGE = "group_page";//群
    public static final String ID_WISH_PAGE = "wish_page";//心愿
    public static final String ID_LIFE_PAGE = "life_page";//生活

    /**
     * Error and log IDs are mixed in with page IDs from here on. Each field is an independent
     * literal, so the order of fields carries no meaning.
     */
    public static final String ID_BUSINESS_ERROR = "business_error";//App id
    public static final String ID_LOVERS_DATA = "lovers_data";//故事页
    public static final String ID_COVER_BACKGROUND_PAGE = " cover_background_page";//改封面背景返回
    public static final String ID_TRACE_LOG = "trace_log";//App id
    public static final String ID_INVITE_PAGE = "invite_page";//邀请
    public static final String ID_TIMELINE_VIDEO = "timeline_video";//时光录像视频复制
    public static final String ID_LOVETREE_VIDEO = "lovetree_video";//小树视频复制
    public static final String ID_MOMENTS_PAGE = "moments_page";//时光录页面
    public static final String ID_FESTIVAL_DIALOG = "festival_dialog";//节日弹窗
    public static final String ID_SURPRISE = "surprise";//会说话的图片
    public static final String ID_PERIOD = "period";//大姨妈
    public static final String ID_NEW_LIFE = "new_life";//新生活
    /**
     * The keys that go with this ID by name are the KEY_GLIDE_ constants. Their values spell a
     * class name, a method name and a stage, joined by underscores.
     */
    public static final String ID_GLIDE = "glide";//Glide在线图加载与预加载
    public static final String ID_RESOURCE_UTIL = "resource_util";//ResourceUtil
    public static final String ID_START_AD = "start_ad";//App启动广告
    public static final String ID_AD_VIDEO = "ad_video";//Video广告
    /**
     * The KEY_HOTFIX_ keys further down go with this ID by name. Their values begin hotfix_ with
     * no param_ prefix.
     */
    public static final String ID_HOTFIX = "hotfix";//紧急修复
    public static final String ID_DEEP_SHARE = "deep_share";//深度分享
    public static final String ID_FLOAT_WINDOW = "float_window";//浮窗
    public static final String ID_COMMON_INTERCEPTOR = "common_interceptor";//CommonInterceptor
    public static final String ID_SHOP_PAY = "shop_pay";//商城
    public static final String ID_GAME_PAY = "game_pay";//游戏
    /**
     * The value is camelCase, not lowercase with underscores like its neighbours, so any
     * comparison must use exactly this spelling.
     */
    public static final String ID_INVITATION_DIALOG = "invitationDialog";//邀请弹窗
    public static final String ID_USER_AGENT_INFO = "user_agent_info";//运营
    /**
     * The constant name orders the words UPLOAD_XLOG_FILE, but the value orders them
     * xlog_file_upload. Referring to the constant avoids retyping the string in the wrong order.
     */
    public static final String ID_UPLOAD_XLOG_FILE = "xlog_file_upload";//运营
    public static final String ID_GAME_QOS = "game_qos";//游戏质量
    /**
     * The value adds _event to the name's single word. KEY_PARAM_MATRIX_EVENT, the key named for
     * it, has only the value "param".
     */
    public static final String ID_MATRIX = "matrix_event";
    public static final String ID_SIGMOB = "sigmob";//sigmob
    public static final String ID_TT = "tt_ad";//tt
    /**
     * The two tree-compensation IDs differ only by the _pay suffix.
     * KEY_COMPENSATE_NOTIFY_BTN_CLICK and the VALUE_COMPENSATE_NOTIFY_BTN_CLICK_ strings are named
     * for the same notice.
     */
    public static final String ID_TREE_COMPENSATE_NOTIFY = "tree_compensate_notify";//树赔偿协议提示
    public static final String ID_TREE_COMPENSATE_NOTIFY_PAY = "tree_compensate_notify_pay";//付费树赔偿协议提示
    /**
     * These payment-step IDs all begin with game_pay_, the value of ID_GAME_PAY plus an
     * underscore. A filter on the prefix game_pay therefore also matches ID_GAME_PAY itself.
     */
    public static final String ID_GAME_PAY_CHANNEL = "game_pay_channel";//游戏支付通道
    public static final String ID_GAME_PAY_CANCEL = "game_pay_cancel";//游戏支付取消
    public static final String ID_GAME_PAY_CLICKED = "game_pay_clicked";//游戏支付点击
    public static final String ID_GAME_PAY_FAILED = "game_pay_failed";//游戏支付失败
    public static final String ID_GAME_PAY_SUCCESSFUL = "game_pay_successful";//游戏支付成功
    public static final String ID_ALBUM_IMAGE_LIST = "album_image_list";//相册图片列表
    public static final String ID_ALBUM_RECOMMEND = "album_recommend";//推荐相册
    public static final String ID_TIMELINE_ALBUM_PAGE = "timeline_album_page";//TL相册页面(Activity)
    /**
     * This value splits the word as time_line, while the other timeline values above write
     * timeline_ as one word. A search for one spelling misses the other.
     */
    public static final String ID_TIME_LINE = "time_line";

    //event id
    //balance  当前资金余额
    //goods_id 商品id
    //price  价格，可为整数或浮点数
    //channel  充值渠道
    public static final String KEY_BALANCE = "balance";
    /**
     * Like KEY_BALANCE, these payment keys are plain words with no param_ prefix.
     * KEY_GAME_PAY_CHANNEL, despite its name, holds just "channel".
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_GOODS_ID = "goods_id";
    public static final String KEY_PRICE = "price";
    public static final String KEY_GAME_PAY_CHANNEL = "channel";
    /**
     * The constant name says ANALYSIS_CLICK, but the value reads param_chattime_analysis_click. It
     * is a different string from KEY_PARAM_CHAT_ANALYSIS at the end of the class, whose value is
     * param_chat_analysis.
     */
    public static final String KEY_PARAM_ANALYSIS_CLICK = "param_chattime_analysis_click";//主页
    public static final String KEY_PARAM_CHAT = "param_chat";//聊天
    /**
     * This is the same literal as ID_CHAT. Whether it serves as an event name or a parameter name
     * is decided only by where it is passed, not by the string.
     */
    public static final String KEY_CHAT = "chat";
    public static final String KEY_TAB_COVER_PAGE_CLICKED = "param_tab_cover_page_onclick";//封面
    public static final String KEY_TAB_DISCOVERY_PAGE_CLICKED = "param_tab_discovery_page_onclick";//发现
    public static final String KEY_TAB_GAME_PAGE_CLICKED = "param_tab_game_page_onclick";//游戏
    public static final String KEY_TIMELINE = "param_timeline_page";
    public static final String KEY_PARAM_LOVERS_DATA_CLICK = "param_lovers_data_click";//故事页
    public static final String KEY_PARAM_LOVER_DYNAMIC_CLICK = "param_lover_dynamic_click";
    public static final String KEY_PARAM_LOVER_DYNAMIC_JUMP = "param_lover_dynamic_jump";
    public static final String KEY_PARAM_LOVER_DYNAMIC_SHOW = "param_lover_dynamic_show";
    public static final String KEY_PARAM_MY_DYNAMIC_SHOW = "param_my_dynamic_show";
    public static final String KEY_PARAM_FORUM = "param_forum";
    /**
     * Most cover-page keys from here end in _onclick, but a few end in add, detail_click,
     * complete, clicked, show or scrolled. Every string in this run is distinct, so each action
     * can be told apart.
     */
    public static final String KEY_OUR_DAYS_CLICKED = "param_our_days_onclick";//封面页
    public static final String KEY_TIMELINE_CLICKED = "param_timeline_onclick";//封面页
    public static final String KEY_ANNIVERSARY_CLICKED = "param_anniversary_onclick";//封面页
    public static final String KEY_ANNIVERSARY_ADD = "param_anniversary_add";//封面页
    public static final String KEY_ANNIVERSARY_DETAIL_CLICK = "param_anniversary_detail_click";//封面页
    public static final String KEY_NOTIFICATION_CLICKED = "param_notification_onclick";//封面页
    /**
     * This value spells check_in with an underscore, while the two following keys and
     * ID_CHECKIN_PAGE use checkin. Comparisons see these as different words.
     */
    public static final String KEY_CHECK_IN_CLICKED = "param_check_in_onclick";//封面页
    public static final String KEY_CHECKIN_ADD = "param_checkin_add";//封面页//签到
    public static final String KEY_CHECKIN_COMPLETE = "param_checkin_complete";//封面页//签到
    public static final String KEY_CHANGE_BACKGROUND_CLICKED = "param_change_background_clicked";//封面页
    public static final String KEY_LOVE_TREE_CLICKED = "param_love_tree_onclick";//封面页
    /**
     * The constant name says TRACE but the value says track. KEY_LOVE_TRACE_COUNT and LOVE_TRACE
     * further down use trace in their values.
     */
    public static final String KEY_LOVE_TRACE_SHOW = "param_love_track_show";//封面页
    public static final String KEY_AVATAR_MINE_CLICKED = "param_avatar_mine_onclick";//封面页
    public static final String KEY_AVATAR_PEER_CLICKED = "param_avatar_peer_onclick";//封面页
    public static final String KEY_DIALOG_AVATAR_MINE_CLICKED = "param_dialog_avatar_mine_onclick";//封面页
    public static final String KEY_DIALOG_AVATAR_PEER_CHAT_CLICKED = "param_dialog_avatar_peer_chat_onclick";//封面页
    public static final String KEY_DIALOG_AVATAR_PEER_WEATHER_CLICKED = "param_dialog_avatar_peer_weather_onclick";//封面页
    public static final String KEY_DIALOG_AVATAR_MINE_WEATHER_CLICKED = "param_dialog_avatar_mine_weather_onclick";//封面页
    public static final String KEY_DIALOG_TOGETHER_EDIT_CLICKED = "param_dialog_together_edit_onclick";//封面页
    public static final String KEY_NOTIFICATION_SCROLLED = "param_notification_scrolled";//封面页
    /**
     * The value contains the camelCase segment ivCoverBackground, so a case-insensitive or
     * lowercased comparison does not give the same string back.
     */
    public static final String KEY_COVER_BACKGROUND_CLICKED = "param_ivCoverBackground_onclick";//改封面背景
    public static final String KEY_INVITE_PAGE = "param_invite_page";//邀请
    public static final String KEY_INVITE_PAGE_REFRESH = "param_invite_page_refresh";
    public static final String KEY_INVITE_HOME_PAGE = "param_invite_home_page";
    public static final String KEY_INVITE_HOME_PAGE_EXIT = "param_invite_home_page_exit";
    /**
     * The same literal is the value of KEY_PARAM_INVITE_SINGLE further down, so the two constants
     * produce one identical key.
     */
    public static final String KEY_INVITE_SINGLE = "param_invite_single";
    public static final String KEY_ZOOM_PREVIEW_CLICKED = "param_zoom_preview_clicked";
    public static final String KEY_PHOTO_SAVE = "param_photo_save";
    public static final String KEY_TAKE_PHOTO_CLICKED = "param_take_photo_clicked";
    /**
     * The login, register, share and invite keys that follow are built as
     * param_<action>_by_<channel>, one key per channel. The register run has no email entry, while
     * the login run does.
     */
    public static final String KEY_LOGIN_BY_QQ = "param_login_by_qq";//登录
    public static final String KEY_LOGIN_BY_WECHAT = "param_login_by_wechat";//登录
    public static final String KEY_LOGIN_BY_WEIBO = "param_login_by_weibo";//登录
    public static final String KEY_LOGIN_BY_EMAIL = "param_login_by_email";//登录
    public static final String KEY_REGISTER_BY_QQ = "param_register_by_qq";//注册
    public static final String KEY_REGISTER_BY_WECHAT = "param_register_by_wechat";//注册
    public static final String KEY_REGISTER_BY_WEIBO = "param_register_by_weibo";//注册
    public static final String KEY_SHARE_BY_QZONE = "param_share_by_qzone";//分享
    public static final String KEY_SHARE_BY_WECHAT = "param_share_by_wechat";//分享
    public static final String KEY_SHARE_BY_MOMENTS = "param_share_by_moments";//分享
    public static final String KEY_SHARE_BY_WEIBO = "param_share_by_weibo";//分享
    public static final String KEY_INVITE_BY_QQ = "param_invite_by_qq";//邀请
    public static final String KEY_INVITE_BY_WECHAT = "param_invite_by_wechat";//邀请
    public static final String KEY_INVITE_BY_SMS = "param_invite_by_sms";//邀请
    public static final String KEY_INVITED_PAGE = "param_invited_page";//被邀请
    public static final String KEY_INVITED_COMMIT_CODE = "param_invited_commit_code";//被邀请
    public static final String KEY_INVITED_GO_TO_INVITE = "param_invited_go_to_invite";//被邀请
    /**
     * Contact-click keys reverse that order, as param_click_<target>, so they do not match a
     * param_..._by_ pattern.
     */
    public static final String KEY_CLICK_EMAIL = "param_click_email";
    public static final String KEY_CLICK_PROBLEM = "param_click_problem";
    public static final String KEY_CLICK_QQ = "param_click_qq";
    public static final String KEY_CLICK_WECHAT = "param_click_wechat";
    public static final String KEY_CLICK_WEIBO = "param_click_weibo";
    /**
     * Unlike the param_ keys, this value is built as class name, method name and condition, joined
     * by underscores. The later Glide, payment, upload and user-agent keys use the same form.
     */
    public static final String KEY_TIME_LINE_BIND_SINGLE_PHOTO_URL_IS_NULL = "TimelineFeedListAdapter_bindSinglePhotoViewHolder_url_is_null";//TL
    //评论点击
    public static final String KEY_GROUP_COMMENT = "param_comment";
    //帖子点击
    public static final String KEY_GROUP_POST = "param_post";
    public static final String KEY_GROUP_CHANNEL_CLICKED = "param_group_channel_clicked";
    public static final String KEY_GROUP_ITEM_BY_ID_CLICKED = "param_item_by_id_clicked";
    public static final String KEY_COMPENSATE_NOTIFY_BTN_CLICK = "param_compensate_notify_btn_click";//树赔偿协议
    /**
     * The value param_item_by_id_clicked is shared with KEY_GROUP_ITEM_BY_ID_CLICKED and
     * KEY_LIFE_ITEM_BY_ID_CLICKED, so all three constants yield one identical string.
     */
    public static final String KEY_GAME_ITEM_BY_ID_CLICKED = "param_item_by_id_clicked";//游戏点击
    public static final String KEY_TAB_CHAT_PAGE_CLICKED = "param_tab_chat_page_onclick";
    /**
     * One of the few keys with neither a param_ prefix nor a class-name prefix. Its value is just
     * go_to_chat.
     */
    public static final String KEY_FLOAT_WINDOW_CHAT_CLICKED = "go_to_chat";//浮窗
    public static final String KEY_LIFE_INDICATOR_SELECTED = "param_life_indicator_selected";
    /**
     * param_banner_by_id_clicked is also the value of KEY_DISCOVERY_BANNER_BY_ID_CLICKED and
     * KEY_GAME_BANNER_BY_ID_CLICKED. The constant names differ, but the strings are identical.
     */
    public static final String KEY_LIFE_BANNER_BY_ID_CLICKED = "param_banner_by_id_clicked";
    public static final String KEY_LIFE_CHANNEL_CLICKED = "param_life_channel_clicked";
    public static final String KEY_LIFE_ITEM_BY_ID_CLICKED = "param_item_by_id_clicked";
    public static final String KEY_LIFE_BOTTOM_AD_CLICKED = "param_bottom_ad_clicked";
    public static final String KEY_LIFE_GROUP_INDICATOR_SELECTED = "param_group_indicator_selected";
    public static final String KEY_LIFE_POST = "param_post";
    public static final String KEY_LIFE_COMMENT = "param_comment";
    public static final String KEY_LIFE_USER_CENTER_CLICKED = "param_user_center_clicked";
    public static final String KEY_LIFE_TALENT_ENTRANCE_CLICKED = "param_talent_entrance_clicked";
    public static final String KEY_LIFE_TALENT_ITEM_CLICKED = "param_talent_item_clicked";
    public static final String KEY_LIFE_NOTIFICATION_CLICKED = "param_notification_clicked";
    /**
     * Among the feed-indicator keys, the home recommend key and the group recommend key hold the
     * same string, param_indicator_recommend_selected. Hot, latest, all and new each have a string
     * of their own.
     */
    public static final String KEY_HOME_FEED_INDICATOR_HOT_SELECTED = "param_indicator_hot_selected";
    public static final String KEY_HOME_FEED_INDICATOR_LATEST_SELECTED = "param_indicator_latest_selected";
    public static final String KEY_HOME_FEED_INDICATOR_RECOMMEND_SELECTED = "param_indicator_recommend_selected";
    public static final String KEY_GROUP_FEED_INDICATOR_ALL_SELECTED = "param_indicator_all_selected";
    public static final String KEY_GROUP_FEED_INDICATOR_NEW_SELECTED = "param_indicator_new_selected";
    public static final String KEY_GROUP_FEED_INDICATOR_RECOMMEND_SELECTED = "param_indicator_recommend_selected";
    /**
     * The banner show and click keys share a stem and differ only in the last word, show or
     * clicked.
     */
    public static final String KEY_DISCOVERY_BANNER_BY_ID_SHOW = "param_banner_by_id_show";
    public static final String KEY_DISCOVERY_BANNER_BY_ID_CLICKED = "param_banner_by_id_clicked";
    public static final String KEY_DISCOVERY_AD_BY_ID_CLICKED = "param_discovery_ad_by_id_clicked";
    public static final String KEY_DISCOVERY_LOVESCORE_CLICKED = "param_lovescore_clicked";
    public static final String KEY_DISCOVERY_MP_CLICKED = "param_mini_program_clicked";
    public static final String KEY_GAME_BANNER_BY_ID_CLICKED = "param_banner_by_id_clicked";
    public static final String KEY_GAME_AD_BY_ID_CLICKED = "param_ad_by_id_clicked";

    public static final String KEY_DISCOVERY_LIFE_CLICKED = "param_life_clicked";
    public static final String KEY_DISCOVERY_ALARM_CLICKED = "param_alarm_clicked";
    public static final String KEY_DISCOVERY_NEW_ACTIVITY_CLICKED = "param_new_activity_clicked";
    public static final String KEY_GAME_MP_OPEN_DIALOG = "param_game_mp_open_dialog";
    public static final String KEY_PARAM_GAME_AD = "param_game_ad";
    public static final String KEY_PARAM_LIFE_AD = "param_life_ad";
    /**
     * Outcome keys for the hotfix ID. The count key is still only a name string, and no number is
     * attached to it here.
     */
    public static final String KEY_HOTFIX_DOWNLOAD_SUCCESSFUL = "hotfix_download_successful";
    public static final String KEY_HOTFIX_DOWNLOAD_FAILED = "hotfix_download_failed";
    public static final String KEY_HOTFIX_REQUEST_ERROR = "hotfix_request_error";
    public static final String KEY_HOTFIX_EXECUTE_ERROR = "hotfix_execute_error";
    public static final String KEY_HOTFIX_NEED_FIX_COUNT = "hotfix_need_fix_count";
    /**
     * The value starts with love_trace, the full value of LOVE_TRACE below, so a prefix match on
     * LOVE_TRACE includes this key.
     */
    public static final String KEY_LOVE_TRACE_COUNT = "love_trace_show_count";
    public static final String KEY_DISCOVERY_VISITOR_CLICKED = "param_visitor_clicked";
    public static final String KEY_DISCOVERY_LOVE_GIFT_CLICKED = "param_love_gift_clicked";
    public static final String KEY_DISCOVERY_WISH_CLICKED = "param_wish_clicked";
    public static final String KEY_WISH_ADD = "param_wish_add";
    /**
     * Its constant name has no KEY_ or ID_ prefix, like UPLOAD_GAME_LOG and the BIND_PHONE_ID and
     * SYS_NOTIFY_ constants. Those prefixes exist only in the Java names, never in the strings.
     */
    public static final String LOVE_TRACE = "love_trace";
    /**
     * From here the values spell a class name and a method name, sometimes followed by detail
     * words, joined by underscores. Renaming those Java classes or methods leaves these strings
     * unchanged.
     */
    public static final String KEY_GET_USER_AGENT_INFO = "UserAgentInfo_getUserAgentInfo";
    /**
     * The success and failure upload keys carry the same class_method prefix and differ only in
     * the final word, successful or failed.
     */
    public static final String KEY_UPLOAD_XLOG_FILE_SUCCESSFUL = "Cocos2dxGameBaseActivity_upload_xlog_file_upload_successful";
    public static final String KEY_UPLOAD_XLOG_FILE_FAILED = "Cocos2dxGameBaseActivity_upload_xlog_file_upload_failed";
    /**
     * Another constant without a prefix. Its value game_log_upload is a separate string from the
     * ID value xlog_file_upload above.
     */
    public static final String UPLOAD_GAME_LOG = "game_log_upload";
    public static final String KEY_CANNOT_GET_APP_VERSION_NAME = "ResourceUtil_getAppVersionName_get_app_version_name";
    /**
     * Each of these four values ends with a stage, download or load, after a callback name that
     * marks success or failure. For example, GlideImageLoaderStrategy_onLoadFailed_download stands
     * for a failed download. The progress key after them uses a different class name.
     */
    public static final String KEY_GLIDE_DOWNLOAD_FAILED = "GlideImageLoaderStrategy_onLoadFailed_download";
    public static final String KEY_GLIDE_DOWNLOAD_SUCCESSFUL = "GlideImageLoaderStrategy_onResourceReady_download";
    public static final String KEY_GLIDE_LOAD_FAILED = "GlideImageLoaderStrategy_onException_load";
    public static final String KEY_GLIDE_LOAD_SUCCESSFUL = "GlideImageLoaderStrategy_onResourceReady_load";
    public static final String KEY_GLIDE_PROGRESS_FINISHED = "ProgressTargetImpl_progressFinished_progress";
    /**
     * The value ends report_user_agent, a detail that the constant name GET_BUILDER does not
     * carry.
     */
    public static final String KEY_GET_BUILDER = "CommonInterceptor_getBuilder_report_user_agent";
    /**
     * These payment failure values grow by suffix: onError, then onError_total, then
     * onError_total_msg. A startsWith test on the shortest one matches every longer one as well.
     */
    public static final String KEY_GAME_PAY_FAILED_EXCEPTION = "Cocos2dxGameBaseActivity_MidasOrderListener_onError";
    public static final String KEY_GAME_PAY_FAILED_EXCEPTION_TOTAL = "Cocos2dxGameBaseActivity_MidasOrderListener_onError_total";
    public static final String KEY_GAME_PAY_FAILED_EXCEPTION_TOTAL_MSG = "Cocos2dxGameBaseActivity_MidasOrderListener_onError_total_msg";
    public static final String KEY_GAME_PAY_FAILED_EXCEPTION_QUERY_ORDER_FAILED = "Cocos2dxGameBaseActivity_MidasOrderListener_onError_total_msg";
    /**
     * These two failure values carry a pay-callback class segment rather than the order-listener
     * segment used by the keys above, with a reason as the trailing detail.
     */
    public static final String KEY_GAME_PAY_FAILED_RESPONSE_IS_NULL = "Cocos2dxGameBaseActivity_MidasPayCallBack_pay_failed_midas_response_is_null";
    public static final String KEY_GAME_PAY_FAILED_WITHOUT_PROPERTIES = "Cocos2dxGameBaseActivity_MidasPayCallBack_pay_failed_without_properties";
    /**
     * A short plain key, not a class_method string. It appears among the payment failure keys.
     */
    public static final String KEY_GAME_PAY_FAILED_POSITION = "failed_position";
    /**
     * The success counterpart of the order-listener keys: its value ends onNext where the failure
     * values end onError.
     */
    public static final String KEY_GAME_PAY_ORDER_REQUEST_SUCCEED = "Cocos2dxGameBaseActivity_MidasOrderListener_onNext";

    /**
     * Screenshot keys follow param_<feature>_screenshot, one distinct string per feature.
     */
    public static final String KEY_PARAM_CHECK_SCREENSHOT = "param_check_screenshot";  //投诉截屏
    public static final String KEY_PARAM_SWEET_SCREENSHOT = "param_sweet_screenshot";
    public static final String KEY_PARAM_HOUSE_SCREENSHOT = "param_house_screenshot";
    public static final String KEY_PARAM_TREE_SCREENSHOT = "param_tree_screenshot";
    public static final String KEY_PARAM_ANNIVERSARY_SCREENSHOT = "param_anniversary_screenshot";
    public static final String KEY_PARAM_SUGAR_SCREENSHOT = "param_sugar_screenshot";

    public static final String KEY_PARAM_CLOCK_STAT = "param_clock_stat";
    public static final String KEY_PARAM_CLOCK_WAKE = "param_clock_wake";

    /**
     * House, farm and tree keys come in pairs: a base key and a _detail key built on the same
     * stem.
     */
    public static final String KEY_PARAM_HOUSE_CHECK = "param_house_check";
    public static final String KEY_PARAM_HOUSE_CHECK_DETAIL= "param_house_check_detail";

    public static final String KEY_PARAM_FARM_CHECK = "param_farm_check";
    public static final String KEY_PARAM_FARM_CHECK_DETAIL= "param_farm_check_detail";

    public static final String KEY_PARAM_TREE_WATER = "param_tree_water";
    public static final String KEY_PARAM_TREE_WATER_DETAIL = "param_tree_water_detail";
    public static final String KEY_PARAM_TREE_SHINE = "param_tree_shine";
    public static final String KEY_PARAM_TREE_SHINE_DETAIL = "param_tree_shine_detail";



    /**
     * The constant name says DISCOVERY_AD, but its value is only param_discovery, with no ad part.
     */
    public static final String KEY_PARAM_DISCOVERY_AD ="param_discovery";


    public static final String KEY_PARAM_CHATTIME_SHOW = "param_chattime_show";
    public static final String KEY_PARAM_CHATTIME_CLICK = "param_chattime_click";




    /**
     * Every ad-video key in this run ends with _count and holds no platform text, even though each
     * constant name ends with WITH_PLATFORM.
     */
    public static final String KEY_AD_VIDEO_INIT_COUNT_WITH_PLATFORM = "ad_video_init_count";
    public static final String KEY_AD_VIDEO_INIT_FAILED_COUNT_WITH_PLATFORM = "ad_video_init_failed_count";
    public static final String KEY_AD_VIDEO_LOAD_SUCCESSFUL_COUNT_WITH_PLATFORM = "ad_video_load_successful_count";
    public static final String KEY_AD_VIDEO_LOAD_FAILED_COUNT_WITH_PLATFORM = "ad_video_load_failed_count";
    public static final String KEY_AD_VIDEO_PLAY_SUCCESSFUL_COUNT_WITH_PLATFORM = "ad_video_play_successful_count";
    public static final String KEY_AD_VIDEO_PLAY_FAILED_COUNT_WITH_PLATFORM = "ad_video_play_failed_count";
    public static final String KEY_AD_VIDEO_END_WATCH_COUNT_WITH_PLATFORM = "ad_video_end_watch_count";
    public static final String KEY_AD_VIDEO_END_CLICKED_COUNT_WITH_PLATFORM = "ad_video_end_clicked_count";
    public static final String KEY_AD_VIDEO_PLAY_COUNT_WITH_PLATFORM = "ad_video_play_count";

    /**
     * The bind-phone constants give a name, a key and two property values. no_bind_phone and
     * have_bind_phone read as the only two states shown here.
     */
    public static final String BIND_PHONE_ID = "phone_id";
    public static final String KEY_PARAM_BIND_PHONE = "bind_phone";
    public static final String PROPERTY_NO_BIND_PHONE = "no_bind_phone";
    public static final String PROPERTY_HAVE_BIND_PHONE = "have_bind_phone";

    public static final String KEY_PLATFORM_ID = "platform_id";
    public static final String KEY_SPACE_ID = "space_id";

    /**
     * The album page key ends with _page. The two edit keys below end with _scrolled and _onclick
     * instead.
     */
    public static final String KEY_ALBUM = "param_album_page";
    public static final String KEY_ALBUM_EDIT_SCROLLED = "param_album_edit_scrolled";
    public static final String KEY_ALBUM_EDIT_CLICKED = "param_album_edit_onclick";

    //Tab3
    public static final String KEY_SYS_NEWS_CLICKED_DETAIL = "param_item_view_clicked_detail";//平台消息点击详情
    /**
     * System-news keys share the param_item_view_ stem and differ only in the tail:
     * clicked_detail, by_id_clicked, by_type_clicked or deleted_by_id_clicked.
     */
    public static final String KEY_SYS_NEWS_BY_ID_CLICKED = "param_item_view_by_id_clicked";//平台消息点击
    public static final String KEY_SYS_NEWS_BY_TYPE_CLICKED = "param_item_view_by_type_clicked";//同时点击的数量
    public static final String KEY_SYS_NEWS_DELETED_BY_ID_CLICKED = "param_item_view_deleted_by_id_clicked";//平台消息删除点击


    /**
     * These are values, not keys. Each channel has a click string and a succeed string; for
     * example, wechat_click is followed by wechat_succeed.
     */
    public static final String VALUE_WECHAT_SUCCEED = "wechat_succeed";
    public static final String VALUE_WECHAT_CLICK = "wechat_click";
    public static final String VALUE_MOMENT_SUCCEED = "moment_succeed";
    public static final String VALUE_MOMENT_CLICK = "moment_click";
    public static final String VALUE_QQ_SUCCEED = "qq_succeed";
    public static final String VALUE_QQ_CLICK = "qq_click";
    public static final String VALUE_QZONE_SUCCEED = "qzone_succeed";
    public static final String VALUE_QZONE_CLICK = "qzone_click";
    public static final String VALUE_WEIBO_SUCCEED = "weibo_succeed";
    public static final String VALUE_WEIBO_CLICK = "weibo_click";
    /**
     * Button values for the compensation notice: cancel, plus buy and resign for each of my and
     * peer, giving five distinct strings.
     */
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_CANCEL = "cancel";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_MY_BUY = "my_buy";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_MY_RESIGN = "my_resign";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_PEER_BUY = "peer_buy";
    public static final String VALUE_COMPENSATE_NOTIFY_BTN_CLICK_PEER_RESIGN = "peer_resign";
    /**
     * This is a key rather than a value, although it sits among the VALUE_ constants, and it keeps
     * the param_ prefix.
     */
    public static final String KEY_COMPENSATE_NOTIFY_PAY_PRICE = "param_compensate_notify_pay_price";
    /**
     * Album keys from here drop the param_ prefix and begin with album_ or timeline_album_.
     */
    public static final String KEY_ALBUM_IMAGE_LIST_UPLOAD_BUTTON_CLICKED = "album_image_list_upload_button_clicked";
    public static final String KEY_ALBUM_IMAGE_LIST_FLOAT_UPLOAD_BUTTON_CLICKED = "album_image_list_float_upload_button_clicked";

    public static final String KEY_ALBUM_LOCAL_PAGE_UPLOAD_CLICKED = "album_local_page_upload_clicked";
    public static final String KEY_ALBUM_LOCAL_PAGE_BACK_CLICKED = "album_local_page_back_clicked";
    public static final String KEY_ALBUM_FRAGMENT_SHOW = "album_fragment_show";
    /**
     * The constant names mention UPLOAD_BUTTON, but both values end only in button_clicked.
     */
    public static final String KEY_ALBUM_IMAGE_CHOOSE_UPLOAD_BUTTON_CLICKED = "album_image_choose_button_clicked";
    public static final String KEY_ALBUM_IMAGE_CHOOSE_PREVIEW_UPLOAD_BUTTON_CLICKED = "album_image_choose_preview_button_clicked";
    public static final String KEY_TIMELINE_ALBUM_AD_CLOSE_CLICKED = "timeline_album_ad_close_clicked";
    /**
     * The constant name is split as BACKP_RESSED while its value reads back_pressed. Code must use
     * the Java name exactly as written.
     */
    public static final String KEY_TIMELINE_ALBUM_AD_BACKP_RESSED = "timeline_album_ad_back_pressed";
    public static final String KEY_TIMELINE_ALBUM_AD_TOOLBAR_CLOSE_CLICKED = "timeline_album_ad_toolbar_close_clicked";
    public static final String KEY_TIMELINE_ALBUM_AD_CREATE_CLICKED = "timeline_album_ad_create_clicked";

    public static final String KEY_ALBUM_RECOMMEND_HEADER_CLICKED = "album_recommend_header_clicked";
    public static final String KEY_ALBUM_MANAGE_MOVE_BUTTON_CLICKED = "album_manage_move_button_clicked";
    public static final String KEY_ALBUM_LOCAL_PAGE_UPLOAD_FROM_RECOMMEND_CLICKED = "album_local_page_upload_from_recommend_clicked";
    public static final String KEY_ALBUM_RECOMMEND_LIST_DELETE_CLICKED = "album_recommend_list_delete_clicked";
    public static final String KEY_ALBUM_RECOMMEND_LIST_BACK_CLICKED = "album_recommend_list_back_clicked";
    public static final String KEY_ALBUM_RECOMMEND_LIST_ITEM_CLICKED = "album_recommend_list_item_clicked";
    /**
     * Two header-show keys: this one adds _visible to the plain value album_recommend_header_show
     * below.
     */
    public static final String KEY_ALBUM_RECOMMEND_HEADER_VISIBLE_TO_USER = "album_recommend_header_show_visible";
    public static final String KEY_ALBUM_RECOMMEND_HEADER_SHOW = "album_recommend_header_show";

    public static final String KEY_PARAM_LAUNCH_AD = "param_launch_ad";

    /**
     * The name says only EXCEPTION, but the value tl_video_exception uses the same tl_ short form
     * as the timeline save-error keys further down.
     */
    public static final String KEY_PARAM_EXCEPTION = "tl_video_exception";
    public static final String KEY_TIMELINE_REMIND = "param_timeline_remind";

    public static final String KEY_PARAM_SURPRISE_COVER_RECORD_CLICKED = "param_surprise_cover_record_clicked";

    public static final String KEY_PARAM_SURPRISE_RECORD_CLICKED = "param_surprise_record_clicked";

    public static final String KEY_PARAM_TO_ANNIVERSARY = "param_to_anniversary";

    public static final String KEY_PARAM_SURPRISE_VIDEO_LENGTH = "param_surprise_video_length";

    public static final String KEY_PARAM_SURPRISE_HOW_TO_PLAY = "param_surprise_how_to_play";

    public static final String KEY_PARAM_SURPRISE_HISTORY_CLICKED = "param_surprise_history_clicked";

    /**
     * Every other period key in this run begins with param_period, so a prefix match on this base
     * value takes in the whole group.
     */
    public static final String KEY_PARAM_PERIOD = "param_period";
    public static final String KEY_PARAM_PERIOD_GUIDE = "param_period_guide";
    public static final String KEY_PARAM_PERIOD_MAIN = "param_period_main";
    public static final String KEY_PARAM_PERIOD_RECOMMEND_CLICK = "param_period_recommend_click";
    public static final String KEY_PARAM_PERIOD_STATISTICS_CLICK = "param_period_statistics_click";
    public static final String KEY_PARAM_PERIOD_CALENDAR_CLICK = "param_period_calendar_click";
    public static final String KEY_PARAM_PERIOD_SETTINGS_CLICK = "param_period_settings_click";
    public static final String KEY_PARAM_PERIOD_TO_CARE_HER= "param_period_to_care_her";
    public static final String KEY_PARAM_PERIOD_TO_REMIND_HER= "param_period_to_remind_her";

    public static final String KEY_PARAM_PERIOD_CALENDAR_CHANGE= "param_period_calendar_change";
    public static final String KEY_PARAM_PERIOD_CLICK= "param_period_click";

    public static final String KEY_PARAM_PERIOD_TYPE_CHANGE = "param_period_type_change";

    /**
     * The tree-video keys drop the param_ prefix and begin with video_, though their constant
     * names keep KEY_PARAM_TREE.
     */
    public static final String KEY_PARAM_TREE_VIDEO_ERROR = "video_error_msg";

    public static final String KEY_PARAM_TREE_VIDEO_GEN_PAGE_OPENED = "video_gen_page_opened";
    public static final String KEY_PARAM_TREE_VIDEO_GEN_COMPLETED = "video_gen_completed";
    public static final String KEY_PARAM_TREE_VIDEO_GEN_ERROR = "video_gen_error";
    public static final String KEY_PARAM_TREE_VIDEO_BACK_BTN_CLICKED = "video_back_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_REPLAY_BTN_CLICKED = "video_replay_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_SAVE_BTN_CLICKED = "video_save_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_SHARE_BTN_CLICKED = "video_share_btn_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_ICON_CLICKED = "video_icon_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_VALID = "video_valid";
    public static final String KEY_PARAM_TREE_VIDEO_TYPE = "video_type";
    public static final String KEY_PARAM_TREE_VIDEO_INTRO_DIALOG_BTN_CLICKED = "video_intro_dialog_button_clicked";
    public static final String KEY_PARAM_TREE_VIDEO_APP_LAUNCH = "video_app_launch";
    public static final String KEY_PARAM_TREE_VIDEO_APP_NOT_INSTALLED = "video_app_not_installed";
    /**
     * The value uses the plural devices, while the constant name uses DEVICE.
     */
    public static final String KEY_PARAM_TREE_LOW_VERSION_DEVICE = "video_low_version_devices";

    /**
     * The new-life keys below have generic values such as param_click and param_tab_click with no
     * new_life part, so the string alone does not name the feature.
     */
    public static final String KEY_PARAM_NEW_LIFE = "param_new_life";

    public static final String KEY_PARAM_NEW_LIFE_BANNER_SHOW = "param_banner_show";
    public static final String KEY_PARAM_NEW_LIFE_BANNER_CLICK = "param_banner_click";
    public static final String KEY_PARAM_NEW_LIFE_TAB_CLICK = "param_tab_click";
    public static final String KEY_PARAM_NEW_LIFE_FEED_SHOW = "param_feed_show";
    public static final String KEY_PARAM_NEW_LIFE_POST_FEED = "param_post_feed";
    public static final String KEY_PARAM_NEW_LIFE_POST_COMMENT = "param_post_comment";
    public static final String KEY_PARAM_NEW_LIFE_COMMENT_LIKE = "param_comment_like";
    public static final String KEY_PARAM_NEW_LIFE_FEED_LIKE = "param_feed_like";
    public static final String KEY_PARAM_NEW_LIFE_CLICK = "param_click";

    public static final String KEY_PARAM_NEW_LIFE_TELL = "param_tell";
    public static final String KEY_PARAM_NEW_LIFE_MARKET = "param_market";
    public static final String KEY_PARAM_NEW_LIFE_NEW_USER = "param_new_user";

    //new 引导页
    public static final String KEY_PARAM_LOGIN_AGAIN_CLOSE = "param_login_again_close";
    public static final String KEY_PARAM_LOGIN_AGAIN_CLICK = "param_login_again_click";

    //join 引导页
    public static final String KEY_PARAM_INVITE_SINGLE = "param_invite_single";
    /**
     * Pairs with KEY_PARAM_INVITE_SINGLE just above, whose value equals that of KEY_INVITE_SINGLE.
     */
    public static final String KEY_PARAM_INVITE_MATCH = "param_invite_match";

    /**
     * These four keys share the stem param_cover_pop_, which contains the value of ID_COVER_POP
     * near the end of the class.
     */
    public static final String KEY_PARAM_COVER_POP_CLICK = "param_cover_pop_click";
    public static final String KEY_PARAM_COVER_POP_CONTENT_CLICK = "param_cover_pop_content_click";
    public static final String KEY_PARAM_COVER_POP_CREATE_ALBUM = "param_cover_pop_create_album";
    public static final String KEY_PARAM_COVER_POP_CLOSE = "param_cover_pop_close";

    public static final String KEY_PARAM_NOTIFICATION_SHOW = "param_notification_show";
    public static final String KEY_PARAM_NOTIFICATION_CLOSE = "param_notification_close";

    //ttad
    public static final String KEY_PARAM_TT_ONERROR = "param_tt_onError";
    /**
     * Each value here is param_tt_ followed by a camelCase callback name, such as
     * param_tt_onRewardVideoCached, so matching must keep the case.
     */
    public static final String KEY_PARAM_TT_ONREWARDVIDEOCACHED = "param_tt_onRewardVideoCached";
    public static final String KEY_PARAM_TT_ONREWARDVIDEOADLOAD = "param_tt_onRewardVideoAdLoad";
    public static final String KEY_PARAM_TT_ONADSHOW = "param_tt_onAdShow";
    public static final String KEY_PARAM_TT_ONADVIDEOBARCLICK = "param_tt_onAdVideoBarClick";
    public static final String KEY_PARAM_TT_ONADCLOSE = "param_tt_onAdClose";
    public static final String KEY_PARAM_TT_ONVIDEOCOMPLETE = "param_tt_onVideoComplete";
    public static final String KEY_PARAM_TT_ONVIDEOERROR = "param_tt_onVideoError";
    public static final String KEY_PARAM_TT_ONREWARDVERIFY = "param_tt_onRewardVerify";
    public static final String KEY_PARAM_TT_ONDOWNLOADACTIVE = "param_tt_onDownloadActive";
    public static final String KEY_PARAM_TT_ONDOWNLOADPAUSED = "param_tt_onDownloadPaused";
    public static final String KEY_PARAM_TT_ONDOWNLOADFAILED = "param_tt_onDownloadFailed";
    public static final String KEY_PARAM_TT_ONDOWNLOADFINISHED = "param_tt_onDownloadFinished";
    public static final String KEY_PARAM_TT_ONINSTALLED = "param_tt_onInstalled";


    public static final String KEY_ADCLICK_GROUP_COMMENT = "param_adclick_group_comment";

    /**
     * Its value is only "param", which is also the leading word of most other key values. A prefix
     * match on it would catch far more than this key.
     */
    public static final String KEY_PARAM_MATRIX_EVENT = "param";

    /**
     * Festival dialog keys are written as class_outcome in two parts, with show, not_show, click
     * and dismiss as the outcomes.
     */
    public static final String KEY_FESTIVAL_DIALOG_DISMISS = "FestivalDialog_dismiss";
    public static final String KEY_FESTIVAL_DIALOG_CLICK = "FestivalDialog_click";
    public static final String KEY_FESTIVAL_DIALOG_NOT_SHOW = "FestivalDialog_not_show";
    public static final String KEY_FESTIVAL_DIALOG_SHOW = "FestivalDialog_show";

    /**
     * Timeline error keys use the tl_ short form and end with _err.
     */
    public static final String KEY_TIMELINE_PHOTO_SAVE_ERROR = "tl_photo_save_err";
    public static final String KEY_TIMELINE_VIDEO_SAVE_ERROR = "tl_video_save_err";
    public static final String KEY_TIMELINE_UPLOAD_ERROR = "tl_upload_err";
    public static final String KEY_TIMELINE_SEND_ERROR = "tl_send_err";

    //sys_notify_opened
    public static final String SYS_NOTIFY_OPENED = "sys_notify_opened";
    public static final String SYS_NOTIFY_STAT_FAILED = "sys_notify_opened";
    /**
     * A key for the notification ID. Its value follows the sys_notif stem of SYS_NOTIFY_OPENED
     * above but spells notification in full.
     */
    public static final String SYS_NOTIFICATION_ID = "sys_notification_id";

    /**
     * These values are words run together in PascalCase with no separator, unlike the
     * underscore-joined values elsewhere in the class.
     */
    public static final String NOTIFICATION_DIALOG = "NotificationDialog";
    public static final String NOTIFICATION_DIALOG_SHOW = "NotificationDialogShow";
    public static final String NOTIFICATION_DIALOG_SETTING = "NotificationDialogSetting";
    public static final String NOTIFICATION_DIALOG_DISMISS = "NotificationDialogDismiss";

    /**
     * The invitation-dialog keys are also PascalCase. The dismiss total key adds TotalEvents to
     * the dismiss stem.
     */
    public static final String KEY_INVITATION_DIALOG_INVITE = "NotifyInvitationDialogOnClickInvite";
    public static final String KEY_INVITATION_DIALOG_DISMISS = "NotifyInvitationDialogOnClickDismiss";

    public static final String KEY_INVITATION_DIALOG_DISMISS_TOTAL = "NotifyInvitationDialogDismissTotalEvents";
    public static final String KEY_INVITATION_DIALOG_CLICKED_HAVE_PROBLEM = "NotifyInvitationDialogOnClickHaveProblem";

    /**
     * This ID sits apart from the other ID_ constants at the top. Its value cover_pop is contained
     * in each param_cover_pop_ key.
     */
    public static final String ID_COVER_POP = "cover_pop";

    /**
     * This differs from KEY_PARAM_ANALYSIS_CLICK near the top, whose value has chattime and click
     * where this one has chat alone.
     */
    public static final String KEY_PARAM_CHAT_ANALYSIS = "param_chat_analysis";
}
