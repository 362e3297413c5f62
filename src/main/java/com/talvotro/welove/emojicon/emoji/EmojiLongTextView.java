/*
 * TextView that rewrites "[em]e<digits>[/em]" tags in its text and then overlays emoji drawables
 * at 19dp. setText runs every text, with null taken as empty, through convertEmojiTags and then
 * EmojiSpanHelper.addEmojiSpans before the parent gets it, and the constructor sets any inflated
 * text again so it takes the same path.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.welove.tools.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiLongTextView extends AppCompatTextView {
    private static final String TAG = EmojiLongTextView.class.getSimpleName();

    public EmojiLongTextView(Context context) {
        this(context, null);
    }

    public EmojiLongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Loads the emoji data unless in edit mode.
     */
    private void initView() {
        if (!isInEditMode()) {
            EmojiManager.getInstance().load();
        }
        // Check if TextView has text, apply the span to display Emoji.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        CharSequence textWrapper = text == null ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(convertEmojiTags(textWrapper));
        EmojiSpanHelper.addEmojiSpans(getContext(), builder, DensityUtil.dip2px(19.0F));
        super.setText(builder, type);
    }

    public static CharSequence convertEmojiTags(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        CharSequence scannedText = text;
        boolean isIgnoreOverText = false;
        // Only the first 2000 chars are scanned; the rest is dropped from the result.
        if (text.length() > 2000) {
            isIgnoreOverText = true;
            scannedText = text.subSequence(0, 2000);
        }
        try {
            // Matches tags such as [em]e123[/em] and also [em]e123[\/em] with escaped slashes,
            // capturing 3 to 6 digits.
            Pattern pattern = Pattern.compile("\\[em\\]e(\\d{3,6})\\[\\\\*/em\\]");
            Matcher matcher = pattern.matcher(scannedText);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                try {
                    //大于300000的值是偏移了200000的emoji码点，还原回原有emoji
                    int codePoint = Integer.parseInt(matcher.group(1));
                    // Example: 328512 becomes code point 128512, which replaces the tag. Values
                    // from 8001 to 300000 get a fixed placeholder, and 8000 or below are written
                    // back in plain [/em] form, so escaped closing slashes disappear.
                    if (codePoint > 300000) {
                        String emojiText = codePointToString(codePoint - 200000);
                        String emojiTagTemp = emojiText;
                        matcher.appendReplacement(stringBuffer, emojiTagTemp);
                    } else if (codePoint > 8000) {
                        String emojiTagText = "[表情]";
                        matcher.appendReplacement(stringBuffer, emojiTagText);
                    } else {
                        String emojiTagTemp = "[em]e" + matcher.group(1) + "[/em]";
                        matcher.appendReplacement(stringBuffer, emojiTagTemp);
                    }
                } catch (NumberFormatException e) {
                    String matchStr = "[em]e" + matcher.group(1) + "[/em]";
                    matcher.appendReplacement(stringBuffer, matchStr);
                }
            }
            matcher.appendTail(stringBuffer);
            if (stringBuffer.length() > 0 && isIgnoreOverText) {
                try {
                    // After truncation, the last "[em" past index 8 is treated as a tag the
                    // 2000-char cut may have split: the text is cut there and a fixed notice is
                    // appended. With no "[em" past index 8, the truncated text is returned without
                    // the notice.
                    if (stringBuffer.lastIndexOf("[em") > 8) {
                        String matchStr = "[请到网页查看完整消息]";
                        String str = stringBuffer.substring(0, stringBuffer.lastIndexOf("[em"));
                        str += matchStr;
                        return str;
                    }
                } catch (Exception e) {
                    String matchStr = "[请到网页查看完整消息]";
                    String resultText = stringBuffer.toString();
                    resultText += matchStr;
                    return resultText;
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            // Any failure in matching returns the truncated but unconverted text.
            return scannedText;
        }
    }

    /**
     * Character.toChars yields one char for code points up to 0xFFFF and a surrogate pair above
     * that.
     */
    public static String codePointToString(int cp) {
        return new String(Character.toChars(cp));
    }
}
