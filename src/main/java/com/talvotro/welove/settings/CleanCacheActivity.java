/*
 * Shows how much disk space four app folders take, as a pie chart with a two-column legend. A
 * background thread measures each folder in megabytes and collects a slice for every folder whose
 * size is positive. It then posts to the UI thread, which sets the chart data and inflates one
 * legend row per slice. The slice list is created on the main thread, filled by the worker, and
 * read by the UI runnable only after the worker has posted it.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FileSizeUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.chart.pie.PieChart;
import com.talvotro.welove.views.chart.pie.PieSlice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanCacheActivity extends ScreenLockBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.view_pie)
    PieChart viewPie;
    @BindView(com.talvotro.welove.R.id.ll_text1)
    LinearLayout llText1;
    @BindView(com.talvotro.welove.R.id.ll_text2)
    LinearLayout llText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.activity_clean_cache);
        ButterKnife.bind(this);
        initToolbar();
        List<PieSlice> pieSlices = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the index into the chart's slice colors. It advances only when a slice
                // is added, so colors go to the non-empty folders in order. Example: if only farm
                // and album hold data, farm gets color 0 and album gets color 1.
                int i =0;

                // size type 3: size in MB
                float houseFolderSize = (float) FileSizeUtil.getFileOrFilesSize(FileSizeUtil.getFolder("house"), FileSizeUtil.SIZETYPE_MB);
                float fruitFolderSize = (float) FileSizeUtil.getFileOrFilesSize(FileSizeUtil.getFolder("farm"), FileSizeUtil.SIZETYPE_MB);
                float treeFolderSize =  (float) FileSizeUtil.getFileOrFilesSize(FileSizeUtil.getFolder("tree"), FileSizeUtil.SIZETYPE_MB);
                // The album folder sits directly under the external storage root, named by the
                // welove_album string resource.
                File parent = Environment.getExternalStorageDirectory();
                String storageDirName = ResourceUtil.getStr(com.talvotro.welove.R.string.welove_album);
                File albumFile = new File(parent, storageDirName);
                float albumFolderSize = (float)FileSizeUtil.getFileOrFilesSize(albumFile, FileSizeUtil.SIZETYPE_MB);
                // A folder whose size is zero or less gets no slice, and therefore no legend row.
                if (houseFolderSize > 0) {
                    pieSlices.add(new PieSlice("小家", houseFolderSize, viewPie.getSliceColors()[i++]));
                }
                if (fruitFolderSize > 0) {
                    pieSlices.add(new PieSlice("农场", fruitFolderSize, viewPie.getSliceColors()[i++]));
                }
                if (treeFolderSize > 0) {
                    pieSlices.add(new PieSlice("爱情树", treeFolderSize, viewPie.getSliceColors()[i++]));
                }
                if (albumFolderSize > 0) {
                    pieSlices.add(new PieSlice("微爱相册", albumFolderSize, viewPie.getSliceColors()[i]));
                }
                // The chart and legend views are changed on the UI thread, because the measuring
                // ran on a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPie.setData(pieSlices);
                        for (int j = 0; j< pieSlices.size(); j++) {
                            View view = getLayoutInflater().inflate(com.talvotro.welove.R.layout.view_clean_cache_item, null);
                            CardView cvDot = view.findViewById(com.talvotro.welove.R.id.cv_dot);
                            TextView tvName = view.findViewById(com.talvotro.welove.R.id.tv_name);
                            // The legend uses SLICE_COLORS by index, while the slices used
                            // getSliceColors(); the dots match the slices only if both arrays hold the
                            // same colors.
                            cvDot.setCardBackgroundColor(PieChart.SLICE_COLORS[j]);
                            // The label is the slice name, three spaces, the float value and "Mb";
                            // a value of 2.5, for example, shows as "2.5Mb" after the name.
                            tvName.setText(pieSlices.get(j).getName() +"   " + pieSlices.get(j).getValue() + "Mb");
                            // Rows alternate between the two columns: slices 0 and 2 go into
                            // llText1, and slices 1 and 3 go into llText2.
                            if (j % 2 == 0) {
                                llText1.addView(view);
                            }else{
                                llText2.addView(view);
                            }
                        }
                    }
                });

            }
        }).start();

    }

    private void initToolbar() {
        if (toolbar != null) {
            // The title is a fixed string rather than a resource, and it is set only when a
            // toolbar was bound.
            tvTitle.setText("清理缓存");
            rlBack.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }



}
