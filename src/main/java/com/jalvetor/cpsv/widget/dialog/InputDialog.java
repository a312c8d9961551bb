/*
 * Shows a full-width input dialog at the bottom of the screen with the keyboard up, a text field
 * and a horizontal strip of emoticon pictures. Construction starts loading a default picture list.
 * Each edit that changes the text records it in lastText and starts a search for it. lastText is
 * shared between the text watcher and the search callback, which drops any response whose query no
 * longer matches it. Callers wire the send and danmu buttons and read the text through the
 * getters.
 */
package com.jalvetor.cpsv.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.CommentPictureAdapter;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.ImgListBean;
import com.jalvetor.cpsv.network.ServiceGenerator;
import com.jalvetor.cpsv.utils.ActivityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputDialog extends Dialog {
  private EditText editText;
  private ImageView sendView;
  private ImageView danmuView;
  private RecyclerView recyclerView;
  private CommentPictureAdapter adapter;
  /**
   * Starts empty to match the empty field, so the first real edit always differs and triggers a
   * search.
   */
  private String lastText = "";
  private Activity activity;

  public InputDialog(@NonNull Activity context) {
    super(context, R.style.inputDialog);
    activity = context;
    initView();
  }

  private void initView() {
    setContentView(R.layout.dialog_layout_comment);
    Window mWindow = getWindow();
    WindowManager.LayoutParams lp = mWindow.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    // Asks for the soft keyboard to be shown when the dialog window takes focus.
    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    mWindow.setAttributes(lp);
    mWindow.setGravity(Gravity.BOTTOM);
    editText = findViewById(R.id.edit);
    sendView = findViewById(R.id.ivSend);
    danmuView = findViewById(R.id.ivDanmu);
    recyclerView = findViewById(R.id.recyclerView);
    // A horizontal layout manager makes the pictures scroll sideways in a single row.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new CommentPictureAdapter();
    recyclerView.setAdapter(adapter);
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
        // Only a real change starts a request: typing "a" then "ab" fires two searches, while a
        // callback that leaves the text unchanged fires none, and clearing the field searches for
        // "".
        if (!editText.getText().toString().equals(lastText)) {
          lastText = editText.getText().toString();
          searchEmoticons(lastText);
        }
      }
    });
    // Starts one request for the default list while the dialog is being built; it completes after
    // construction.
    loadEmoticons();
  }

  public CommentPictureAdapter getAdapter() {
    return adapter;
  }

  /**
   * The request is asynchronous, and on Android Retrofit runs the callback on the main thread, so
   * it can touch the views directly.
   */
  void searchEmoticons(String text) {
    ServiceGenerator.createApiService().getSearchImg(text)
        .enqueue(new Callback<Bean<ImgListBean>>() {
          @Override
          public void onResponse(
              @NonNull Call<Bean<ImgListBean>> call,
              @NonNull Response<Bean<ImgListBean>> response) {
            // The response arrives asynchronously; once the activity is gone, or the text has
            // changed since this search, the views are left untouched.
            if (ActivityUtils.isActivityUnavailable(activity) || !text.equals(lastText)) {
              return;
            }
            // Only an HTTP success whose body carries code 1 counts as a result.
            if (response.isSuccessful() && response.body().getCode() == 1) {
              ImgListBean data = response.body().getData();
              // A missing or empty result leaves the current pictures in place, so a search with
              // no matches keeps the previous list.
              if (data != null && data.getEmoticons() != null && data.getEmoticons().size() > 0) {
                adapter.setNewData(data.getEmoticons());
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                  // Scrolls back to the start so new results are shown from their first picture.
                  recyclerView.scrollToPosition(0);
                }
              }
            }
          }

          @Override
          public void onFailure(@NonNull Call<Bean<ImgListBean>> call, @NonNull Throwable e) {
          }
        });
  }

  /**
   * Fetches the default picture list. An empty list is accepted here and clears the strip, whereas
   * searchEmoticons keeps the old list when its result is empty.
   */
  void loadEmoticons() {
    ServiceGenerator.createApiService().getImg()
        .enqueue(new Callback<Bean<ImgListBean>>() {
          @Override
          public void onResponse(
              @NonNull Call<Bean<ImgListBean>> call,
              @NonNull Response<Bean<ImgListBean>> response) {
            // The response can arrive after the activity has finished, and then the views are left
            // untouched.
            if (ActivityUtils.isActivityUnavailable(activity)) {
              return;
            }
            if (response.isSuccessful() && response.body().getCode() == 1) {
              ImgListBean data = response.body().getData();
              if (data != null && data.getEmoticons() != null) {
                adapter.setNewData(data.getEmoticons());
              }
            }
          }

          @Override
          public void onFailure(@NonNull Call<Bean<ImgListBean>> call, @NonNull Throwable e) {
          }
        });
  }

  /**
   * The dialog attaches no handler to this button or to the send button; callers add their own.
   */
  public ImageView getDanmuView() {
    return danmuView;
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
   * Focus is requested after super.show() so the field is in the shown window, and focusability is
   * set first because requestFocus does nothing on a view that cannot take focus.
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
