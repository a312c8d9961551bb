/*
 * Shows a full-width input dialog for a tag name at the bottom of the screen with the keyboard up,
 * with no picture list. A text watcher records each changed value in lastText and shows the delete
 * button only while the field holds text. Tapping delete empties the field, which runs the watcher
 * again and hides the button. Callers read the text and wire the send button through the getters.
 */
package com.jalvetor.cpsv.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvetor.cpsv.R;

public class InputTagNameDialog extends Dialog {
  private EditText editText;
  private ImageView sendView;
  private ImageView deleteView;
  /**
   * Starts empty to match the empty field. Until the first change, the delete button keeps
   * whatever visibility the layout gives it.
   */
  private String lastText = "";
  private Activity activity;

  public InputTagNameDialog(@NonNull Activity context) {
    super(context, R.style.inputDialog);
    activity = context;
    initView();
  }

  private void initView() {
    setContentView(R.layout.dialog_layout_tag_name);
    Window mWindow = getWindow();
    WindowManager.LayoutParams lp = mWindow.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    mWindow.setAttributes(lp);
    mWindow.setGravity(Gravity.BOTTOM);
    editText = findViewById(R.id.edit);
    sendView = findViewById(R.id.ivSend);
    deleteView = findViewById(R.id.ivDelete);

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        editText.getText().toString();
        if (!editText.getText().toString().equals(lastText)) {
          lastText = editText.getText().toString();
          // INVISIBLE rather than GONE keeps the button's space in the layout while there is no
          // text to delete.
          deleteView.setVisibility(TextUtils.isEmpty(lastText) ? View.INVISIBLE : View.VISIBLE);
        }
      }
    });

    deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the text fires the watcher, which stores "" in lastText and hides this button.
        editText.setText("");
      }
    });
  }

  public ImageView getSendView() {
    return sendView;
  }

  public EditText getEditText() {
    return editText;
  }

  @Override
  public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
    super.setOnDismissListener(listener);
  }

  /**
   * Focus is requested after the window is shown, once the field has been made focusable, so
   * typing can begin without a tap.
   */
  @Override
  public void show() {
    super.show();
    if (editText != null) {
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      editText.requestFocus();
    }
  }
}
