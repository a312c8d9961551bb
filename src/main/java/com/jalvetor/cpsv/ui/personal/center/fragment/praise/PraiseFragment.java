/*
 * Shows a user's liked or published video covers in a three-column grid, with pages fetched
 * through a PraisePresenter and appended on scroll. The type argument picks the request: "like" or
 * "publish" send one, and any other value sends none. The page counter starts at 0. Page 0 results
 * replace the grid through showFeeds, later pages are appended through appendFeeds, and a failed
 * later page rolls the counter back so the next scroll asks for it again. Page 0 results also
 * write the total count into the matching tab label of a hosting PersonalCenterActivity.
 */
package com.jalvetor.cpsv.ui.personal.center.fragment.praise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.VideoCoverAdapter;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.base.BaseFragment;
import com.jalvetor.cpsv.ui.personal.center.PersonalCenterActivity;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.widget.CustomLoadMoreView;
import com.jalvetor.cpsv.widget.GridSpacingItemDecoration;

import java.util.ArrayList;

public class PraiseFragment extends BaseFragment implements PraiseContract.IPraiseView {

  private RecyclerView recyclerView;
  private VideoCoverAdapter adapter;
  private String userId;

  /**
   * Only "like" or "publish" lead to a request; it is read from the arguments in onCreate and
   * stays null without them.
   */
  private String type;

  private PraiseContract.IPraisePresenter presenter;

  /**
   * Sent to the presenter as a string, and the presenter treats "0" as the first page, so it must
   * start at 0.
   */
  private int page = 0;

  /**
   * The values go into the arguments Bundle so that onCreate can read them back, also when the
   * system recreates the fragment.
   */
  public static PraiseFragment newInstance(String userId, String type) {
    PraiseFragment fragment = new PraiseFragment();
    Bundle args = new Bundle();
    args.putString("userId", userId);
    args.putString("type", type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      userId = args.getString("userId");
      type = args.getString("type");
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View containView = inflater.inflate(R.layout.fragment_personal_praise, container, false);
    initView(containView);
    // The presenter's constructor calls setPresenter on this view, which fills the presenter
    // field, so this line must run before the requests below.
    new PraisePresenter(this);
    if("like".equals(type)) {
      presenter.requestLikes(userId,page+"",false);
    }else if ("publish".equals(type)){
      presenter.requestPublishes(userId,page+"",false);
    }
    return containView;
  }

  void initView(View containView) {
    recyclerView = containView.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    // 3 dp converted to pixels, used as the gap between grid cells.
    int spacing = ScreenUtils.dpToPx(getContext(), 3.0F);
    recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
    adapter = new VideoCoverAdapter();
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Hands the whole loaded list, the tapped position and the current page to the video
            // detail screen.
            PageJumpIn.openVideoDetail(
                getContext(),
                (ArrayList) PraiseFragment.this.adapter.getData(),
                position,
                "0", page, null,userId);
          }
        });
    adapter.setLoadMoreView(new CustomLoadMoreView());
    adapter.setOnLoadMoreListener(
            new BaseQuickAdapter.RequestLoadMoreListener() {
              @Override
              public void onLoadMoreRequested() {
                // Advances before requesting, so the first scroll asks for page 1 and its result
                // goes to appendFeeds.
                page++;
                if("like".equals(type)) {
                  presenter.requestLikes(userId,page+"",false);
                }else if ("publish".equals(type)){
                  presenter.requestPublishes(userId,page+"",false);
                }
              }
            },
            recyclerView);
  }

  @Override
  public void showFeeds(FeedListBean bean) {
    // Results arrive asynchronously and are dropped if the activity is no longer usable.
    if(ActivityUtils.isActivityUnavailable(getActivity())) return;
    if(bean != null && bean.getFeedList() != null) {
      adapter.setNewData(bean.getFeedList());
    }
    // Only a non-empty total count updates a tab label, and only when the host is a
    // PersonalCenterActivity; a missing label view ends the method early.
    if (bean != null && !TextUtils.isEmpty(bean.getTotalCount())){
      if (getActivity() != null) {
        if (getActivity() instanceof PersonalCenterActivity){
          PersonalCenterActivity activity = (PersonalCenterActivity) getActivity();
          if ("publish".equals(type)) {
            if (activity.tagPublishText == null){
              return;
            }
            activity.tagPublishText.setText("发布" + bean.getTotalCount());
          } else if ("like".equals(type)) {
            if (activity.tagLikeText == null){
              return;
            }
            activity.tagLikeText.setText("喜欢" + bean.getTotalCount());
          }
        }
      }
    }
  }

  @Override
  public void showLoadError() {

  }

  @Override
  public void setPresenter(PraiseContract.IPraisePresenter presenter) {
   this.presenter = presenter;
  }

  @Override
  public void appendFeeds(FeedListBean bean) {
    if(ActivityUtils.isActivityUnavailable(getActivity())) return;
    // A null or empty page means there is no more data, and loadMoreEnd(true) marks the end of the
    // list instead of adding rows.
    if(bean != null && bean.getFeedList() != null && bean.getFeedList().size() >0) {
      adapter.addData(bean.getFeedList());
      // Lets the adapter fire the next load-more request when the user scrolls to the end.
      adapter.loadMoreComplete();
    }else {
      adapter.loadMoreEnd(true);
    }
  }

  @Override
  public void showLoadMoreError() {
    // The failed page is asked for again on the next load more.
    page--;
    adapter.loadMoreFail();
  }
}
