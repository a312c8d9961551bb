/*
 * Shows a user's profile page: the UserInfo passed in the launching intent is bound to the header,
 * tag list and two PraiseFragment pages, and the presenter then fetches fresh info from the
 * server. The presenter answers through showUserInfo, which rebinds the views. When the profile
 * belongs to the signed-in user, that callback also saves the fresh info. Only on the signed-in
 * user's own profile are tags and nickname editable. Each edit goes through
 * presenter.updateProfile, whose success callback updates the stored user and reloads the info.
 * The order in onCreate matters: the intent is read before initViews (the fragments need userId),
 * and the views exist before the first bind.
 */
package com.jalvetor.cpsv.ui.personal.center;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.ViewPagerFragmentAdapter;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.event.BaseEvent;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.base.BaseFullScreenActivity;
import com.jalvetor.cpsv.ui.personal.center.fragment.praise.PraiseFragment;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.StatusBarUtil;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.jalvetor.cpsv.widget.AppBarStateChangeListener;
import com.jalvetor.cpsv.widget.dialog.InputTagNameDialog;
import com.cydeep.flowlibrarylib.FlowLayout;
import com.cydeep.flowlibrarylib.TagInfo;
import com.cydeep.flowlibrarylib.listener.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends BaseFullScreenActivity implements View.OnClickListener
        , PersonalCenterContract.IPersonalCenterView {
    private LinearLayout likeTagLayout;
    private LinearLayout publishTagLayout;
    private ImageView likeIndicator;
    public TextView tagLikeText;
    private ImageView publishIndicator;
    public TextView tagPublishText;
    /**
     * String form of the tag list as last uploaded or last built, compared in the tag callbacks so
     * an unchanged list is not sent again.
     */
    private String lastTags;

    private PersonalCenterContract.IPersonalCenterPresenter presenter;
    private ImageView avatarImage;
    private ImageView backButton;
    private TextView topNameText;
    private TextView nameText;
    private TextView idText;
    private ImageView rightButton;
    private AppBarLayout appBarLayout;
    private View addTagView;
    private FlowLayout tagFlowLayout;
    private InputTagNameDialog tagDialog;
    private ViewPager viewPager;
    private ViewPagerFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private UserInfo userInfo;
    /**
     * Id of the shown user, taken from the intent's UserInfo and used for every getinfo call and
     * for both fragments.
     */
    private String userId;
    /**
     * True only when the stored signed-in user has a non-null id equal to userId; it decides
     * whether tags and nickname can be edited.
     */
    private boolean isSelf;
    /**
     * Running id counter for the own-profile tags, reset on every bind so ids run 1, 2, 3… after
     * the "+" tag.
     */
    private int tagCount;
    private InputTagNameDialog nameDialog;

    /**
     * Reads the "USER_INFO" extra; if it is missing, userInfo stays null and onCreate finishes the
     * activity before any view is touched.
     */
    private void loadUserFromIntent() {
        if (getIntent() != null) {
            userInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO");
            if (userInfo != null) {
                userId = userInfo.getId();
                isSelf = (Preferences.getUserInfo() != null && Preferences.getUserInfo().getId() != null) && Preferences.getUserInfo().getId().equals(userId);
            }

        }

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Called by the presenter after updateProfile succeeds: copies the returned thumbnail into the
     * stored user, then reloads the profile even when info is null so the screen shows the saved
     * values.
     */
    @Override
    public void onThumbnailUpdated(UserInfo info) {
        if (info != null) {
            UserInfo userInfo = Preferences.getUserInfo();
            userInfo.setThumbnail(info.getThumbnail());
            Preferences.saveUserInfo(userInfo);
        }

        presenter.getinfo(userId);
    }

    /**
     * Like onThumbnailUpdated, but also stores the given avatar before reloading.
     */
    @Override
    public void onAvatarUpdated(UserInfo info, String avatar) {
        if (info != null) {
            UserInfo userInfo = Preferences.getUserInfo();
            userInfo.setThumbnail(info.getThumbnail());
            userInfo.setAvatar(avatar);
            Preferences.saveUserInfo(userInfo);
        }

        presenter.getinfo(userId);
    }

    @Override
    public void setPresenter(PersonalCenterContract.IPersonalCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    /**
     * Hides both indicators, then shows the one for the page: 0 is "publish" and 1 is "like",
     * matching the fragment order in initViews; any other position leaves both hidden.
     */
    void updateTabIndicator(int position) {
        likeIndicator.setVisibility(View.INVISIBLE);
        publishIndicator.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                publishIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                likeIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showUserInfo(UserInfo info) {
        // Guards against a late network reply arriving after the activity is finishing or gone,
        // when views must not be touched.
        if (ActivityUtils.isActivityUnavailable(this)) {
            return;
        }
        if (info != null) {
            this.userInfo = info;
            bindUserInfo(userInfo);
            // The stored token is copied onto the fresh info before saving, so replacing the
            // stored user keeps the current token.
            if (isSelf) {
                info.setToken(Preferences.getUserInfo().getToken());
                Preferences.saveUserInfo(info);
            }
        }

    }

    /**
     * Left empty, so a failed refresh keeps whatever was last bound, at first the intent's data.
     */
    @Override
    public void onGetInfoError(String msg) {

    }

    /**
     * Rebuilds the whole header and tag list from info; it runs on every refresh and on tag
     * clicks, so the old tags are cleared first.
     */
    void bindUserInfo(UserInfo info) {
        Glide.with(this).setDefaultRequestOptions(new RequestOptions().centerCrop()
                .error(R.mipmap.default_header_big_icon)
                .placeholder(R.mipmap.default_header_big_icon))
                .load(info.getAvatar()).into(avatarImage);
        nameText.setText(info.getNickname());
        idText.setText("黑号：" + info.getId());
        if (tagFlowLayout.getTagInfos() != null) {
            tagFlowLayout.getTagInfos().clear();
        }
        tagFlowLayout.removeAllViews();
        String tags = info.getTags();
        // Own profile: a fresh tag list with the "+" tag at index 0, then the user's tags, made
        // draggable and editable.
        if (isSelf) {
            List<TagInfo> tagInfos = new ArrayList<>();
            tagFlowLayout.setTags(tagInfos);

            // The "+" tag always sits first and is not part of the user's tags
            TagInfo tagInfo = new TagInfo();
            tagInfo.tagName = "  +  ";
            tagInfo.tagId = -2 + "";
            tagInfo.type = 1;
            tagFlowLayout.addTag(tagInfo, true);
            tagCount = 0;
            if (!TextUtils.isEmpty(tags)) {
                // The "^" is escaped because split takes a regex; for example, "a^b" becomes tags
                // "a" (id 1) and "b" (id 2) after the "+" tag.
                String[] tagNames = tags.split("\\^");
                if (tagNames != null && tagNames.length > 0) {
                    for (int i = 0; i < tagNames.length; i++) {
                        tagCount++;
                        TagInfo ti = new TagInfo();
                        ti.tagName = tagNames[i];
                        ti.tagId = tagCount + "";

                        tagFlowLayout.addTag(ti, true);
                    }
                }
            } else {
                // With no tags, a placeholder tag is added with id 1; it sits in the list like any
                // other entry, so the joins in the listener below include its text.
                tagCount++;
                TagInfo ti = new TagInfo();
                ti.tagName = "我还没想好标签";
                ti.tagId = tagCount + "";

                tagFlowLayout.addTag(ti, true);
            }

            tagFlowLayout.enableDragAndDrop();
            tagFlowLayout.setIsEdit(true);

            tagFlowLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void a() {
                    // Skips the upload when the list's string form equals lastTags, so a callback
                    // with no real change sends no request.
                    if (!tagFlowLayout.getTagInfos().toString().equals(lastTags)) {
                        lastTags = tagFlowLayout.getTagInfos().toString();
                        // The join below runs after this call, so it reads the list as it stands
                        // afterwards.
                        tagFlowLayout.deleteTag(null);
                        String tagUploadText = "";
                        // Join all tags but the leading "+" tag with "^"
                        for (int i = 0; i < tagFlowLayout.getTagInfos().size(); i++) {
                            if (i == 0) {
                                continue;
                            } else if (i == tagFlowLayout.getTagInfos().size() - 1) {

                                tagUploadText = tagUploadText + tagFlowLayout.getTagInfos().get(i).tagName;
                            } else {
                                tagUploadText = tagUploadText + tagFlowLayout.getTagInfos().get(i).tagName + "^";
                            }
                        }
                        // Nickname and avatar come from the info captured at bind time, so only
                        // the tags change.
                        presenter.updateProfile(info.getNickname(), info.getAvatar(), tagUploadText);
                    }

                }

                @Override
                public void onTagClick(TagInfo tagInfo) {
                    Log.e("jia", "tttt");
                    // A tag click rebinds the whole list from the captured info.
                    bindUserInfo(info);
                }

                @Override
                public void onTagDelete(TagInfo tagInfo) {
                    // Same change check and "^" join as a(), without the deleteTag call.
                    if (!tagFlowLayout.getTagInfos().toString().equals(lastTags)) {
                        lastTags = tagFlowLayout.getTagInfos().toString();
                        String tagUploadText = "";
                        for (int i = 0; i < tagFlowLayout.getTagInfos().size(); i++) {
                            if (i == 0) {
                                continue;
                            } else if (i == tagFlowLayout.getTagInfos().size() - 1) {

                                tagUploadText = tagUploadText + tagFlowLayout.getTagInfos().get(i).tagName;
                            } else {
                                tagUploadText = tagUploadText + tagFlowLayout.getTagInfos().get(i).tagName + "^";
                            }
                        }
                        presenter.updateProfile(info.getNickname(), info.getAvatar(), tagUploadText);
                    }
                }
            });
            // Baseline taken after the list is built, so the first callback only uploads when the
            // user has actually changed the tags.
            this.lastTags = tagFlowLayout.getTagInfos().toString();
            addTagView.setOnClickListener(this);

            // The add-tag and nickname listeners are attached only here, so those dialogs can open
            // only on the user's own profile.
            nameText.setOnClickListener(this);
        } else {
            // Another user's profile: tags get ids from 0, there is no "+" tag, editing is off,
            // and the add and settings buttons are hidden.
            List<TagInfo> tagInfos = new ArrayList<>();

            tagFlowLayout.setTags(tagInfos);
            if (!TextUtils.isEmpty(tags)) {
                String[] tagNames = tags.split("\\^");
                if (tagNames != null && tagNames.length > 0) {
                    for (int i = 0; i < tagNames.length; i++) {
                        TagInfo tagInfo = new TagInfo();
                        tagInfo.tagName = tagNames[i];
                        tagInfo.tagId = i + "";
                        tagFlowLayout.addTag(tagInfo, true);

                    }
                }
            }
            tagFlowLayout.setDefault();
            tagFlowLayout.setIsEdit(false);

            addTagView.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg) {
        // An empty message shows nothing; the presenter passes "" on transport errors.
        if (!TextUtils.isEmpty(msg)) ToastUtils.showMessage(msg);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void handleEvent(BaseEvent event) {
        super.handleEvent(event);
        // A profile change reported elsewhere triggers a reload, but only on the user's own
        // profile.
        if (event != null && "TYPE_MODIFY_PROFILE_SUCCESS".equals(event.eventName)) {
            if (isSelf)
                presenter.getinfo(userId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcentet);
        // From Lollipop on, the toolbar gets top padding equal to the status bar height, so that
        // in full-screen mode it is not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        loadUserFromIntent();
        if (userInfo == null) {
            finish();
            return;
        }
        // Must run before bindUserInfo, which writes into these views.
        initViews();

        bindUserInfo(userInfo);

        // The presenter's constructor calls setPresenter on this activity, so the presenter field
        // is set before the next line uses it.
        new PersonalCenterPresenter(this);
        presenter.getinfo(userId);

    }


    void initViews() {
        likeTagLayout = findViewById(R.id.lyTagLike);
        likeTagLayout.setOnClickListener(this);
        publishTagLayout = findViewById(R.id.lyTagPublish);
        publishTagLayout.setOnClickListener(this);
        publishIndicator = findViewById(R.id.ivIndicatorPublish);
        likeIndicator = findViewById(R.id.ivIndicatorLike);
        tagLikeText = findViewById(R.id.tvTagLike);
        tagPublishText = findViewById(R.id.tvTagPublish);
        addTagView = findViewById(R.id.vWAdd);
        avatarImage = findViewById(R.id.imgAvatar);

        // The avatar's height is set to the screen width.
        avatarImage.getLayoutParams().height = ScreenUtils.getScreenWidth(this);
        avatarImage.setOnClickListener(this);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        topNameText = findViewById(R.id.tvTopName);
        nameText = findViewById(R.id.tvName);
        idText = findViewById(R.id.tvId);
        rightButton = findViewById(R.id.ivRight);
        rightButton.setOnClickListener(this);
        fragments = new ArrayList<>();

        // Page order fixes the index mapping used by updateTabIndicator and the tab clicks: 0 is
        // "publish", 1 is "like".
        fragments.add(PraiseFragment.newInstance(userId, "publish"));
        fragments.add(PraiseFragment.newInstance(userId, "like"));
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);

        tagFlowLayout = findViewById(R.id.newsTag);
        appBarLayout = findViewById(R.id.appbar);
        // The name in the top bar appears only when the app bar is fully collapsed; it reads the
        // userInfo field, which showUserInfo replaces, so it shows the latest nickname.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appbar, State state) {
                if (state == State.EXPANDED) {
                    topNameText.setText("");
                } else if (state == State.COLLAPSED) {
                    if (userInfo != null)
                        topNameText.setText(userInfo.getNickname());
                } else {
                    topNameText.setText("");
                }
            }
        });
        viewPager.setCurrentItem(0);
        updateTabIndicator(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        InputTagNameDialog dialog = null;
        switch (v.getId()) {
            case R.id.lyTagLike:
                viewPager.setCurrentItem(1);

                break;
            case R.id.lyTagPublish:
                viewPager.setCurrentItem(0);
                break;
            case R.id.vWAdd:
                // The count includes the "+" tag and any placeholder, so 10 user tags plus "+"
                // gives 11 and is refused, while 9 plus "+" still allows one more.
                if (tagFlowLayout.getTagInfos().size() > 10) {
                    ToastUtils.showMessage("最多可添加10个标签");
                    return;
                }
                tagDialog = new InputTagNameDialog(this);
                tagDialog.getSendView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = tagDialog.getEditText().getText().toString().trim();
                        // "^" separates tags, so it may not appear inside one
                        tag = tag.replace("^", "");
                        if (!TextUtils.isEmpty(tag) && userInfo != null) {

                            String tags = userInfo.getTags();
                            if (!TextUtils.isEmpty(tags)) {
                                tags = tag + "^" + tags;
                            } else {
                                tags = tag;
                            }
                            if (TextUtils.isEmpty(tag)) {
                                ToastUtils.showMessage("请输入标签");
                                return;
                            }
                            // The dialog closes once the request starts; the screen refreshes
                            // later via onThumbnailUpdated.
                            presenter.updateProfile(userInfo.getNickname(), userInfo.getAvatar(), tags);
                            tagDialog.dismiss();
                        } else {
                            ToastUtils.showMessage("请输入标签");
                        }
                    }
                });
                // New tags are capped at 8 characters.
                tagDialog.getEditText().setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(8)
                });
                tagDialog.getEditText().setHint("添加标签");
                dialog = tagDialog;
                break;


            case R.id.tvName:
                nameDialog = new InputTagNameDialog(this);
                // The nickname edit keeps the current avatar and tags and changes only the name;
                // input is capped at 13 characters and prefilled with the current nickname.
                nameDialog.getSendView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameDialog.getEditText().getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {

                            presenter.updateProfile(name, userInfo.getAvatar(), userInfo.getTags());
                            nameDialog.dismiss();
                        } else {
                            ToastUtils.showMessage("请输入昵称");
                        }
                    }
                });
                nameDialog.getEditText().setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(13)
                });
                nameDialog.getEditText().setHint("添加昵称");
                nameDialog.getEditText().setText(userInfo.getNickname());
                dialog = nameDialog;
                break;


            case R.id.imgAvatar:
                // isSelf is passed so the preview knows whether the avatar belongs to the
                // signed-in user.
                PageJumpIn.openPhotoPreview(this, userInfo.getAvatar(), isSelf);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivRight:
                PageJumpIn.openSettingPage(this);
                break;
        }
        // Only the tag and nickname cases set a dialog, so the other clicks show nothing here.
        if (dialog != null) dialog.show();
    }

}
