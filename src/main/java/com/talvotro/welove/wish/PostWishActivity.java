/*
 * Lets the user write a short wish with an optional image and hands the result back to the calling
 * screen. onCreate binds the views, then sets up the toolbar and the editor. Typed text is copied
 * into InputCacheManager as a draft. The complete button validates the input, returns the text and
 * image path in a result Intent, and clears the draft; back asks for confirmation once anything
 * has changed. textChanged, currentText and imagePath are the state these paths share.
 */
package com.talvotro.welove.wish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.InputCacheManager;

public class PostWishActivity extends ScreenLockBaseActivity {

    public static final String INTENT_PARAM_IMAGE_PATH = "intent_param_image_path";
    public static final int MAX_TEXT_COUNT = 500;
    public static final int MAX_TEXT_COUNT2 = 140;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.wishImage)
    ImageView wishImage;

    @BindView(R.id.wishContent)
    EditText wishContent;

    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;

    @BindView(R.id.textCount)
    TextView textCount;


    /**
     * Set by any edit or by a passed-in image; it decides whether back asks before discarding.
     */
    private boolean textChanged = false;
    /**
     * Latest editor text, kept in step by the watcher and read by checkContentValid.
     */
    private String currentText;
    private String imagePath;

    private Bundle resultBundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_wish_layout);
        // Binding must come before initToolbar and initComponent, because both use the bound
        // views.
        ButterKnife.bind(this);

        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        if (toolbar != null) {

            tvTitle.setText(R.string.str_topbar_wish_add);

            rlBack.setOnClickListener(v -> onBackClick(v));

            tvRight.setText(R.string.str_wish_complete_btn);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkContentValid()) {
                        String text = wishContent.getText().toString();
                        if (text == null) {
                            text = "";
                        }
                        // The result carries the text under "text" and the image path under
                        // "photoUri"; photoUri is null when no image was passed.
                        resultBundle.putString("text", text);
                        resultBundle.putString("photoUri", imagePath);

                        Intent intent = new Intent();
                        intent.putExtras(resultBundle);

                        // result code 1 tells the caller a wish was posted
                        setResult(1, intent);
                        // Posting uses up the draft, so the cache is emptied before leaving.
                        clearInputCache();
                        finish();
                    }
                }
            });
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }


    public void initComponent() {
        // The cached draft is set before the watcher is added, so restoring it neither marks the
        // text as changed nor rewrites the cache.
        wishContent.setText(InputCacheManager.getInstance().getWishInputCache());
        currentText = InputCacheManager.getInstance().getWishInputCache();
        wishContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int surplusCount = 0;

                // Remaining characters against the 140 limit; with 150 characters typed this shows
                // -10, and checkContentValid then refuses to post.
                surplusCount = MAX_TEXT_COUNT2 - s.toString().length();
                textCount.setText(String.valueOf(surplusCount));
                currentText = s.toString();


                textChanged = true;
                // Every edit is saved as the draft, which initComponent restores the next time the
                // screen is set up.
                InputCacheManager.getInstance().setWishInputCache(s.toString());
            }
        });

        ImageView wishImage = (ImageView) findViewById(R.id.wishImage);
        imagePath = getIntent().getStringExtra(INTENT_PARAM_IMAGE_PATH);
        if (imagePath != null) {
            // An attached image alone counts as content, so back still asks before discarding.
            textChanged = true;
            ImageLoader.with(this).load("file://" + imagePath).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).centerCrop().into(wishImage);
        } else {
            wishImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so every back press goes through confirmAbandon.
        confirmAbandon();
    }

    private void confirmAbandon() {
        if (textChanged) {
            SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
            dialogFragment.setContext(getResources().getString(R.string.str_timeline_abandon_confirm));
            dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object data, int islongclick) {
                    // Discarding also drops the saved draft; onCancel does nothing and leaves the
                    // screen open.
                    clearInputCache();
                    finish();
                }

                @Override
                public void onCancel(Object data, int islongclick) {

                }
            });
            dialogFragment.showDialog(getSupportFragmentManager());
        } else {
            // Nothing was changed, so the screen closes at once and the cache keeps whatever draft
            // was restored.
            finish();
        }
    }

    public boolean checkContentValid() {
        // Blocks only when there is neither an image nor non-blank text: "   " with no image is
        // refused, while empty text with an image passes.
        if ((currentText == null || "".equalsIgnoreCase(currentText.trim())) && imagePath == null) {
            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(getResources().getText(R.string.str_wish_no_content));
            dialogFragment.show(getSupportFragmentManager(), "contentIsNull");

            return false;
        } else if (currentText != null && currentText.length() > MAX_TEXT_COUNT2) {
            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(getResources().getText(R.string.str_wish_content_out_litmit));
            dialogFragment.show(getSupportFragmentManager(), "contentTooLong");
            return false;
        } else {
            return true;
        }
    }


    private void clearInputCache() {
        InputCacheManager.getInstance().setWishInputCache("");
    }
}
