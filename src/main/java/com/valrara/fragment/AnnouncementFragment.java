/*
 * Lists announcements for the current user, using the shared list-fragment machinery. The fragment
 * supplies the adapter, a POST request asking for 10 rows, a cache key prefix and a JSON parser
 * that fills ResponseObj.lists. It sets the action bar title when its view is created. Tapping a
 * row opens the detail screen with the tapped bean. Reselecting its tab reloads the list.
 */
package com.valrara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valrara.activity.AnnouncementDetailActivity;
import com.valrara.adapter.AnnouncementAdapter;
import com.valrara.bean.Announcement;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementFragment extends BaseListFragment<Announcement>
        implements OnTabReSelectListener, View.OnClickListener

{
    public AnnouncementFragment() {
    }

    /**
     * Logging tag derived from the class's simple name, so it follows a rename of the class.
     */
    protected static final String TAG = AnnouncementFragment.class
            .getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mActivity is cast without a check, so the fragment must be hosted by a BaseActivity or
        // this throws ClassCastException.
        BaseActivity baseActivity = ((BaseActivity) mActivity);
        baseActivity.setActionBar("公告");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected AnnouncementAdapter getListAdapter() {
        return new AnnouncementAdapter();
    }

    /**
     * Called by the base class to build each request. It switches the method to POST and sends the
     * user id and a rows value of 10 as form fields. It assumes currentUser() is non-null, meaning
     * someone is logged in.
     */
    @Override
    protected void setMethodAndUrl(RequestParams requestParams) {
        httpMethod = HttpRequest.HttpMethod.POST;
        requestParams.addBodyParameter("userId",
                AppContext.getInstance().currentUser().userId);
        requestParams.addBodyParameter("rows", "10");
        url = "https://mobile.service.example/v1/api/getAnnouncementList.do";
    }

    /**
     * Prefix the base list fragment uses to build cache keys; it must differ from other fragments'
     * prefixes so their cached pages do not collide.
     */
    @Override
    protected String getCacheKeyPrefix() {
        return "announcement_msg_list";
    }

    /**
     * Turns the raw response into a ResponseObj. If data is non-empty it is parsed into
     * Announcement items, and lists is replaced only when that yields at least one item. If data
     * is empty, lists becomes an empty list, so the adapter shows zero rows.
     */
    @Override
    protected ResponseObj parseList(String json) {
        L.i("announcement_msg", json + "");
        ResponseObj result = JsonUtils.fromJson(json, ResponseObj.class);
        if (StringUtils.isNotEmpty(result.data)) {
            List<Announcement> mMessageLists = JsonParse.getMessageLists(result.data,
                    Announcement.class);
            if (mMessageLists != null && mMessageLists.size() > 0) {
                result.lists = mMessageLists;
            }
        } else {
            result.lists = new ArrayList<>(0);
        }
        return result;
    }

    /**
     * Positions with no item (getItem returns null) are ignored. Otherwise the bean travels in the
     * intent under "announcement_detail", which requires Announcement to be Serializable or
     * Parcelable for putExtra to accept it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position,
                            long id) {
        Announcement announcement = mAdapter.getItem(position);
        if (announcement != null) {
            Intent intent = new Intent(mActivity, AnnouncementDetailActivity.class);
            intent.putExtra("announcement_detail",
                    announcement);
            startActivity(intent);
        }
    }

    /**
     * Tapping the already-selected tab forces a reload through the base class refresh.
     */
    @Override
    public void onTabReSelect() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
