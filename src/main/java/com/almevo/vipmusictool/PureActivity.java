/*
 * Hosts one MainFragment with an empty title and no banner or notice values, so showConfigViews
 * hides both.
 */
package com.almevo.vipmusictool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class PureActivity extends AppCompatActivity {

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_pure);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MainFragment fragment = MainFragment.newInstance("");
        transaction.replace(R.id.pure_container, fragment);
        // commitNow attaches the fragment synchronously, before onCreate returns.
        transaction.commitNow();
    }
}
