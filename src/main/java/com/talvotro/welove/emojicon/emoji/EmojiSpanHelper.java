/*
 * Walks a Spannable and attaches an EmojiSpan wherever EmojiManager.findEmoji returns an emoji,
 * leaving ranges already covered by EmojiSpan objects untouched. SpanRangeList snapshots the
 * existing spans once, before the walk, so the spans set during the walk are not in it.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for linking text to emoji.
 */
public final class EmojiSpanHelper {

  static final class SpanRange {
    final int start;
    final int end;

    SpanRange(int start, int end) {
      this.start = start;
      this.end = end;
    }
  }

  static final class SpanRangeList {
    private final List<SpanRange> ranges;

    SpanRangeList(Spannable text) {
      ranges = new ArrayList<>();
      int length = text.length();
      for (EmojiSpan span : text.getSpans(0, length, EmojiSpan.class)) {
        final int start = text.getSpanStart(span);
        final int end = text.getSpanEnd(span);

        ranges.add(new SpanRange(start, end));
      }
    }

    /**
     * Returns -1 when no existing span begins exactly at start.
     */
    int spanEndAt(int start) {
      for (SpanRange range : ranges) {
        if (range.start == start) {
          return range.end;
        }
      }

      return -1;
    }

    /**
     * Returns the first listed range starting after start, in the order getSpans gave them, or -1.
     */
    int nextSpanStart(int start) {
      for (SpanRange range : ranges) {
        if (range.start > start) {
          return range.start;
        }
      }

      return -1;
    }
  }

  public static void addEmojiSpans(Context context, Spannable text, int emojiSize) {
    SpanRangeList spanRangeList = new SpanRangeList(text);
    EmojiManager emojiManager = EmojiManager.getInstance();

    int i = 0;
    while (i < text.length()) {
      int spanEnd = spanRangeList.spanEndAt(i);
      if (spanEnd == -1) {
        // match span and add
        int nextSpanStart = spanRangeList.nextSpanStart(i);
        if (nextSpanStart == -1) {
          nextSpanStart = text.length();
        }

        // The lookup text stops at the next existing span, so a match cannot run into it.
        CharSequence subSequence = text.subSequence(i, nextSpanStart);
        Emoji emoji = emojiManager.findEmoji(subSequence);

        if (emoji == null) {
          ++i;
        } else {
          text.setSpan(new EmojiSpan(context, emoji.getResId(), emojiSize), i, i + emoji.getLength(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          // Example: in "a" followed by a two-char emoji, index 0 finds nothing and moves to 1,
          // then a span [1,3) is set and the walk resumes at 3.
          i += emoji.getLength();
        }
      } else {
        // Jumps straight to the end of the existing span.
        i += spanEnd - i;
      }
    }
  }
}
