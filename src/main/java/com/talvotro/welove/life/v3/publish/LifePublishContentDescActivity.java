/*
 * Edits a content description stored per current user, love space, category and a description id
 * taken from the intent. The existing entry is loaded on the serial background queue and placed in
 * the editor, and a watcher shows the remaining characters out of 200. Done checks the length,
 * then queues a find-or-create save of the trimmed text. Only after that task completes does it
 * set RESULT_OK and close, while home closes without setting a result.
 */
package com.talvotro.welove.life.v3.publish;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.life.v3.publish.dao.LifeContentDescStore;
import com.talvotro.welove.life.v3.publish.model.LifeContentDesc;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

public class LifePublishContentDescActivity extends ScreenLockBaseActivity {

    private EditText contentEdit;
    private int category;
    /**
     * Fourth key of the stored entry, alongside user, space and category.
     */
    private int contentDescId;
    private LifeContentDescStore contentStore = new LifeContentDescStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_life_publish_dialog_layout);

        setupToolbar();

        contentEdit = (EditText) findViewById(R.id.ab_life_publish_dialog_content);
        category = getIntent().getIntExtra("life_publish_category_", 0);
        // Defaults to -1 when the caller passes no id, and that value is used as the key in both
        // find and save.
        contentDescId = getIntent().getIntExtra("life_publish_content_desc_", -1);

        final TextView commendCountView = (TextView) findViewById(R.id.ab_life_publish_commend_count);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Uses the editor's own length; for example, 180 characters shows 20, and 205 shows
               // -5.
               int result = 200 - contentEdit.length();
               commendCountView.setText(String.valueOf(result));
            }
        });

        // Shares the "welove_userid.db" queue with the save, so a save queued later runs after
        // this load.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return contentStore.find(UserSpaceData.getInstance().getCurUserId(), UserSpaceData.getInstance().getLoveSpaceId(), category, contentDescId);
            }

            @Override
            protected void onCompletedOnMainThread(Object data) {
                // Null means no saved description exists for these four keys.
                if(data != null) {
                    LifeContentDesc contentDescEntity = (LifeContentDesc) data;
                    contentEdit.setText(contentDescEntity.getContent());
                    contentEdit.setSelection(contentEdit.getText().length());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ab_group_menu, menu);
        menu.setGroupVisible(R.id.ab_life_done_menu_group, true);

        return true;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.life_publish_step_content_title);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.ab_life_done_menu){
            // The check uses the untrimmed text, so 195 characters followed by 10 spaces (205) is
            // rejected even though the trimmed text would fit.
            if(contentEdit.getText().toString().length() > 200){
                ResourceUtil.showMsg(R.string.life_publish_step_content_too_long);
                return true;
            }

            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    // The variable named topicId holds the love space id and is passed in the
                    // space position of find.
                    long userId = UserSpaceData.getInstance().getCurUserId();
                    long topicId = UserSpaceData.getInstance().getLoveSpaceId();
                    LifeContentDesc contentDescEntity = contentStore.find(userId, topicId, category, contentDescId);
                    if(contentDescEntity == null){
                        contentDescEntity = new LifeContentDesc();
                        // A new entity carries the same four keys used by find, so the next load
                        // locates it.
                        contentDescEntity.setContentDescId(contentDescId);
                        contentDescEntity.setCategory(category);
                        contentDescEntity.setSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
                        contentDescEntity.setUserId(UserSpaceData.getInstance().getCurUserId());
                    }
                    // Trimmed before storing, so leading and trailing spaces are not saved.
                    contentDescEntity.setContent(contentEdit.getText().toString().trim());
                    contentStore.save(contentDescEntity);
                    return contentDescEntity;
                }

                @Override
                protected void onCompletedOnMainThread(Object data) {
                    // Runs on the main thread after the save returns, so the caller gets RESULT_OK
                    // only once the entry is stored.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Consumes the click without calling super, while the screen stays open until the save
            // completes.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
