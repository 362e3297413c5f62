/*
 * Edits the bottom description text for one category, stored per current user and love space.
 * onCreate loads any saved entry on the serial background queue and puts it in the editor on the
 * main thread. A text watcher shows how many of the 200 allowed characters remain. Done rejects
 * longer text or queues a find-or-create save and closes at once with RESULT_OK, while home closes
 * with RESULT_CANCELED.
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
import com.talvotro.welove.life.v3.publish.dao.LifeBottomDescStore;
import com.talvotro.welove.life.v3.publish.model.LifeBottomDesc;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

public class LifePublishBottomDescActivity extends ScreenLockBaseActivity{

    private EditText contentEdit;
    private int category;
    /**
     * Used from background tasks for both the load and the save.
     */
    private LifeBottomDescStore descStore = new LifeBottomDescStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_life_publish_dialog_layout);

        setupToolbar();

        // Category defaults to 0 when the extra is missing and selects which saved entry is read
        // and written.
        category = getIntent().getIntExtra("life_publish_category_", 0);

        contentEdit = (EditText) findViewById(R.id.ab_life_publish_dialog_content);

        final TextView commendCountView = (TextView) findViewById(R.id.ab_life_publish_commend_count);

        // Runs on the queue named "welove_userid.db", so this load and later saves on that name
        // run one after another.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return descStore.find(UserSpaceData.getInstance().getCurUserId(), UserSpaceData.getInstance().getLoveSpaceId(), category);
            }

            @Override
            protected void onCompletedOnMainThread(Object data) {
                // Null means nothing is saved yet for this user, space and category, and the
                // editor stays empty.
                if(data != null) {
                    LifeBottomDesc bottomEntity = (LifeBottomDesc) data;
                    contentEdit.setText(bottomEntity.getContent());
                    // Puts the cursor after the loaded text.
                    contentEdit.setSelection(contentEdit.getText().length());
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count, for example 150 typed characters shows 50; it goes negative
                // past the limit, so 210 shows -10.
                int result = 200 - s.toString().length();
                commendCountView.setText(String.valueOf(result));
            }
        });
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.life_publish_bottom_desc);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ab_group_menu, menu);
        // Shows the done action from the shared group menu.
        menu.setGroupVisible(R.id.ab_life_done_menu_group, true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //done
        if (item.getItemId() == R.id.ab_life_done_menu) {
            // Over 200 characters shows a message, and returning true keeps the screen open with
            // the text intact.
            if(contentEdit.getText().toString().length() > 200){
                ResourceUtil.showMsg(R.string.life_publish_bottom_desc_too_long);
                return true;
            }
            // Updates the stored entry for this user, space and category or builds a new one with
            // those keys, then saves it. The editor text is read when the task runs.
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    LifeBottomDesc bottomEntity = descStore.find(UserSpaceData.getInstance().getCurUserId(), UserSpaceData.getInstance().getLoveSpaceId(), category);
                    if(bottomEntity == null){
                        bottomEntity = new LifeBottomDesc();
                        bottomEntity.setSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
                        bottomEntity.setUserId(UserSpaceData.getInstance().getCurUserId());
                        bottomEntity.setCategory(category);
                    }

                    bottomEntity.setContent(contentEdit.getText().toString());
                    descStore.save(bottomEntity);

                    return bottomEntity;
                }

                @Override
                protected void onCompletedOnMainThread(Object data) {
                }
            });

            // Result and finish follow right after queueing, so the screen closes without waiting
            // for the save.
            setResult(RESULT_OK);
            finish();

        } else if (item.getItemId() == android.R.id.home) {
            // Cancelling sets RESULT_CANCELED so the caller can tell it apart from done.
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
