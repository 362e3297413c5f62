/*
 * Three-level region picker built from assets/regions.txt, where each non-blank line is split on
 * spaces into code, name and parent code. The list always shows the children of one parent. level
 * counts the steps taken (0, 1, 2), and chosen keeps "code name" for each level, so going back can
 * rebuild the previous list from a saved code. If the file cannot be read, the screen closes
 * without setting a result.
 */
package com.talvotro.welove.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级选择。地区表在 assets/regions.txt（每行：六位代码 名称 上级代码）。选完区后把
 * INTENT_EXTRA_PROVINCE / CITY / DISTRICT 以 "六位代码 名称" 交回，地址页按第 7 个字符起取名称、
 * 前 6 位取代码。
 */
public class CityChooseActivity extends ScreenLockBaseActivity {

    private final List<String[]> regions = new ArrayList<>();
    private final List<String[]> shown = new ArrayList<>();
    private final String[] chosen = new String[3];
    private ArrayAdapter<String> adapter;
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("regions.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    regions.add(line.trim().split(" "));
                }
            }
        } catch (IOException e) {
            finish();
            return;
        }
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] region = shown.get(position);
                // Example: picking row [123456, N, 000000] stores "123456 N"; its code becomes the
                // parent for the next level, and its first six characters are read back on going
                // back.
                chosen[level] = region[0] + " " + region[1];
                if (level == 2) {
                    Intent data = new Intent();
                    data.putExtra("INTENT_EXTRA_PROVINCE", chosen[0]);
                    data.putExtra("INTENT_EXTRA_CITY", chosen[1]);
                    data.putExtra("INTENT_EXTRA_DISTRICT", chosen[2]);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    level++;
                    showChildren(region[0]);
                }
            }
        });
        setContentView(list);
        // The first list holds the rows whose parent code is 000000.
        showChildren("000000");
    }

    private void showChildren(String parentCode) {
        shown.clear();
        // shown and the adapter are refilled together, so a list position is also the index into
        // shown that the click handler uses.
        adapter.clear();
        for (String[] region : regions) {
            if (region[2].equals(parentCode)) {
                shown.add(region);
                adapter.add(region[1]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (level == 0) {
            super.onBackPressed();
            return;
        }
        level--;
        // Example: at level 2, back sets level to 1 and lists the children of chosen[0]'s code; at
        // level 1 it returns to the 000000 list; only at level 0 does back leave the screen.
        showChildren(level == 0 ? "000000" : chosen[level - 1].substring(0, 6));
    }
}
