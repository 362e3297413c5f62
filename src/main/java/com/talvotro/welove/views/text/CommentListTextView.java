/*
 * Renders one comment as a single styled text. setComment stores the nickname, comment and
 * highlight flag in a CommentInfo. getCommentString then joins them with a full-width colon and
 * colours each part, and emoji spans are added before the result becomes the text. Text added
 * later through append gets the same emoji handling.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.welove.emojicon.emoji.EmojiSpanHelper;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.QQEmotionUtil;

public class CommentListTextView extends AppCompatTextView {
    private CommentInfo commentInfo;

    /**
     * Both colours are read only when setComment builds the text, so a setter call changes the
     * next setComment result, not the text already shown.
     */
    private int nicknameColor = Color.parseColor("#5d7077");
    private int commentColor = Color.parseColor("#1f1f21");

    public CommentListTextView(Context context) {
        super(context);
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListTextView setNicknameColor(int nicknameColor) {
        this.nicknameColor = nicknameColor;
        return this;
    }

    public CommentListTextView setCommentColor(int commentColor) {
        this.commentColor = commentColor;
        return this;
    }

    public void setComment(CharSequence nickName, SpannableStringBuilder comment, int newAdd) {
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setNickname(nickName).setComment(comment).setHighlight(newAdd);
        this.commentInfo = commentInfo;

        // The highlight colour is the background drawn behind selected text or a pressed link;
        // making it transparent hides that background.
        this.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder spann = this.getCommentString();

        // Emoji spans are sized at 24dp, converted to pixels by DensityUtil, and are applied to
        // the whole joined string, nickname included.
        EmojiSpanHelper.addEmojiSpans(this.getContext(), spann, DensityUtil.dip2px(24f));

        this.setText(spann);
    }

    private SpannableStringBuilder getCommentString() {

        CommentInfo commentInfo = this.commentInfo;

        SpannableStringBuilder spann = new SpannableStringBuilder();
        // The nickname is kept as it is, so its length marks where the colon starts; a null
        // nickname fails at length() below. Example: nickname "Ann" gets the nickname colour on
        // 0..3, and the comment colour runs from 3, the colon, to the end.
        String comment = commentInfo.getNickname() + "：" + QQEmotionUtil.getRichText(commentInfo.getComment());
        SpannableString spannComment = new SpannableString(comment);
        int nicknameLength = commentInfo.getNickname().length();
        spannComment.setSpan(new ForegroundColorSpan(nicknameColor), 0, nicknameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 用户昵称颜色
        spannComment.setSpan(new ForegroundColorSpan(commentColor),
                nicknameLength, comment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 评论颜色
        spann.append(spannComment);
        // When highlighted, the first four characters get one more colour span on top of the
        // nickname colour; setSpan throws if the joined text has fewer than four characters.
        if (commentInfo.getHighlight() == 1) {
            spann.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5164")), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spann;
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        // A null argument is treated as empty text so the builder can still be created.
        if(text == null) text = "";

        // The builder holds the same characters as text, so start and end keep their meaning when
        // passed to super.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //append进去的表情符也转义
        EmojiSpanHelper.addEmojiSpans(this.getContext(), builder, DensityUtil.dip2px(24f));
        super.append(builder, start, end);
    }

    /**
     * Plain holder for one comment's parts; each setter returns the same object, so calls can be
     * chained as setComment does.
     */
    public static class CommentInfo {
        @Override
        public String toString() {
            return "CommentInfo{" +
                    ", nickname='" + nickname + '\'' +
                    ", comment='" + comment + '\'' +
                    '}';
        }
        private CharSequence nickname;
        private SpannableStringBuilder comment;
        /**
         * 是否需要高亮显示
         *
         * 0：不高亮显示
         * 1：高亮显示
         */
        private int highlight;

        public int getHighlight() {
            return highlight;
        }

        public CommentInfo setHighlight(int highlight) {
            this.highlight = highlight;
            return this;
        }

        public CharSequence getNickname() {
            return nickname;
        }

        public CommentInfo setNickname(CharSequence nickname) {
            this.nickname = nickname;
            return this;
        }

        public SpannableStringBuilder getComment() {
            return comment;
        }

        public CommentInfo setComment(SpannableStringBuilder comment) {
            this.comment = comment;
            return this;
        }
    }
}
