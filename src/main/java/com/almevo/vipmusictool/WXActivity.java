/*
 * Shows the activity_wx layout with a black status bar. Touching the frame layout makes it
 * focusable and gives it focus, which takes focus away from whichever view held it before.
 */
package com.almevo.vipmusictool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class WXActivity extends AppCompatActivity {

  private FrameLayout layout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wx);
    getWindow().setStatusBarColor(getResources().getColor(R.color.black));
    layout = findViewById(R.id.framelayout_wx);
    layout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        // Returning false leaves the touch unconsumed, so it still reaches other handlers.
        return false;
      }
    });
  }
}
