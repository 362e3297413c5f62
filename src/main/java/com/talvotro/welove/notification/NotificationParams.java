/*
 * Mutable holder of the values sendNotification reads. The type selects the channel and doubles as
 * the notify id, the text fields feed the builder, and the target fields steer createIntent.
 * Fields start at zero, false or null, except the two indexes, which start at -1.
 */
package com.talvotro.welove.notification;

/**
 *  Notification参数类
 *
 */
public class NotificationParams {

    private int type;
    private CharSequence ticker;
    private CharSequence title;
    private CharSequence content;
    /**
     * Only values above zero are shown as the notification number.
     */
    private int badgeNumber;
    /**
     * True is not enough for sound: the global sound setting in SettingsPrefs must also be on.
     */
    private boolean soundEnabled;
    /**
     * Null sends a tap to the default launch intent and makes every other target field unused.
     */
    private String targetActivity;
    private String targetFragment;
    /**
     * -1 means no tab; any value of 0 or more also drops fragmentIndex and the object extras.
     */
    private int targetTabIndex = -1; //TabIndex设定后，则targetFragment无效。
    /**
     * Sent as the lau3frag extra only on the fragment path.
     */
    private int fragmentIndex = -1;
    /**
     * objectId and objectContent are sent as the push_object_id and push_object_content extras,
     * only on the fragment path.
     */
    private long objectId;
    private String objectContent;

    public NotificationParams(){}

    public CharSequence getTicker() {
        return ticker;
    }

    public void setTicker(CharSequence ticker) {
        this.ticker = ticker;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public String getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(String targetActivity) {
        this.targetActivity = targetActivity;
    }

    public String getTargetFragment() {
        return targetFragment;
    }

    public void setTargetFragment(String targetFragment) {
        this.targetFragment = targetFragment;
    }

    public int getTargetTabIndex() {
        return targetTabIndex;
    }

    public void setTargetTabIndex(int targetTabIndex) {
        this.targetTabIndex = targetTabIndex;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getObjectContent() {
        return objectContent;
    }

    public void setObjectContent(String objectContent) {
        this.objectContent = objectContent;
    }
}
