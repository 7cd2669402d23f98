/*
 * Starts SecondActivity the way the launcher would and checks what its intent extras switch on:
 * the two tabs and their indicator margins, the notice bar, the ad image with its click-through,
 * the web page, and the QQ author and group buttons. The static await helper defined here is also
 * used by MainFragmentTest.
 */
package com.almevo.vipmusictool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    /**
     * Polls every 20 ms of real time for up to 20 s. Each pass first advances the paused main
     * looper by 100 ms of virtual time, so posted and delayed callbacks run before the condition
     * is checked. A timeout throws an AssertionError.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the launcher activity as the manifest declares it. */
    private SecondActivity start(Intent extras) {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager's launch intent, so the test fails if the
        // manifest's launcher is not SecondActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        // Runs anything that setup posted to the main looper before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startsBothPagesFromExtras() throws Exception {
        File image = File.createTempFile("ad-image", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SecondActivity activity = start(new Intent()
                .putExtra("WebURL", "http://web.example/home")
                .putExtra("Notice", "公告")
                .putExtra("imageURL", "file://" + image.getPath())
                .putExtra("clickURL", "http://ad.example/"));

        TabLayout tab = activity.findViewById(R.id.tab);
        assertEquals(2, tab.getTabCount());
        assertEquals("软件功能区", tab.getTabAt(0).getText());
        assertEquals("更多软件集", tab.getTabAt(1).getText());
        // 50 dp converted to pixels with the system display metrics; each tab view in the strip
        // (the TabLayout's first child) must have that as both its left and right margin.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Resources.getSystem().getDisplayMetrics());
        ViewGroup strip = (ViewGroup) tab.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            assertEquals(margin, params.leftMargin);
            assertEquals(margin, params.rightMargin);
        }
        // A TabLayout without the strip field keeps its layout.
        SecondActivity.setIndicator(new TabLayout(activity) {}, 50, 50);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_notice).getVisibility());
        assertEquals("公告", ((TextView) activity.findViewById(R.id.tv_boardcast)).getText().toString());
        final ImageView ad = activity.findViewById(R.id.im_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad image loads asynchronously, so the test waits for its drawable before clicking.
        await(() -> ad.getDrawable() != null);
        ad.performClick();
        // Clicking the ad opens clickURL in an ACTION_VIEW intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://ad.example/", view.getDataString());

        WebView web = activity.findViewById(R.id.web_home);
        assertEquals("http://web.example/home", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void authorAndGroupButtonsOpenQQCards() {
        // The group is only a space, so its button shows a feature-not-open toast. Without QQ
        // installed, the author button shows an install-QQ toast and starts nothing.
        SecondActivity activity = start(new Intent().putExtra("author", "12345").putExtra("group", " "));
        activity.findViewById(R.id.bt_inner_group).performClick();
        assertEquals("功能未开放", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.bt_inner_author).performClick();
        assertEquals("没有安装QQ，请先去安装QQ!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once a package named com.tencent.mobileqq exists, the author button opens an mqqapi card
        // with uin 12345 and card_type=person.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        activity.findViewById(R.id.bt_inner_author).performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertNotNull(card);
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        assertEquals("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=12345&card_type=person&source=qrcode",
                card.getDataString());

        // A second launch with only the group set; its card carries uin 678 and card_type=group.
        activity = start(new Intent().putExtra("group", "678"));
        shadowOf(activity.getPackageManager()).installPackage(qq);
        activity.findViewById(R.id.bt_inner_group).performClick();
        assertEquals("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=678&card_type=group&source=qrcode",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
