/*
 * Two-tab main screen. Values from the launching Intent (web URL, notice, banner image and link,
 * and two contact ids) feed a MainFragmentAdapter whose first tab is the music search page and
 * second a web page. Once the tabs exist, setIndicator narrows them through reflection. Two
 * buttons open a profile card for the author id or the group id in an external chat client through
 * its URL scheme. A toast shows instead when the id is missing or blank, or when the client is not
 * installed.
 */
package com.almevo.vipmusictool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends AppCompatActivity {

    private TabLayout tab;

    private ViewPager pager;

    private Button btGroup;

    private Button btAuthor;

    private MainFragmentAdapter fragmentAdapter;

    private List<String> list;

    private String webURL;

    private String mGroup;

    private String mAuthor;

    private String notice;

    private String imageURL;

    private String clickURL;

    private RxPermissions rxPermissions;

    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.second_activity);
        // initView runs first because initData uses tab and pager.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        webURL = intent.getStringExtra("WebURL");
        notice = intent.getStringExtra("Notice");
        imageURL = intent.getStringExtra("imageURL");
        clickURL = intent.getStringExtra("clickURL");
        mGroup = intent.getStringExtra("group");
        mAuthor = intent.getStringExtra("author");
        rxPermissions = new RxPermissions(this);

        pd = new ProgressDialog(this);

        list = new ArrayList<>();

        // Two titles give two pages: the search page, then the web page.
        list.add("软件功能区");
        list.add("更多软件集");

        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), list);
        // Set before setAdapter, since getItem copies these values into each new page.
        fragmentAdapter.setClickURL(clickURL);
        fragmentAdapter.setNotice(notice);
        fragmentAdapter.setImageURL(imageURL);
        fragmentAdapter.setWebURL(webURL);
        pager.setAdapter(fragmentAdapter);
        tab.setupWithViewPager(pager);

        // Posted to the tab's message queue, so it runs after onCreate returns and the tabs from
        // setupWithViewPager exist.
        tab.post(new Runnable() {
            @Override
            public void run() {
                //指示器左右边距均为50dp
                setIndicator(tab, 50, 50);
            }
        });
    }

    private void initView() {
        tab= findViewById(R.id.tab);
        pager= findViewById(R.id.pager);
        btAuthor = findViewById(R.id.bt_inner_author);
        btGroup = findViewById(R.id.bt_inner_group);

        btAuthor.setOnClickListener(new OnAuthorClickListener());
        btGroup.setOnClickListener(new OnGroupClickListener());
    }

    /**
     * Uses reflection to read TabLayout's private mTabStrip field. It gives each tab equal width
     * and fixed dp margins, which narrows the indicator under it. Without that field name in the
     * support library the tabs keep their default layout.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp to pixels with the system display metrics. Example: 50dp at density 2.0
        // gives 100px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives each tab an equal share of the strip's width, minus
            // its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Code 3 asks startQQ for a group card using the group id from the Intent.
     */
    class OnGroupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startQQ(SecondActivity.this, 3, mGroup);
        }
    }

    /**
     * Code 2 asks startQQ for a person card using the author id from the Intent.
     */
    class OnAuthorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startQQ(SecondActivity.this, 2, mAuthor);
        }
    }

    /**
     * 跳转到QQ聊天或资料卡
     */
    public static void startQQ(Context context, int which, String param) {
        if(param == null) {
            Toast.makeText(context, "功能未开放", Toast.LENGTH_SHORT).show();
            return;
        }
        if(param.trim().length() == 0) {
            Toast.makeText(context, "功能未开放", Toast.LENGTH_SHORT).show();
            return;
        }
        String urlScheme = null;
        // Code 1 opens a chat, 2 a person card and 3 a group card. Any other code leaves urlScheme
        // null.
        switch (which) {
            case 1:
                urlScheme = "mqqwpa://im/chat?chat_type=wpa&uin=" + param;
                break;
            case 2:
                urlScheme = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + param+"&card_type=person&source=qrcode";
                break;
            case 3:
                urlScheme = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + param+"&card_type=group&source=qrcode";
                break;
            default:
                break;
        }
        boolean installedQQ = isQQClientAvailable(context);
        if (installedQQ) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
                // NEW_TASK is added because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "打开QQ失败，请联系作者。", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "没有安装QQ，请先去安装QQ!", Toast.LENGTH_SHORT).show();
        }
    }

    //QQ客户端是否存在
    public static boolean isQQClientAvailable(Context context) {

        // Scans every installed package and returns true on the first one named
        // com.tencent.mobileqq. A null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        if(pinfo != null) {
            for(int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;

                if(pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;

    }

}
