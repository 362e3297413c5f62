/*
 * Shows two bar charts, one of recent cycles and one of period spans, fetched from the server,
 * each with a marker placed by its bottom margin at the length the user set locally. onCreate
 * submits a PeriodStatsReq and shows a progress state. The shared subscriber then either hides
 * that state and sizes up to six bars per chart from the result, or shows an error panel whose
 * button submits the request again. Bar heights come from each entry's begin and end dates, while
 * marker positions come from UserLocalSettings, not from the server reply. Index helpers map a
 * list position to the matching bound bar view or date label.
 */
package com.talvotro.welove.period;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxapi.period.request.PeriodStatsReq;
import com.talvotro.welove.rxapi.period.response.PeriodStatsResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;

import java.util.List;

public class PeriodStatisticsActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.ll_statistics_period_title)
    LinearLayout llStatisticsPeriodTitle;
    @BindView(R.id.tv_period1)
    TextView tvPeriod1;
    @BindView(R.id.view_period1)
    View viewPeriod1;
    @BindView(R.id.tv_period2)
    TextView tvPeriod2;
    @BindView(R.id.view_period2)
    View viewPeriod2;
    @BindView(R.id.tv_period3)
    TextView tvPeriod3;
    @BindView(R.id.view_period3)
    View viewPeriod3;
    @BindView(R.id.tv_period4)
    TextView tvPeriod4;
    @BindView(R.id.view_period4)
    View viewPeriod4;
    @BindView(R.id.tv_period5)
    TextView tvPeriod5;
    @BindView(R.id.view_period5)
    View viewPeriod5;
    @BindView(R.id.tv_period6)
    TextView tvPeriod6;
    @BindView(R.id.view_period6)
    View viewPeriod6;
    @BindView(R.id.rl_period_table)
    RelativeLayout rlPeriodTable;
    @BindView(R.id.rl_period_line)
    RelativeLayout rlPeriodLine;
    @BindView(R.id.ll_statistics_continue_title)
    LinearLayout llStatisticsContinueTitle;
    @BindView(R.id.tv_continue1)
    TextView tvContinue1;
    @BindView(R.id.view_continue1)
    View viewContinue1;
    @BindView(R.id.tv_continue2)
    TextView tvContinue2;
    @BindView(R.id.view_continue2)
    View viewContinue2;
    @BindView(R.id.tv_continue3)
    TextView tvContinue3;
    @BindView(R.id.view_continue3)
    View viewContinue3;
    @BindView(R.id.tv_continue4)
    TextView tvContinue4;
    @BindView(R.id.view_continue4)
    View viewContinue4;
    @BindView(R.id.tv_continue5)
    TextView tvContinue5;
    @BindView(R.id.view_continue5)
    View viewContinue5;
    @BindView(R.id.tv_continue6)
    TextView tvContinue6;
    @BindView(R.id.view_continue6)
    View viewContinue6;
    @BindView(R.id.tv_continue_text_count)
    TextView tvContinueTextCount;
    @BindView(R.id.rl_continue_line)
    RelativeLayout rlContinueLine;
    @BindView(R.id.tv_period_text_count)
    TextView tvPeriodTextCount;
    @BindView(R.id.rl_statistics_period_title)
    RelativeLayout rlStatisticsPeriodTitle;
    @BindView(R.id.rl_statistics_continue_title)
    RelativeLayout rlStatisticsContinueTitle;
    @BindView(R.id.view_imaginary)
    View viewImaginary;
    @BindView(R.id.view_imaginary1)
    View viewImaginary1;
    @BindView(R.id.view_imaginary2)
    View viewImaginary2;
    @BindView(R.id.view_imaginary3)
    View viewImaginary3;
    @BindView(R.id.loading_pic)
    ImageView loadingPic;
    @BindView(R.id.loading_desc)
    TextView loadingDesc;
    @BindView(R.id.loading_btn)
    Button loadingBtn;
    @BindView(R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(R.id.loading_container)
    RelativeLayout loadingContainer;
    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;
    @BindView(R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.period_statistics_layout);

        // Must run before initToolbar and the retry listener, which use bound views.
        ButterKnife.bind(this);

        initToolbar();

        loadStatistics();

        showLoading();

        // Retry repeats the same request and returns the panel to the progress state.
        loadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStatistics();
                showLoading();
            }
        });

        viewImaginary.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewImaginary1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewImaginary2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewImaginary3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Each call builds a new request tied to the shared subscriber, so a retry reuses the same
     * result and error handling.
     */
    private void loadStatistics() {
        PeriodStatsReq req = new PeriodStatsReq(subscriber, this);
        RequestExecutor.getInstance().submit(req);
    }

    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_period_chart);

            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }


    /**
     * Handles the statistics reply; onNext casts to PeriodStatsResult, so any other type throws
     * ClassCastException before the loading panel is hidden.
     */
    ApiSubscriber subscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            PeriodStatsResult result = (PeriodStatsResult) o;
            handleStats(result);

        }

        public void handleStats(PeriodStatsResult result) {
            hideLoading();


            List<PeriodStatsResult.MonthPeriods> monthPeriods = result.getMonthPeriods();
            // The markers are placed from local settings before the bars are drawn, so they
            // reflect the stored counts even when the server data differs.
            updatePeriodLine();
            updateContinueLine();

            // Only six bars exist: positions 0 to 5 map to bars 1 to 6, and any later position
            // falls back to the first bar and label and overwrites them.
            for(int i = 0; i < monthPeriods.size(); i++){
                View periodView = getPeriodView(i);

                // Type 6 entries get one gradient drawable, and every other type gets the
                // alternate one.
                if(monthPeriods.get(i).getType() == 6){
                    periodView.setBackgroundResource(R.drawable.icon_purple_gradual_radian);
                }else{
                    periodView.setBackgroundResource(R.drawable.icon_aplan_purple_gradual_radian);
                }

                ViewGroup.LayoutParams lp =  periodView.getLayoutParams();

                // Cycle bars start at 10 days, 4dp per extra day
                int spaceLength = DateUtil.dateSubtraction(monthPeriods.get(i).getBegin(), monthPeriods.get(i).getEnd()) + 1;
                // For example, a dateSubtraction result of 27 gives a spaceLength of 28 and a
                // height of 18 times the pixel size of 4dp. A span of exactly 10 days gives zero
                // height. dip2px converts 4dp once, so any rounding is multiplied by the day
                // count.
                lp.height = ((spaceLength - 10) * DensityUtil.dip2px(4.0F));

                // Setting the params again makes the view lay out with the new height.
                periodView.setLayoutParams(lp);

                TextView textView = getPeriodText(i);

                // Labels show month/day taken from the entry's begin date through formatDate.
                textView.setText(formatDate(monthPeriods.get(i).getBegin()));
            }

            List<PeriodStatsResult.Periods> periods = result.getPeriods();
            for(int i = 0; i < periods.size(); i ++){
                View continueView = getContinueView(i);

                // Type 1 entries get one drawable, and all other types get the alternate one.
                if(periods.get(i).getType() == 1){
                    continueView.setBackgroundResource(R.drawable.icon_pink_gradual_radian);
                }else{
                    continueView.setBackgroundResource(R.drawable.icon_aplan_pink_gradual_radian);
                }

                ViewGroup.LayoutParams lp =  continueView.getLayoutParams();

                int spaceLength = DateUtil.dateSubtraction(periods.get(i).getBegin(), periods.get(i).getEnd()) + 1;
                // Period bars have no base offset, and each day adds the pixel size of 7.6dp; a
                // dateSubtraction result of 4 gives 5 times dip2px(7.6).
                lp.height = (spaceLength) * (DensityUtil.dip2px(7.6F));

                continueView.setLayoutParams(lp);

                TextView textView = getContinueText(i);

                textView.setText(formatDate(periods.get(i).getBegin()));

            }

        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);

            // Leaves any earlier bars as they are and covers them with the error panel and its
            // retry button.
            showError();
        }
    };

    private void updatePeriodLine(){

        ViewGroup.LayoutParams periodLp = rlPeriodLine.getLayoutParams();
        rlPeriodLine.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams margins;

        if (periodLp instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) periodLp;
        } else {
            margins = new ViewGroup.MarginLayoutParams(periodLp);
        }

        int interval = UserLocalSettings.getInstance().getMonthPeriod(UserSpaceData.getInstance().getCurUserId());

        // Uses the stored cycle length rather than anything in the server result.
        tvPeriodTextCount.setText(interval + "天");

        // Moves the reference line to the configured cycle length
        float distance = (interval - 10) * 4.0F;

        // Uses the same scale as the cycle bars, plus a fixed 22dp offset; a 28-day cycle gives 72
        // + 22 = 94dp of bottom margin.
        margins.setMargins(0, 0, 0, DensityUtil.dip2px((distance + 22.0F)));
    }

    private void updateContinueLine(){

        ViewGroup.LayoutParams continueLp = rlContinueLine.getLayoutParams();
        rlContinueLine.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams continueMargins;
        if (continueLp instanceof ViewGroup.MarginLayoutParams) {
            continueMargins = (ViewGroup.MarginLayoutParams) continueLp;
        } else {
            continueMargins = new ViewGroup.MarginLayoutParams(continueLp);
        }

        int times = UserLocalSettings.getInstance().getPeriod(UserSpaceData.getInstance().getCurUserId());
        tvContinueTextCount.setText(times + "天");

        // Moves the reference line to the configured period length
        float distance = times * 7.6F;

        // Uses the 7.6dp-per-day bar scale plus a fixed 41dp offset; a 5-day period gives 38 + 41
        // = 79dp of bottom margin.
        continueMargins.setMargins(0,  0,  0, DensityUtil.dip2px((distance + 41.0F)));
    }

    /**
     * Splits on dashes and joins the second and third parts as month/day, keeping each as written;
     * input with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String formatDate(String dateStr){
        String[] dateSplit = dateStr.split("-");

        return dateSplit[1] + "/" + dateSplit[2];
    }

    /**
     * Maps a chart position to its cycle bar; a position outside 0 to 5 returns the first bar.
     */
    private View getPeriodView(int index){

        View periodView = null;

        switch (index){
            case 0:
                periodView = viewPeriod1;
                break;

            case 1:
                periodView = viewPeriod2;
                break;

            case 2:
                periodView = viewPeriod3;
                break;

            case 3:
                periodView = viewPeriod4;
                break;

            case 4:
                periodView = viewPeriod5;
                break;

            case 5:
                periodView = viewPeriod6;
                break;

            default:
                periodView = viewPeriod1;
                break;

        }

        return periodView;
    }

    /**
     * Same mapping for the period bars, with the same fallback to the first bar.
     */
    private View getContinueView(int index){

        View continueView = null;

        switch (index){
            case 0:
                continueView = viewContinue1;
                break;

            case 1:
                continueView = viewContinue2;
                break;

            case 2:
                continueView = viewContinue3;
                break;

            case 3:
                continueView = viewContinue4;
                break;

            case 4:
                continueView = viewContinue5;
                break;

            case 5:
                continueView = viewContinue6;
                break;

            default:
                continueView = viewContinue1;
                break;

        }

        return continueView;
    }

    /**
     * Same mapping for the cycle bars' date labels.
     */
    private TextView getPeriodText(int index){
        TextView textView = null;
        switch (index){
            case 0:
                textView = tvPeriod1;
                break;

            case 1:
                textView = tvPeriod2;
                break;

            case 2:
                textView = tvPeriod3;
                break;

            case 3:
                textView = tvPeriod4;
                break;

            case 4:
                textView = tvPeriod5;
                break;

            case 5:
                textView = tvPeriod6;
                break;

            default:
                textView = tvPeriod1;
                break;

        }

        return textView;
    }

    /**
     * Same mapping for the period bars' date labels.
     */
    private TextView getContinueText(int index){
        TextView textView = null;
        switch (index){
            case 0:
                textView = tvContinue1;
                break;

            case 1:
                textView = tvContinue2;
                break;

            case 2:
                textView = tvContinue3;
                break;

            case 3:
                textView = tvContinue4;
                break;

            case 4:
                textView = tvContinue5;
                break;

            case 5:
                textView = tvContinue6;
                break;

            default:
                textView = tvContinue1;
                break;

        }

        return textView;
    }

    @Override
    public void onBackPressed() {
        finish();


        super.onBackPressed();
    }

    /**
     * Hides the whole loading panel, covering both the progress state and the error state.
     */
    private void hideLoading() {
        rlLoadingView.setVisibility(View.GONE);
    }

    /**
     * Progress state: the container and progress layout show, while the picture, text and retry
     * button are hidden.
     */
    private void showLoading() {
        rlLoadingView.setVisibility(View.VISIBLE);


        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.GONE);
        loadingDesc.setVisibility(View.GONE);
        loadingBtn.setVisibility(View.GONE);
        simpleProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Error state, the inverse of showLoading: the picture, failure text and retry button show,
     * and the progress layout is hidden.
     */
    private void showError() {
        rlLoadingView.setVisibility(View.VISIBLE);

        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.VISIBLE);
        loadingDesc.setVisibility(View.VISIBLE);
        loadingDesc.setText(R.string.get_data_failed);
        loadingBtn.setVisibility(View.VISIBLE);
        simpleProgressLayout.setVisibility(View.GONE);
    }
}
