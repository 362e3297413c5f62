/*
 * Defines the MVP contract for the chat history screen: an empty presenter interface and the view
 * interface the presenter side works with. The view exposes the hosting RxAppCompatActivity, the
 * XRecyclerView with setters for its adapter, load listener, refresh and load-more switches, a
 * completion signal, and the audio playback popup. It also carries a brightness cycle: read the
 * original value, apply a new one, then restore the original when the window closes.
 */
package com.talvotro.welove.mvp.mainchat.history;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.audio.UI.AudioPlayAnimationPopWindow;
import com.talvotro.welove.chat.adapter.ChatMultiTypeAdapter;
import com.talvotro.welove.mvp.base.BaseView;

public interface ChatHistoryContract {

    /**
     * It has no methods and serves only as the BaseView type argument.
     */
    interface ChatHistoryPresenter {

    }

    interface ChatHistoryView extends BaseView<ChatHistoryPresenter> {

        RxAppCompatActivity getActivity();

        /**
         * 获得聊天列表
         * @return
         */
        XRecyclerView getListView();

        /**
         * 设置列表的适配器
         * @param adapter
         */
        void setListAdapter(ChatMultiTypeAdapter adapter);

        /**
         * 开启下拉刷新或加载更多
         */
        void setListLoadListener();

        /**
         * 此列表是否允许刷新
         * @param enabled
         */
        void setListRefreshEnabled(boolean enabled);

        /**
         * 上拉是否加载更多
         */
        void setListLoadMoreEnabled(boolean enabled);

        /**
         * 加载完成
         */
        void loadComplete();

        /**
         * 本条更多
         * @param showLoadMore
         */
        void showLoadMore(boolean showLoadMore);

        /**
         * 获得语音播放动画窗体
         * @return
         */
        AudioPlayAnimationPopWindow getAudioAnimationDialog();

        /**
         * 设置语音弹窗
         *
         * @param audioAnimationPopWindow
         */
        void setAudioAnimationDialog(AudioPlayAnimationPopWindow audioAnimationPopWindow);

        /**
         * 获得原来设置的亮度
         * @return
         */
        float getScreenOriginBrightness();

        /**
         * 设置成新的亮度
         * @param newBrightness
         */
        void setScreenBrightness(float newBrightness);

        /**
         * 窗体关闭时恢复成原来的亮度
         */
        void recoverScreenBrightness();

        /**
         * 获取亮度是否应该改变
         * @return
         */
        boolean isScreenBrightnessChanged();

    }
}
