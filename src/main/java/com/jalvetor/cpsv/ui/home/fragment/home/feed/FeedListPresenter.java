/*
 * Turns feed requests from the view into model calls and sends each result back to the matching
 * view callback. The constructor builds its own FeedListModel and registers itself with the view,
 * so creating the presenter is enough to connect the two. The refresh flag, captured by the
 * listener, decides whether an outcome goes to the refresh callbacks or the load-more callbacks.
 */
package com.jalvetor.cpsv.ui.home.fragment.home.feed;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.impl.OnLoadListener;

import java.util.List;

public class FeedListPresenter implements FeedListContract.IHomePresenter {
    FeedListContract.IHomeView view;
    FeedListModel model;
    public FeedListPresenter(FeedListContract.IHomeView view) {
        this.view = view;
        model = new FeedListModel();
        this.view.setPresenter(this);
    }
    @Override
    public void loadFeeds(final String userid, String limit, String category,final boolean refresh) {
        model.requestHomeData(userid,limit,category, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                if (bean != null) {
                    if (refresh) {
                        // The unchecked cast relies on the model requesting Bean<List<FeedBean>>.
                        view.onRefreshSuccess((List<FeedBean>) bean.getData());
                    } else {
                        view.onLoadMoreSuccess((List<FeedBean>) bean.getData());
                    }
                } else {
                    // A null bean is reported as a failure of the same kind as the request.
                    if (refresh) {
                        view.onRefreshFailure();
                    } else {
                        view.onLoadMoreFailure();
                    }
                }
            }
            @Override
            public void onLoadError(Throwable e, int errorCode) {
                // The Throwable and error code are not used; only the refresh flag picks the
                // callback.
                if (refresh) {
                    view.onRefreshFailure();
                } else {
                    view.onLoadMoreFailure();
                }
            }
        });
    }

}
