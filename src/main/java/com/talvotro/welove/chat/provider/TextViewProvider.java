/*
 * Shows plain text messages. Each bind puts a space at the boundaries between CJK and latin text,
 * sets the result on the holder's WeloveTextView and installs LinkClickMethod as its movement
 * method.
 */
package com.talvotro.welove.chat.provider;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link BaseProvider} for {@link Text}
 */

public class TextViewProvider extends BaseProvider<Text, TextViewProvider.ViewHolder> {


    public TextViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Text text, int position, FeedBasic feedBasic) {

        String finalText = addCjkSpacing(text.text);
        holder.text.setText(finalText);
        // Set on every bind so that link taps in the text are handled by LinkClickMethod's shared
        // instance.
        holder.text.setMovementMethod(LinkClickMethod.getInstance());
    }

    // inserts a space between CJK characters and latin letters or digits
    private String addCjkSpacing(String text) {
        // Two passes cover both orders: CJK then latin, and latin then CJK. The latin class also
        // matches '-', because the hyphen between z and 0 is taken literally.
        String result = insertSpacesByPattern(text, "([\u2E80-\u9fff])([A-Za-z-0-9])");
        return insertSpacesByPattern(result, "([A-Za-z-0-9])([\u2E80-\u9fff])");
    }

    private String insertSpacesByPattern(String text, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        // The matcher scans the original string while text grows by one space per match, so count
        // shifts each match position by the spaces already added. For 中a文b, the first match 中a at
        // 0 gives 中 a文b; the second match 文b at 2 now sits at 3 and 4 and gives 中 a文 b.
        int count = 0;
        while (m.find()) {
            text = text.substring(0, m.start() + count + 1) + " " + text.substring(
                    m.end() - 2 + 1 + count);
            count++;
        }

        return text;
    }

    static class ViewHolder extends ChatItemViewHolder {

        @BindView(R.id.text)
        WeloveTextView text;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
