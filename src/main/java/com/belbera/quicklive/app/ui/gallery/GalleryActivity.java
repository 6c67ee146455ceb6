/*
 * Runs a live-content gallery screen. It fetches channels and recommended content, turns them into
 * tabs, and feeds the selected tab's items to a GalleryActFragment. It also has a search box,
 * swipe-to-refresh paging and a side drawer that needs a login. reloadGallery's answer arrives in
 * dataSucceed, which stores galleryData and rebuilds the tabs. Selecting a tab reads galleryData
 * and sets currentChannelId and currentTotalCount, which swipe-refresh and doSearch then use to
 * request more pages. Because onResume reloads every time, the tabs are rebuilt whenever the
 * screen returns to the foreground.
 */
package com.belbera.quicklive.app.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.Utils.MyCircleImageView;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.data.model.GalleryModel.ContentItem;
import com.belbera.quicklive.app.data.model.GalleryModel.Contents;
import com.belbera.quicklive.app.data.model.GalleryModel.GalleryChannel;
import com.belbera.quicklive.app.data.model.GalleryModel.GalleryRspModel;
import com.belbera.quicklive.app.data.model.GalleryModel.SearchContents;
import com.belbera.quicklive.app.net.ApiHelper;
import com.belbera.quicklive.app.net.DataSourceCallback;
import com.belbera.quicklive.app.ui.login.LoginActivity;
import com.belbera.quicklive.app.ui.option.LiveOptionActivity;
import com.belbera.quicklive.app.ui.setup.SetupActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own DataSourceCallback for the channel request, so dataSucceed and dataFailed here
 * answer reloadGallery only; search results go to a separate anonymous callback.
 */
public class GalleryActivity extends AppCompatActivity implements DataSourceCallback<GalleryRspModel> {
    private DrawerLayout mDrawerLayout;
    private EditText edtSearch;
    private String TAG = "GalleryActivity";
    private GalleryActFragment gaFragment;
    private GalleryRspModel galleryData;
    private TabLayout tabLayout;
    private List<String> titleList;
    private TextView name;
    private MyCircleImageView portrait;
    private Button btnLogout;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * -1 marks the recommended tab, which has no channel; any other value is the type id of the
     * selected channel and is sent with searches.
     */
    private long currentChannelId = -1;
    /**
     * 1-based page index for the current channel; the search button resets it to 1 and each search
     * response overwrites it with the page index the server returned.
     */
    private int currentPageNo = 1;
    private final int currentPageSize = 12;
    /**
     * Starts near Integer.MAX_VALUE so paging is allowed before any count is known, but stays 13
     * below it so adding currentPageSize - 1 in the page-count formula cannot overflow: MAX - 13 +
     * 11 = MAX - 2.
     */
    private int currentTotalCount = Integer.MAX_VALUE - currentPageSize - 1;

