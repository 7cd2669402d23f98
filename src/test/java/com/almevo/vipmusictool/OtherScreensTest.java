/*
 * Checks three small screens and one bean under Robolectric: PureActivity hides the ad and notice
 * parts, WebActivity keeps link navigation in its own WebView, and WXActivity's frame takes focus
 * on touch. It also checks that AppConfigBean.DataBean keeps every String field through a Parcel
 * round trip.
 */
package com.almevo.vipmusictool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.almevo.vipmusictool.Bean.AppConfigBean;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void pureActivityShowsSearchPageAlone() {
        PureActivity activity = Robolectric.setupActivity(PureActivity.class);
        assertNotNull(activity.findViewById(R.id.search_text));
        assertEquals(View.GONE, activity.findViewById(R.id.im_ad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_notice).getVisibility());
    }

    @Test
    public void webActivityKeepsLinksInItsView() {
        WebView web = Robolectric.setupActivity(WebActivity.class).findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://act.qzone.qq.com/"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // True means the client handles the link itself, and the same view then loads it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://link.example/"));
        assertEquals("https://link.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wxActivityFocusesFrameOnTouch() {
        View frame = Robolectric.setupActivity(WXActivity.class).findViewById(R.id.framelayout_wx);
        // A single ACTION_DOWN at (1, 1), time 0, is enough to move focus to the frame.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(frame.isFocused());
    }

    @Test
    public void configSurvivesParcel() throws Exception {
        AppConfigBean.DataBean bean = new AppConfigBean.DataBean();
        Field[] fields = AppConfigBean.DataBean.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            // Fields at indexes 0, 5, 10 and so on are left null, so the round trip is also
            // checked for null strings. Fields that are not Strings keep their default values.
            if (fields[i].getType() == String.class && i % 5 != 0) {
                fields[i].set(bean, fields[i].getName() + i);
            }
        }
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // The read has to start from the beginning of what writeToParcel wrote.
        parcel.setDataPosition(0);
        AppConfigBean.DataBean copy = AppConfigBean.DataBean.CREATOR.createFromParcel(parcel);
        for (Field field : fields) {
            if (field.getType() == String.class) {
                // The field name is the message, so a failure names the field that was lost.
                assertEquals(field.getName(), field.get(bean), field.get(copy));
            }
        }
    }
}
