/*
 * Response holding a list of EmotionPreview entries, null until setEmotions is called because the
 * field has no default.
 */
package com.talvotro.welove.model.receive.emotion;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class EmotionListReceive extends BaseReceive {
    private List<EmotionPreview> emotions;

    public List<EmotionPreview> getEmotions() {
        return emotions;
    }

    public void setEmotions(List<EmotionPreview> emotions) {
        this.emotions = emotions;
    }
}
