/*
 * Lists three language choices, following the system, English and Chinese, and applies the one
 * tapped. A new choice is saved and refreshed through LanguageManager, the list's highlight is
 * updated, an EventLanguageChange is posted on the default EventBus for other screens, and the
 * activity returns RESULT_OK and closes. Tapping the action bar also closes it.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.LanguageAdapter;
import com.veltavo.wifikey.beans.LanguageItem;
import com.veltavo.wifikey.event.message.EventLanguageChange;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.LanguageManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    private View actionBar;
    private ListView listView;
    List<LanguageItem> languages = new ArrayList<>();
    LanguageAdapter adapter;
    LanguageManager languageManager;

    @Override
    public void onBackPressed() {
        // Both the action bar and a successful selection close the screen through this method.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_language);
        actionBar = findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.listview_language);
        languageManager = LanguageManager.getInstance(this);
        String[] languageNames = getResources().getStringArray(R.array.language_style_summaries);
        languages.add(new LanguageItem(getResources().getString(R.string.lanuage_item_auto), "auto"));
        languages.add(new LanguageItem(languageNames[0], "en"));
        // Index 15 of the summaries array supplies the Chinese label, so the array needs at least
        // sixteen entries.
        languages.add(new LanguageItem(languageNames[15], "zh"));
        // The adapter receives the current language so it can mark the matching row.
        this.adapter = new LanguageAdapter(this, languages, languageManager.getLanguage());
        listView.setAdapter(adapter);

        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String curLanguage = languageManager.getLanguage().toLowerCase();
                String saveLanguage = languages.get(position).getShortName();
                // The stored language is lowercased and matched by suffix, so tapping the active
                // entry, for example "zh" while "zh" is stored, does nothing and leaves the screen
                // open.
                if(!curLanguage.endsWith(saveLanguage)){
                    languageManager.saveLanguage(saveLanguage);
                    languageManager.refreshLanguage();
                    adapter.setCurLocale(saveLanguage);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new EventLanguageChange(saveLanguage));
                    // The result is set before closing so the caller receives RESULT_OK.
                    setResult(RESULT_OK, new Intent());
                    onBackPressed();
                }
            }
        });
    }
}
