/*
 * Shows the ranking page for one game. It reads the game id, game type and avatar paths from the
 * Intent extras, picks the title image and sends one ranking request. When the response arrives,
 * onRequestSucceed fills the header texts and hands the rank list to the RankAdapter. The share
 * button stays disabled until that response, because the poster uses the score and percentage it
 * delivers. On failure or with no network, the page stays blank and sharing stays off.
 */
package com.talvotro.welove.games.kissXkiss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.game.ball.GameBallRankReceive;
import com.talvotro.welove.model.receive.game.ball.RankItem;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.util.List;

public class KissGameRankActivity extends ScreenLockBaseActivity implements RequestCallback {

    private TextView titleText, scoreText, unitText, beatText, percentText, tailText;
    private ImageView titleImage, backButton;
    private Button shareButton;
    private ListView rankList;
    private int gameId;
    private int gameType;
    private String myAvatarPath;
    private String oppoAvatarPath;
    private int score;
    private int beatenPercent;
    private List<RankItem> rankItems;
    private RankAdapter rankAdapter;
    /**
     * The same value is passed to setRequestCode, and onRequestSucceed ignores any response whose
     * code differs.
     */
    private int requestId = 123;

    public int getGameType() {
        return gameType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The adapter holds this activity so that each row can read getGameType(). Rows are bound
        // only after data arrives, by which time gameType has been set below.
        rankAdapter = new RankAdapter(KissGameRankActivity.this);

        // The activity must be started with these extras, because getExtras() returns null when an
        // Intent has none.
        Bundle bundle = this.getIntent().getExtras();
        gameId = bundle.getInt("gameName");
        gameType = bundle.getInt("gameType");
        myAvatarPath = bundle.getString("myAvatarPath");
        oppoAvatarPath = bundle.getString("oppoAvatarPath");

        setContentView(R.layout.game_ball_rank_activity);

        titleImage = (ImageView)findViewById(R.id.game_title);

        // Game id 2 shows the kiss title, and any other id shows the punch title.
        if(gameId == 2){
            titleImage.setImageResource(R.drawable.game_ball_title_kiss);
        }else{
            titleImage.setImageResource(R.drawable.game_ball_title_punch);
        }

        titleText = (TextView)findViewById(R.id.game_info_line1_1);
        scoreText = (TextView)findViewById(R.id.game_info_line1_2);
        unitText = (TextView)findViewById(R.id.game_info_line1_3);
        beatText = (TextView)findViewById(R.id.game_info_line2_1);
        percentText = (TextView)findViewById(R.id.game_info_line2_2);
        tailText = (TextView)findViewById(R.id.game_info_line2_3);

        backButton = (ImageView)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (Button)findViewById(R.id.share_btn);
        // Until the response sets score and beatenPercent, both are 0, so the button is kept off.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankingPosterBuilder.shareRankingPoster(KissGameRankActivity.this, gameId, gameType, score, beatenPercent, Bitmap.CompressFormat.JPEG, myAvatarPath, oppoAvatarPath);
            }
        });

        this.rankList = (ListView)findViewById(R.id.game_rank_list);
        // The adapter starts with no items, so the list shows zero rows until onRequestSucceed.
        this.rankList.setAdapter(rankAdapter);

        ApiClient kissXKissApi = new ApiClient();
        kissXKissApi.setRequestCode(requestId);
        kissXKissApi.setListener(this);
        // The request is sent once per onCreate, and its result comes back through this activity's
        // RequestCallback methods.
        kissXKissApi.getBallRank(this.gameId, this.gameType);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onRequestFailed(BaseReceive response, int requestId, Object obj) {
    }

    @Override
    public void onRequestSucceed(BaseReceive response, int requestId, Object obj) {
        if(this.requestId == requestId){

            // This cast relies on the response for this request code being a GameBallRankReceive.
            GameBallRankReceive gameBallRankReceive = (GameBallRankReceive)response;

            this.rankItems = gameBallRankReceive.getRank();
            this.score = gameBallRankReceive.getScore();
            this.beatenPercent = gameBallRankReceive.getBeated();

            shareButton.setEnabled(true);

            this.rankAdapter.setRankItems(rankItems);

            titleText.setText("你的最高成绩是");

            // Type 1 is points; otherwise score is milliseconds shown as seconds"hundredths, e.g.
            // 12345 shows as 12"34. The hundredths part is zero-padded, so 12045 shows as
            // 12"04.
            if(gameType==1){
                scoreText.setText(String.valueOf(score));
                unitText.setText("分");
            }else{
                scoreText.setText(String.valueOf(score/1000)+"\""+String.format(java.util.Locale.US, "%02d", (score%1000)/10));
                unitText.setText("秒");
            }

            beatText.setText("打败了全国");
            // A beaten value of 87 is shown as "87%".
            percentText.setText(String.valueOf(beatenPercent)+"%");
            tailText.setText("的情侣！");

            // setRankItems only replaces the list reference, so without this call the ListView
            // would keep its old row count.
            this.rankAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onNetworkUnavailable(int requestId, int reason, Object obj) {
    }

    public void onUploading(int totalRead, int totalSize, int index,
                            Object tag, Object obj) {
    }
}