    /**
     * Set when the login screen is opened from the menu button, so onResume knows to open the
     * drawer once the login has succeeded.
     */
    private boolean tryLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_gallery);
        init();
    }

    private void init() {
        mDrawerLayout = findViewById(R.id.drawerlayout);
        tabLayout = findViewById(R.id.tabLayout);
        TextView btnStartLive = findViewById(R.id.txt_start_live);
        TextView txtSetup = findViewById(R.id.txt_setup);

        portrait = findViewById(R.id.drawer_portrait);
        name = findViewById(R.id.drawer_name);
        btnLogout = this.findViewById(R.id.btnLogout);

        // The drawer header is filled only here at creation; nothing in this class updates it
        // after a later login or logout.
        portrait.setImageUrl(Account.getPortrait());
        name.setText(Account.getName());

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // On the recommended tab a pull reloads everything; on a channel it
                        // fetches the next page, or fetches the last page again when no further
                        // page remains.
                        if (currentChannelId == -1) {
                            reloadGallery();
                        } else {
                            //翻页
                            int totalPageCount = (currentTotalCount + currentPageSize - 1) / currentPageSize;
                            if (currentPageNo < totalPageCount) {
                                Log.d(TAG, "当前是：" + currentPageNo
                                        + ",一共有：" + currentTotalCount + "条，"
                                        + totalPageCount + "页，每页" + currentPageSize + "条，可以尝试翻页");

                                currentPageNo++;
                            } else {
                                Log.d(TAG, "已经到了最后一页，不再增加页数！currentPageNo="
                                        + currentPageNo + ",totalPageCount=" + totalPageCount);
                            }
                            // doSearch sends whatever is in the search box, so with a keyword
                            // entered a pull pages through search results instead of the plain
                            // channel list.
                            doSearch();
                        }
                    }
                }
        );

        btnStartLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveOptionActivity.show(GalleryActivity.this);
            }
        });

        if(txtSetup != null) {
            txtSetup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryActivity.this.startActivity(new Intent(GalleryActivity.this, SetupActivity.class));
                }
            });
        }
        else {
            Log.e(TAG, "没有找到setup按钮");
        }
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account.clear();
                // The drawer is anchored at the end edge, so opening and closing both use
                // Gravity.END.
                mDrawerLayout.closeDrawer(Gravity.END);
                reloadGallery();
            }

        });

        ImageView more = this.findViewById(R.id.moreMenu);
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Account.isLogin()) {
                    Log.d(TAG, "已经登录，显示菜单");
                    mDrawerLayout.openDrawer(Gravity.END);
                } else {
                    //登录后再显示
                    Log.d(TAG, "尚未登录，弹出登录窗口！");
                    tryLogin = true;
                    GalleryActivity.this.startActivity(new Intent(GalleryActivity.this, LoginActivity.class));
                }
            }
        });

        edtSearch = findViewById(R.id.edtSearch);
        SpannableString spannableString = new SpannableString("搜索");
        // With dip set to true the hint is sized at 15 density-independent pixels, apart from the
        // typed text size; the span is kept in an immutable SpannedString for setHint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(ass, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss = new SpannedString(spannableString);

        edtSearch.setHint(ss);

        this.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always starts again from the first page.
                currentPageNo = 1;

                Log.d(TAG, "尝试搜索");

                doSearch();
            }
        });

        // The fragment starts empty and is filled only through setup calls from tab selection,
        // refreshTab and doSearch.
        gaFragment = GalleryActFragment.newInstance(new ArrayList<ContentItem>());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.gallery_container, gaFragment, GalleryActFragment.class.getName());
        transaction.commit();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();

                Log.d(TAG, "点击了:" + tab.getText() + ",pos=" + pos);
                List<ContentItem> items = null;

                // Tab 0 is the recommended tab that refreshTab adds first, so channel tabs are
                // offset by one: tab position 2 maps to channels.get(1).
                if (pos == 0) {
                    gaFragment.setup(galleryData.getRecommend());
                    currentChannelId = -1;
                } else {
                    try {
                        List<GalleryChannel> channels = galleryData.getChannels();
                        GalleryChannel galleryChannel = channels.get(pos - 1);
                        currentChannelId = (galleryChannel != null) ? galleryChannel.getType().getTypeId() : -1;
                        if (galleryChannel != null) {
                            Contents contents = galleryChannel.getContents();
                            if (contents != null) {
                                items = contents.getItems();
                                // Storing this channel's total is what makes the swipe-refresh
                                // page limit apply to it.
                                currentTotalCount = contents.getTotalCount();
                            }
                        }
                        // A channel without contents still gets an empty list, so the fragment
                        // does not keep showing the previous tab's items.
                        if (items == null) {
                            Log.w(TAG, "栏目下内容为空：" + (galleryChannel != null ? galleryChannel.getType().getTypeName() : "栏目名称未知！"));
                            items = new ArrayList<>();
                        }
                        gaFragment.setup(items);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down is checked; a tap outside the search box drops its focus,
        // and the event is still passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutEditText(v, ev)) {
                edtSearch.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutEditText(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }

        if (view instanceof EditText) {
            // Besides testing bounds, this points edtSearch at whichever EditText has focus, so
            // later searches read their keyword from it.
            edtSearch = (EditText) view;

            int left = view.getLeft();
            int top = view.getTop();
            int bottom = view.getBottom();
            int right = view.getRight();
            // True when the touch point lies beyond any of the view's left, top, right or bottom
            // edges.
            return event.getX() > right || event.getX() < left || event.getY() < top || event.getY() > bottom;
        }
        return false;
    }

    public void refreshTab() {
        List<ContentItem> recommend = galleryData.getRecommend();
        List<GalleryChannel> channels = galleryData.getChannels();
        // Tab order must match the order of galleryData.getChannels(), because onTabSelected maps
        // a position straight to a channel index.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("推荐"));

        gaFragment.setup(recommend);
        TabLayout.Tab tab;
        for (GalleryChannel ch : channels) {
            tab = tabLayout.newTab().setText(ch.getType().getTypeName());
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void dataSucceed(GalleryRspModel galleryRspModel) {
        Log.d(TAG, "数据已经返回！");

        swipeRefreshLayout.setRefreshing(false);

        // Replacing galleryData drops any pages that addItems had merged into the cached channel
        // lists.
        galleryData = galleryRspModel;
        refreshTab();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void dataFailed(String errMsg) {
        // On failure only the spinner is stopped; the tabs and galleryData keep their previous
        // contents.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Static launcher that starts this activity from any Context.
     */
    public static void show(Context ctx) {
        Intent intent = new Intent(ctx, GalleryActivity.class);
        ctx.startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() 被调用！");

        // The flag is cleared before the check, so a later resume after a cancelled login does not
        // open the drawer.
        if (tryLogin) {
            tryLogin = false;
            if (Account.isLogin()) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        }

        // Every resume, including the first one after onCreate, shows the spinner and fetches
        // again, and the answer rebuilds the tabs in dataSucceed.
        swipeRefreshLayout.setRefreshing(true);
        reloadGallery();
    }

    public void doSearch() {
        // The channel id and keyword are captured when the request is sent, so the response is
        // merged into the channel that was searched even if the tab changes before it arrives.
        final long searchChannelId = currentChannelId;
        final String keyWord = edtSearch.getText().toString();
        ApiHelper.searchContents(currentPageNo,
                currentPageSize,
                searchChannelId,
                keyWord,
                new DataSourceCallback<SearchContents>() {
                    @Override
                    public void dataSucceed(SearchContents searchContents) {
                        swipeRefreshLayout.setRefreshing(false);
                        Log.d(TAG, "刷新搜索完成,获得了数据");
                        // 有关键词时只显示搜索结果，没有关键词（翻页）时并入原列表
                        List<ContentItem> items = keyWord.isEmpty() ? addItems(searchChannelId,
                                searchContents.getLivelist()) : searchContents.getLivelist().getItems();

                        gaFragment.setup(items);
                        // The total and page index from the response then set the limit and the
                        // starting point for the next swipe-refresh.
                        currentTotalCount = searchContents.getLivelist().getTotalCount();
                        currentPageNo = searchContents.getLivelist().getPageIndex();
                    }

                    @Override
                    public void dataFailed(String errMsg) {
                        swipeRefreshLayout.setRefreshing(false);
                        Log.e(TAG, "无法进行刷新搜索");
                    }
                });
    }

    /**
     * Merges a fetched page into the cached list of the matching channel in galleryData and
     * returns that same list object, so the merge also changes galleryData. When no channel
     * matches (for example id -1) or the match has no contents, the incoming items are returned
     * unchanged.
     */
    public List<ContentItem> addItems(long searchChannelId, Contents incoming) {
        List<ContentItem> items = null;

        List<GalleryChannel> channels = galleryData != null ? galleryData.getChannels() : new ArrayList<GalleryChannel>();
        for (GalleryChannel channel : channels) {
            // If several channels share the id, the last match wins.
            if (channel.getType().getTypeId() == searchChannelId && channel.getContents() != null) {
                Contents exists = channel.getContents();
                // The total is updated on the cached channel, so selecting its tab again picks up
                // the new count.
                exists.setTotalCount(incoming.getTotalCount());
                items = exists.getItems();
            }
        }
        if (items == null) {
            //原列表是空的，直接显示获取新数据吧

            return incoming.getItems();
        }
        else {
            boolean exists;
            //原列表中有数据，搜索
            for (ContentItem in : incoming.getItems()) {
                exists = false;
                for (ContentItem ex : items) {
                    // Items are matched by contentId only; duplicates in the incoming page are
                    // skipped against the existing list.
                    if (ex.getContentId() == in.getContentId()) {
                        //内容相同
                        exists = true;
                        break;
                    }
                }
                //如果原列表中没有，放到第一个
                if (!exists) {
                    // Each new item is put at index 0, so new items end up in reverse order ahead
                    // of the old ones: incoming [a, b] merged into [x] gives [b, a, x].
                    items.add(0, in);
                }
            }
            return items;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration cf) {
        super.onConfigurationChanged(cf);
        Log.d(TAG, "onConfigurationChanged");
    }

    public void reloadGallery() {
        // Always requests page 1 with the gallery page size; the answer goes to this activity's
        // dataSucceed or dataFailed.
        ApiHelper.getChannels(1, currentPageSize, this);
    }
}
