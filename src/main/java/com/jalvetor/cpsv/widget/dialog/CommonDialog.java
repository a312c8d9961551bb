/*
 * Shows a centered dialog 80% as wide as the screen, with the title and content hidden and the
 * left button set to dismiss. Callers reach the title, left and right text views through the
 * public methods to set text and attach actions.
 */
package com.jalvetor.cpsv.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.utils.ScreenUtils;

public class CommonDialog extends Dialog {
  private TextView titleView;
  private TextView contentView;
  private TextView leftView;
  private TextView rightView;
  private Activity activity;

  public CommonDialog(@NonNull Activity context) {
    super(context, R.style.CommonDialog);
    activity = context;
    initView();
  }

  private void initView() {
    setContentView(R.layout.dialog_common);
    setCanceledOnTouchOutside(true);
    Window mWindow = getWindow();
    WindowManager.LayoutParams lp = mWindow.getAttributes();
    // The width is a fraction of the ScreenUtils width, truncated by the cast: a 1080-pixel screen
    // gives 864.
    lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mWindow.setGravity(Gravity.CENTER);
    // The changed params only take effect once written back to the window, so this comes after
    // width and height are set.
    mWindow.setAttributes(lp);
    titleView = findViewById(R.id.tvTitle);
    // Both text areas start hidden, and only the title has a method that reveals it.
    titleView.setVisibility(View.GONE);
    contentView = findViewById(R.id.tvContent);
    contentView.setVisibility(View.GONE);
    leftView = findViewById(R.id.tvLeft);
    rightView = findViewById(R.id.tvRight);
    // Only the left button gets a handler here, so the right button does nothing until a caller
    // attaches one through getRightView.
    leftView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  public TextView getLeftView() {
    return leftView;
  }

  public TextView getRightView() {
    return rightView;
  }

  /**
   * Reveals the title and returns it so the caller can set its text; calling it again only sets
   * the same visibility.
   */
  public TextView showTitle() {
    titleView.setVisibility(View.VISIBLE);
    return titleView;
  }
}
