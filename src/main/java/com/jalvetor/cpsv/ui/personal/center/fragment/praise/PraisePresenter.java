/*
 * Connects the praise view to PraiseModel by forwarding like or publish requests and routing each
 * result by page. A page of "0" goes to showFeeds or showLoadError, and any other page goes to
 * appendFeeds or showLoadMoreError. The view's page counter therefore decides whether the list is
 * replaced or extended.
 */
package com.jalvetor.cpsv.ui.personal.center.fragment.praise;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.impl.OnLoadListener;

public class PraisePresenter implements PraiseContract.IPraisePresenter {

  private PraiseModel model;
  private PraiseContract.IPraiseView view;

  /**
   * Registers itself on the view during construction, so creating the presenter is enough to wire
   * it in.
   */
  public PraisePresenter(PraiseContract.IPraiseView view) {
    this.view = view;
    model = new PraiseModel();
    this.view.setPresenter(this);
  }

  @Override
  public void requestLikes(String userId, String page, boolean isClear) {
    model.requestLikes(userId, page, new OnLoadListener() {
      @Override
      public void onLoadSuccess(Bean bean) {
        if ("0".equals(page)) {
          view.showFeeds((FeedListBean) bean.getData());
        } else {
          view.appendFeeds((FeedListBean) bean.getData());
        }
      }

      @Override
      public void onLoadError(Throwable e, int errorCode) {
        if ("0".equals(page)) {
          view.showLoadError();
        } else {
          view.showLoadMoreError();
        }
      }
    });
  }

  @Override
  public void requestPublishes(String userId, String page, boolean isClear) {
    // Same routing as requestLikes.
    model.requestPublishes(userId, page, new OnLoadListener() {
      @Override
      public void onLoadSuccess(Bean bean) {
        if ("0".equals(page)) {
          view.showFeeds((FeedListBean) bean.getData());
        } else {
          view.appendFeeds((FeedListBean) bean.getData());
        }
      }

      @Override
      public void onLoadError(Throwable e, int errorCode) {
        if ("0".equals(page)) {
          view.showLoadError();
        } else {
          view.showLoadMoreError();
        }
      }
    });
  }
}
