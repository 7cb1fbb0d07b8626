/*
 * Hosts a contents tab and an FAQ tab in a ViewPager linked to a TabLayout, plus top-bar buttons
 * for search and settings. onCreate inflates the layout, and initialize builds the pager adapter
 * with both fragments before attaching the tabs. The search button opens the search screen that
 * matches the page currently shown, and the settings button opens SettingsActivity. bindListener
 * registers page-change callbacks whose bodies are empty.
 */
package net.garvotro.mobile2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rey.material.adapter.TabAdapter;

import net.garvotro.mobile2.R;

public class MainActivity extends BaseActivity {

    
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * These page indices must match the order of the addFragment calls in setupViewPager, because
     * the search button compares them with getCurrentItem.
     */
    private static final int FRAGMENT_INDEX_CONTENTS = 0;

    private static final int FRAGMENT_INDEX_FAQ = 1;

    private ImageView actionbar_search;

    private ImageView actionbar_settings;

    private ContentFragment mContentFragment;

    private FAQFragment mFAQFragment;

    private TabLayout helpTablayoutMenu;

    private ViewPager helpPagerList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_help);

        initialize();

        bindListener();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    private void initialize() {
        helpTablayoutMenu = (TabLayout) findViewById(R.id.help_tablayout_menu);
        helpPagerList = (ViewPager) findViewById(R.id.help_pager_list);

        // The adapter is set before setupWithViewPager, so the tabs are built from a pager that
        // already has its pages.
        setupViewPager();

        helpTablayoutMenu.setupWithViewPager(helpPagerList);

        actionbar_search = (ImageView) findViewById(R.id.search_mode_button);
        actionbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 opens SearchContentActivity and page 1 opens SearchFAQActivity; any other
                // index does nothing.
                switch (helpPagerList.getCurrentItem()) {
                    case FRAGMENT_INDEX_CONTENTS:
                        Intent intentContent = new Intent(MainActivity.this, SearchContentActivity.class);
                        startActivity(intentContent);
                        break;

                    case FRAGMENT_INDEX_FAQ:
                        Intent intentFAQ = new Intent(MainActivity.this, SearchFAQActivity.class);
                        startActivity(intentFAQ);
                        break;
                }
            }
        });
        actionbar_search.setVisibility(View.VISIBLE);

        actionbar_settings = (ImageView) findViewById(R.id.settings_mode_button);
        actionbar_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        actionbar_settings.setVisibility(View.VISIBLE);
    }

    private void bindListener() {

        helpPagerList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupViewPager() {

        // Each fragment gets its own empty argument bundle.
        Bundle bundle = new Bundle();
        mContentFragment = new ContentFragment();
        mContentFragment.setArguments(bundle);

        Bundle sbundle = new Bundle();
        mFAQFragment = new FAQFragment();
        mFAQFragment.setArguments(sbundle);

        // The library's TabAdapter pairs each fragment with a tab title and works through the
        // support fragment manager.
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(mContentFragment, getString(R.string.open_content));
        adapter.addFragment(mFAQFragment, getString(R.string.faq));

        helpPagerList.setAdapter(adapter);
        // The pager starts on the contents page, so setCurrentViewState is then called on the
        // contents fragment as the page shown first.
        helpPagerList.setCurrentItem(FRAGMENT_INDEX_CONTENTS);

        mContentFragment.setCurrentViewState();
    }
}
