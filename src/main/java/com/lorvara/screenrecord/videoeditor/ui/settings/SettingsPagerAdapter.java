/*
 * Supplies the four fragments of the media screen's pager in fixed order: video, image, tools,
 * settings.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvara.screenrecord.videoeditor.ui.settings.config.SettingsFragment;
import com.lorvara.screenrecord.videoeditor.ui.settings.image.ImageFragment;
import com.lorvara.screenrecord.videoeditor.ui.settings.tools.ToolsFragment;
import com.lorvara.screenrecord.videoeditor.ui.settings.video.VideoFragment;

public class SettingsPagerAdapter extends FragmentPagerAdapter {

    public SettingsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are empty because the tabs show icons only, set in
        // SettingsActivity.setupTabIcons.
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when a page has no fragment yet; a position outside
        // 0 to 3 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = VideoFragment.newInstance();
                break;
            case 1:
                fragment = ImageFragment.newInstance();
                break;
            case 2:
                fragment = ToolsFragment.newInstance();
                break;
            case 3:
                fragment = SettingsFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem.
        return 4;
    }
}
