/*
 * Runs a single-choice survey of three checkboxes that map to a distance status of 1, 2 or 3, with
 * -1 meaning nothing is chosen. The complete button is enabled only while one option is checked.
 * Tapping it sends a CheckDistanceReq carrying the status. On success it opens
 * CheckInRecommendActivity and finishes. The loading dialog is shown and hidden through the
 * subscriber's dialog callbacks.
 */
package com.talvotro.welove.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.checkin.request.CheckDistanceReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

public class CheckInSurveyActivity extends ScreenLockBaseActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
  @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;
  @BindView(com.talvotro.qqsweet.R.id.tv_title) TextView tvTitle;
  @BindView(R.id.same_city_checkbox) CheckBox sameCityCheckbox;
  @BindView(R.id.same_city_layout) RelativeLayout sameCityLayout;
  @BindView(R.id.diff_place_checkbox) CheckBox diffPlaceCheckbox;
  @BindView(R.id.diff_place_layout) RelativeLayout diffPlaceLayout;
  @BindView(R.id.living_together_checkbox) CheckBox livingTogetherCheckbox;
  @BindView(R.id.living_together_layout) RelativeLayout livingTogetherLayout;
  @BindView(R.id.survey_complete_bottom_btn) TextView surveyCompleteBottomBtn;

  private SimpleProgressDialog loadingDialog;
  // -1 while no option is selected
  private int distanceStatus = -1;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.check_in_survey_layout);
    ButterKnife.bind(this);
    setupToolbar();
    initCheckboxes();
  }

  private void setupToolbar(){
    if (toolbar != null) {
      tvTitle.setText(R.string.title_checkin_survey);
      rlBack.setOnClickListener(v -> onBackClick(v));
    }
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void initCheckboxes(){
    // The button starts disabled because distanceStatus begins at -1.
    updateCompleteButton(false);

    // Checking a box calls selectOption, whose setChecked calls fire the other boxes' listeners as
    // they turn off; each run then recomputes the status from the boxes. For example, checking
    // same city while different place is on unchecks different place, its listener finds same city
    // on, and the status becomes 1. Unchecking the only checked box gives -1 and disables the
    // button.
    sameCityCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          selectOption(1);
        }
        updateDistanceStatus();
        updateCompleteButton(distanceStatus != -1);
      }
    });

    diffPlaceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          selectOption(2);
        }
        updateDistanceStatus();
        updateCompleteButton(distanceStatus != -1);
      }
    });

    livingTogetherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          selectOption(3);
        }
        updateDistanceStatus();
        updateCompleteButton(distanceStatus != -1);
      }
    });
  }

  /**
   * Keeps exactly one box checked for 1, 2 or 3; any other index leaves the boxes unchanged.
   */
  private void selectOption(int statusIndex){
    if (statusIndex == 1) {
      sameCityCheckbox.setChecked(true);
      diffPlaceCheckbox.setChecked(false);
      livingTogetherCheckbox.setChecked(false);
    } else if (statusIndex == 2) {
      sameCityCheckbox.setChecked(false);
      diffPlaceCheckbox.setChecked(true);
      livingTogetherCheckbox.setChecked(false);
    } else if (statusIndex == 3) {
      sameCityCheckbox.setChecked(false);
      diffPlaceCheckbox.setChecked(false);
      livingTogetherCheckbox.setChecked(true);
    }
  }

  /**
   * The click listener is removed as well as clickable being cleared, so a disabled button cannot
   * submit; the text color and the shape and ripple backgrounds switch between green and gray.
   */
  private void updateCompleteButton(boolean enable){
    if (enable) {
      surveyCompleteBottomBtn.setClickable(true);
      surveyCompleteBottomBtn.setTextColor(ResourceUtil.getColor(R.color.white));
      ResourceUtil.setCompatBackground(surveyCompleteBottomBtn, R.drawable.btn_common_green_shape, R.drawable.ripple_green);
      surveyCompleteBottomBtn.setOnClickListener(submitClickListener);
    } else {
      surveyCompleteBottomBtn.setClickable(false);
      surveyCompleteBottomBtn.setTextColor(ResourceUtil.getColor(R.color.ab_gray_btn_title_color));
      ResourceUtil.setCompatBackground(surveyCompleteBottomBtn, R.drawable.btn_common_gray_shape, R.drawable.ripple_gray);
      surveyCompleteBottomBtn.setOnClickListener(null);
    }
  }

  /**
   * Checks the boxes in a fixed order, so if more than one were checked, the first match would
   * win; selectOption normally keeps only one checked.
   */
  private void updateDistanceStatus(){
    if (sameCityCheckbox.isChecked()) {
      distanceStatus = 1;
    } else if (diffPlaceCheckbox.isChecked()) {
      distanceStatus = 2;
    } else if (livingTogetherCheckbox.isChecked()) {
      distanceStatus = 3;
    } else {
      distanceStatus = -1;
    }
  }

  private View.OnClickListener submitClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      // The listener is only attached while a box is checked, so the submitted status is 1, 2 or
      // 3.
      CheckDistanceReq checkDistanceReq = new CheckDistanceReq(distanceListener, CheckInSurveyActivity.this);
      checkDistanceReq.setDisStatus(distanceStatus);
      RequestExecutor.getInstance().submit(checkDistanceReq);
    }
  };

  ApiSubscriber distanceListener = new ApiSubscriber() {
    @Override public void onNext(Object o) {
      handleSurveySuccess((JsonModel) o);
    }

    public void handleSurveySuccess(JsonModel response) {
      // A successful answer replaces this screen with the recommend screen, so back does not
      // return to the survey.
      Intent intent = new Intent(CheckInSurveyActivity.this, CheckInRecommendActivity.class);
      startActivity(intent);
      finish();
    }

    @Override public void onError(Throwable e) {
      // Errors go first to the account handler, which falls back to a toast with the
      // get-data-failed text.
      ErrorDispatcher errorDispatcher = new ErrorDispatcher();
      AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInSurveyActivity.this);
      ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
      errorDispatcher.addHandler(accountErrorHandler);
      accountErrorHandler.setFallbackHandler(toastErrorHandler);
      errorDispatcher.dispatch(e);
    }

    // The request machinery calls these hooks, so the dialog is never shown or dismissed by hand
    // in this activity.
    @Override public void onDialogShow() {
      showLoading();
    }

    @Override public void onDialogDismiss() {
      dismissLoading();
    }
  };

  private void createLoadingDialog() {
    // The message is fixed to the setting text at creation, and the same dialog is reused for
    // later requests.
    loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.setting)).setCancelable(true).build();
  }

  private void showLoading() {
    if (loadingDialog == null) {
      createLoadingDialog();
    }
    loadingDialog.show();
  }

  private void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }
}
