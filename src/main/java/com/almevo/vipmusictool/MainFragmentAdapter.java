/*
 * Pager adapter with one page per title in the list. Position 0 becomes a MainFragment carrying
 * the banner image, click link and notice, and each later position becomes a WebFragment given the
 * web URL. getItem copies these values when a page is created, so the setters must run before the
 * pager asks for its pages.
 */
package com.almevo.vipmusictool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<String> list;

    private String webURL;

    private String imageURL;

    private String clickURL;

    private String notice;


    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public MainFragmentAdapter(FragmentManager fm, List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            MainFragment mainFragment = MainFragment.newInstance(list.get(position));
            mainFragment.setClickURL(clickURL);
            mainFragment.setImageURL(imageURL);
            mainFragment.setNotice(notice);
            return mainFragment;
        } else {
            WebFragment webFragment = WebFragment.newInstance(list.get(position));
            webFragment.setWebURL(webURL);
            return webFragment;
        }
    }

    @Override
    public int getCount() {
        // A list with one title yields only the MainFragment page.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
