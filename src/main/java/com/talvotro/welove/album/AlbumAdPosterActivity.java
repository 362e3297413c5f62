/*
 * Shows a full-screen album poster passed in through intent extras and lets the user either close
 * it or go on to create an album. onCreate reads the extras before the layout is bound, then
 * loadPoster loads the image and wires both buttons. Tapping create opens AlbumCreateActivity for
 * a result with the album name and id. When that screen returns CREATE_FROM_POSTER, this one
 * reports RESULT_OK to its own caller and closes.
 */
package com.talvotro.welove.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;

public class AlbumAdPosterActivity extends ScreenLockFullActivity {

    public static final String ALBUM_AD_ID = "album_ad_id";
    public static final String ALBUM_AD_NAME = "album_ad_name";
    public static final String ALBUM_AD_POSTER = "album_ad_poster";

    public static final int REQUEST_CREATE_ALBUM = 100;

    private long albumId;
    private String albumName;
    private String albumPoster;

    @BindView(R.id.poster_image)
    ImageView posterImage;

    @BindView(R.id.create_btn)
    RelativeLayout createBtn;

    @BindView(R.id.close_btn)
    ImageView closeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, 0 is used as the album id.
        albumId = getIntent().getLongExtra(ALBUM_AD_ID, 0);
        albumName = getIntent().getStringExtra(ALBUM_AD_NAME);
        albumPoster = getIntent().getStringExtra(ALBUM_AD_POSTER);


        // ButterKnife.bind must come after setContentView, because the bound views exist only once
        // the layout is inflated, and loadPoster needs them bound.
        setContentView(R.layout.album_ad_poster_layout);

        ButterKnife.bind(this);

        loadPoster();
    }

    private void loadPoster() {
        // The same placeholder colour is used while loading and on error, so a failed load shows
        // as an empty poster.
        ImageLoader.get().load(albumPoster)
                .centerCrop()
                .placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.color.imageloader_thumbnail_placeholder)
                .into(posterImage);

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumAdPosterActivity.this, AlbumCreateActivity.class);
                intent.putExtra("type", AlbumCreateActivity.TYPE_CREATE);
                intent.putExtra("album_name", albumName);
                // The id goes out under the literal key album_ad_id, which has the same value as
                // ALBUM_AD_ID.
                intent.putExtra("album_ad_id", albumId);
                startActivityForResult(intent, REQUEST_CREATE_ALBUM);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any other result, such as a cancel, leaves the poster on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the result code sent back once the album has been created
        if (requestCode == REQUEST_CREATE_ALBUM && resultCode == AlbumCreateActivity.CREATE_FROM_POSTER) {
            setResult(RESULT_OK);

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
