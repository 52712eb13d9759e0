/*
 * Drives a paged, pull-to-refresh expandable list. A subclass supplies the adapter, the request
 * URL and a parser; this class fetches pages over HTTP, parses them off the UI thread and feeds
 * the adapter. A request can start from view creation, the fragment becoming visible, a pull-down,
 * a tap on the error page or a scroll onto the footer. The HTTP callback hands the body to a
 * ParserTask, whose onPostExecute calls executeOnLoadDataSuccess or executeOnLoadDataError. mState
 * (from BaseFragment) and the adapter's footer state together decide whether scrolling may load
 * another page. mCurrentPage is zero-based, while the page number sent to the server is
 * mCurrentPage + 1.
 */
package com.framework.core.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.pojos.Entity;
import com.framework.core.pojos.User;
import com.framework.core.request.ListRequest;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.CookiesUtils;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.view.EmptyLayout;
import com.framework.xutils.HttpUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 输出列表Fragment
 * 
 */
@SuppressLint("NewApi")
public abstract class BaseExpandListFragment<T extends Entity> extends
		BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener,
		View.OnClickListener {
	public static final String BUNDLE_KEY_CATALOG = "BUNDLE_KEY_CATALOG1";

	protected ExpandableListView mExpandListView;// 列表控件

	protected BaseExpandListAdapter<T> mAdapter;// 数据适配器

	/**
	 * Error-layout state saved by onDestroyView and reapplied by initView when the view is
	 * rebuilt; -1 means nothing is saved.
	 */
	protected int mStoreEmptyState = -1;// 保存的页面状态

	protected EmptyLayout mErrorLayout;// 错误页面

	/**
	 * Zero-based index of the last page requested; at 0 the next successful load replaces the
	 * adapter contents instead of appending to them.
	 */
	protected int mCurrentPage = 0;// 当前页面
	protected int mCatalog = 1;

	/**
	 * isInit is true between onViewCreated and onDestroyView, and isLoaded becomes true once a
	 * page has arrived; setUserVisibleHint uses both so the list loads lazily, once per view.
	 */
	private boolean isInit; // 是否初始化控件
	private boolean isLoaded;// 是否已加载数据

	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected ImageView mImageView;
	protected LinearLayout mLinearLayout;
	protected String url;
	/**
	 * Together with a non-empty adapter, this decides whether mLinearLayout (filled by initButton)
	 * is shown after each successful load.
	 */
	protected boolean needShowBtn;
	/**
	 * Group index currently opened by onGroupClick, or -1 when none is open; each new request
	 * collapses that group and resets this to -1.
	 */
	private int expandFlag = -1;// 展开项标识

	private HttpUtils httpUtils = new HttpUtils(10000);
	/**
	 * Subclasses may switch this to POST, which makes sendRequestData send the paging fields as
	 * request params instead of appending them to the url.
	 */
	protected HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;

	/**
	 * 获取布局id
	 * 
	 * @return
	 */
	protected int getLayoutId() {
		return R.layout.base_fragment_pull_refresh_expandlistview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mCatalog keeps its default of 1; with arguments that lack
		// BUNDLE_KEY_CATALOG it becomes 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCatalog = bundle.getInt(BUNDLE_KEY_CATALOG, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId(), container, false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.swiperefreshlayout);
		mExpandListView = (ExpandableListView) root.findViewById(R.id.listview);
		mErrorLayout = (EmptyLayout) root.findViewById(R.id.error_layout);
		mImageView = (ImageView) root.findViewById(R.id.iv_query);
		mLinearLayout = (LinearLayout) root
				.findViewById(R.id.ll_base_expandlistview_container);
		return root;
	}

	protected void initButton(LinearLayout ll) {
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isInit = true;
		initView();
		initButton(mLinearLayout);
	}

	/***
	 * 初始化控件
	 */
	public void initView() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 0;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
		mExpandListView.setOnChildClickListener(this);
		mExpandListView.setOnGroupClickListener(this);
		mExpandListView.setOnScrollListener(this);
		mImageView.setOnClickListener(this);

		// The adapter lives longer than the view, so when only the view is rebuilt the existing
		// data is reattached without a new request.
		if (mAdapter != null) {
			mExpandListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			isLoaded = mAdapter.getDataSize() > 0;
		} else {
			mAdapter = getListAdapter();
			mExpandListView.setAdapter(mAdapter);
			// Only a fragment already visible to the user loads here; the others wait for
			// setUserVisibleHint.
			if (requestDataIfViewCreated()) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				mState = STATE_NONE;
				requestData(false);
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}
		// Applied last, so a state saved before the view was destroyed overrides the one chosen
		// above.
		if (mStoreEmptyState != -1) {
			mErrorLayout.setErrorType(mStoreEmptyState);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Skipped before onViewCreated, while the views are still null, and after the first
		// successful load.
		if (isVisibleToUser && isInit && !isLoaded) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			mState = STATE_NONE;
			requestData(false);
		}
	}

	@Override
	public void onDestroyView() {
		isInit = false;
		isLoaded = false;
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Cancels a pending parse so its onPostExecute does not touch the list after destruction.
		cancelParserTask();
		super.onDestroy();
	}

	/** 是否第一次加载时请求数据 */
	protected boolean requestDataIfViewCreated() {
		return getUserVisibleHint();
	}

	/**
	 * 获取List适配器
	 * 
	 * @return
	 */
	protected abstract BaseExpandListAdapter<T> getListAdapter();

	@Override
	public void onRefresh() {
		// Ignores pulls while a refresh is already running; requestData does not reset the page
		// itself, which is why mCurrentPage is set to 0 here.
		if (mState != STATE_REFRESH && mExpandListView != null) {
			mExpandListView.setSelection(0);

			setSwipeRefreshLoadingState();
			mCurrentPage = 0;
			mState = STATE_REFRESH;
			requestData(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 该方法用于子类中重载
	 * 
	 * @return
	 */
	protected boolean needAutoRefresh() {
		return true;
	}

	/**
	 * 重新刷新的时限
	 * 
	 * @return
	 */
	protected long getAutoRefreshTime() {
		return 12 * 60 * 60;
	}

	/**
	 * Runs on the UI thread from ParserTask.onPostExecute. A null list counts as an empty page,
	 * and a first page (mCurrentPage 0) clears the old rows before the new ones are added.
	 */
	protected void executeOnLoadDataSuccess(List<T> data) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (mCurrentPage == 0)
			mAdapter.clear();

		// With getPageSize() 10: a first page of 0 rows gives 0, 7 rows gives 2, and 10 rows gives
		// 1; a later page with 0 rows also gives 2.
		int state;
		if (mAdapter.getGroupCount() + data.size() == 0) {
			state = 0;
		} else if (data.size() == 0 || (data.size() < getPageSize())) {
			state = 2;
			mAdapter.notifyDataSetChanged();
		} else {
			state = 1;
		}
		mAdapter.setState(state);
		mAdapter.addData(data);
		// When the adapter reports exactly one group after adding, needShowEmptyNoData lets
		// subclasses choose between the full-page NODATA layout and setting the adapter state to
		// STATE_NONE.
		if (mAdapter.getGroupCount() == 1) {
			if (needShowEmptyNoData()) {
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			} else {
				mAdapter.setState(BaseExpandListAdapter.STATE_NONE);
				mAdapter.notifyDataSetChanged();
			}
		}

		// The extra buttons are hidden when needShowBtn is false or the adapter holds no data.
		mLinearLayout
				.setVisibility(!needShowBtn || mAdapter.getDataSize() <= 0 ? View.GONE
						: View.VISIBLE);
	}

	protected void executeOnLoadDataError(String error) {
		// A failed first page replaces the list with the error page; a failed later page keeps the
		// rows and sets the footer to STATE_NETWORK_ERROR, which onScrollStateChanged treats as retryable.
		if (mCurrentPage == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			mAdapter.setState(BaseExpandListAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
		}
		// Also clears the swipe spinner and sets mState back to STATE_NONE, so scrolling and
		// pulling can start the next request.
		executeOnLoadFinish();
	}

	protected boolean needShowEmptyNoData() {
		return false;
	}

	/**
	 * Returns true when data holds an element whose getId() equals the entity's id; a null entity
	 * always gives false.
	 */
	protected boolean compareTo(List<? extends Entity> data, Entity entity) {
		if (entity != null) {
			int s = data.size();
			for (int i = 0; i < s; i++) {
				if (entity.getId().equals(data.get(i).getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取数据的个数
	 * 
	 * @return
	 */
	protected int getPageSize() {
		return 10;
	}

	/**
	 * The refresh flag is not passed on, so the reset branch in sendRequestData does not run from
	 * here; callers that restart from the first page set mCurrentPage to 0 themselves.
	 */
	protected void requestData(boolean refresh) {
		sendRequestData();
	}

	/****
	 * 请求服务器接口
	 * 
	 * @param refresh
	 *            为true时从第一页重新查询
	 */
	protected void sendRequestData(boolean... refresh) {
		httpUtils.configCurrentHttpCacheExpiry(0);

		httpUtils.configCookieStore(CookiesUtils.getCookieStore());

		// Only a single true argument restarts from the first page and scrolls the list to the
		// top.
		if (refresh.length == 1 && refresh[0]) {
			mCurrentPage = 0;
			// 页面未隐藏时显示加载状态
			if (mErrorLayout.getErrorState() != 4) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			}
			mExpandListView.setSelection(0);
		}
		// Server pages are one-based: mCurrentPage 0 sends "1" and 1 sends "2"; all paging fields
		// are sent as strings.
		int pageNo = mCurrentPage + 1;
		ListRequest request = new ListRequest();
		request.pageNum = pageNo + "";
		request.page = pageNo + "";
		request.pageSize = getPageSize() + "";

		RequestParams param = new RequestParams("UTF-8");
		// setMethodAndUrl runs on the UTF-8 params and, for POST, runs again on the params built
		// from the ListRequest that replace them, so the subclass's settings land on the params
		// actually sent.
		setMethodAndUrl(param);
		if (httpMethod == HttpRequest.HttpMethod.POST)
			param = request.getRequestParams();
		setMethodAndUrl(param);
		User user = AppContext.getInstance().currentUser();
		if (user != null) {
			param.addHeader("token", user.token);
		}
		// For GET the page goes into the url field itself, with leading & separators.
		if (httpMethod == HttpRequest.HttpMethod.GET) {
			url = url.concat("&page=" + pageNo).concat("&pageNum=" + pageNo);
		}
		L.i("BaseListFragment_URL", "" + url);

		httpUtils.send(httpMethod, url, param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String content = responseInfo.result;
						ResponseObj result = JsonUtils.fromJson(content,
								ResponseObj.class);
						// A response code of "99999" logs the user out with the server message
						// instead of parsing the list.
						if ("99999".equals(result.code)) {
							AppContext.getInstance().logout(mActivity,
									result.message);
						} else {
							if (mCurrentPage == 0) {
								needAutoRefresh();
							}
							// Parsing is skipped once the fragment is detached, because the
							// results would be written into views that are no longer shown.
							if (isAdded()) {
								// 刷新网络成功后执行
								if (mState == STATE_REFRESH) {
									onRefreshNetworkSuccess();
								}
								executeParserTask(content);
							}
							
							// Re-enables the controls that onStart disabled for the request;
							// isLoaded stops setUserVisibleHint from loading again.
							mExpandListView.setEnabled(true);
							mImageView.setEnabled(true);
							isLoaded = true;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.e("BaseList_onFailure",
								ExceptionUtils.formatStackTrace(error));
						// The error is shown only while the fragment is attached; the controls are
						// re-enabled either way.
						if (isAdded())
							executeOnLoadDataError(null);
						mExpandListView.setEnabled(true);
						mImageView.setEnabled(true);
					}

					@Override
					public void onStart() {
						super.onStart();
						// The list and query image stay disabled while the request runs, and the
						// open group is collapsed, since the data under it may be replaced.
						mExpandListView.setEnabled(false);
						mImageView.setEnabled(false);
						mExpandListView.collapseGroup(expandFlag);
						expandFlag = -1;
					}

				});
	}

	/** 刷新接口请求数据成功后执行的方法 */
	protected void onRefreshNetworkSuccess() {

	}

	protected abstract ResponseObj parseList(String responseData);

	protected abstract void setMethodAndUrl(RequestParams params);

	/**
	 * Written by ParserTask on its worker thread with the latest parsed response.
	 */
	ResponseObj result;

	/**
	 * 解析数据Task
	 * 
	 */
	class ParserTask extends AsyncTask<Void, Void, String> {
		private final String reponseData;
		private boolean parserError;
		private List<T> list;

		public ParserTask(String data) {
			this.reponseData = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				result = parseList(reponseData);
				list = result.lists;
			} catch (Exception e) {
				L.e("BaseExpandListFragment-ParserTask",
						ExceptionUtils.formatStackTrace(e));
				parserError = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			L.e("onPostExecute", "begin...");
			if (parserError) {
				// The error path already calls executeOnLoadFinish, so only the success path calls
				// it here.
				executeOnLoadDataError(null);
			} else {
				executeOnLoadDataSuccess(list);
				executeOnLoadFinish();
			}
		}
	}

	/**
	 * 完成刷新
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = STATE_NONE;
	}

	/**
	 * 设置顶部正在加载的状态
	 */
	protected void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 设置顶部加载完毕的状态
	 */
	protected void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private ParserTask mParserTask;

	/**
	 * 执行解析Json Task
	 * 
	 * @param data
	 */
	private void executeParserTask(String data) {
		// Cancelling the previous task stops an older response from reaching the adapter after a
		// newer one, because a cancelled AsyncTask does not run onPostExecute.
		cancelParserTask();
		mParserTask = new ParserTask(data);
		mParserTask.execute();
	}

	/**
	 * 取消正在执行的解析任务
	 */
	private void cancelParserTask() {
		if (mParserTask != null) {
			mParserTask.cancel(true);
			mParserTask = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// There is nothing to page through before the adapter has groups, and a running load or
		// refresh blocks another one.
		if (mAdapter == null || mAdapter.getGroupCount() == 0) {
			return;
		}

		// 正在加载时不处理滚动事件
		if (mState == BaseFragment.STATE_LOADMORE
				|| mState == BaseFragment.STATE_REFRESH) {
			return;
		}
		// 判断是否滚动到底部
		boolean scrollEnd = false;
		// The footer counts as reached when its position equals the last visible position; if the
		// footer lookup throws, the scroll is treated as not at the end.
		try {
			if (view.getPositionForView(mAdapter.getFooterView()) == view
					.getLastVisiblePosition()){
				scrollEnd = true;
			}
		} catch (Exception e) {
			scrollEnd = false;
		}

		if (mState == BaseFragment.STATE_NONE
				&& scrollEnd) {
			// A footer in network-error state retries the same page, since only STATE_LOAD_MORE
			// advances mCurrentPage. For example, after page 3 fails, mCurrentPage stays 2 and
			// page 3 is requested again.
			if (mAdapter.getState() == BaseExpandListAdapter.STATE_LOAD_MORE
					|| mAdapter.getState() == BaseExpandListAdapter.STATE_NETWORK_ERROR) {
				if (mAdapter.getState() == BaseExpandListAdapter.STATE_LOAD_MORE)
					mCurrentPage++;
				mState = BaseFragment.STATE_LOADMORE;
				requestData(false);
				mAdapter.setFooterViewLoading();
				mAdapter.getFooterView();
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Keeps at most one group open. Positions at or past getDataSize() are ignored, and the
		// scan records the group that is expanded. Then the tapped group is opened, closed if it
		// was the open one, or swapped in for the open one.
		if (groupPosition < mAdapter.getDataSize()) {
			for (int i = 0; i < mExpandListView.getExpandableListAdapter()
					.getGroupCount(); i++) {
				if (mExpandListView.isGroupExpanded(i)) {
					expandFlag = i;
				}
			}

			if (expandFlag == -1) {
				mExpandListView.expandGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				mExpandListView.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				mExpandListView.collapseGroup(expandFlag);
				mExpandListView.expandGroup(groupPosition);
				expandFlag = groupPosition;
			}
		}

		// Returning true consumes the click, so the list's own expand toggle does not also run.
		return true;
	}
	
	
}
