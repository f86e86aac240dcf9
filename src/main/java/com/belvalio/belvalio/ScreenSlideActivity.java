/*
 * Runs a seven-page intro slideshow in a ViewPager with an icon indicator. The adapter builds a
 * fresh ScreenSlidePageFragment for each position and passes the index in its arguments under
 * "position", which the fragment uses to pick a layout. The start button handler leaves the
 * slideshow for FirstOptionsActivity.
 */
package com.belvalio.belvalio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

public class ScreenSlideActivity extends FragmentActivity {

    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        // Instantiate a ViewPager and a PagerAdapter.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mPagerAdapter);
        IconPageIndicator indicator = (IconPageIndicator)findViewById(R.id.indicat);
        // The indicator draws one icon per page taken from the pager's adapter, so the adapter is
        // set on the pager first.
        indicator.setViewPager(pager);
    }
    public void letsStartBtnTapped(View view){
        Intent firstActivity = new Intent(getApplicationContext(),FirstOptionsActivity.class);
        startActivity(firstActivity);
        // Finishing here removes the intro from the back stack, so Back from FirstOptionsActivity
        // does not return to the slides.
        finish();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter{
        public int thePosition;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager may also request neighbouring pages ahead of time, so this holds the last
            // position built, not the page on screen.
            thePosition = position;
            Fragment slide = new ScreenSlidePageFragment();
            Bundle args = new Bundle();
            args.putInt("position",position);
            slide.setArguments(args);
            return slide;
        }

        @Override
        public int getCount() {
            // The count must match the seven layouts the fragment maps positions 0 to 6 to.
            return 7;
        }

        @Override
        public int getIconResId(int index) {
            // Every page shares the same indicator drawable.
            return R.drawable.indicator_page;
        }

    }
}
