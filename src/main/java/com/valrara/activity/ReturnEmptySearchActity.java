/*
 * Lists container records passed as a JSON string in the "return_search" extra and closes itself
 * when an EventBusBean naming this class is posted. It registers on EventBus in onCreate and
 * unregisters in onDestroy; on its close event it first posts a bean naming
 * DriverReturnEmptyFragment, then finishes.
 */
package com.valrara.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.valrara.adapter.ReturnEmptySearchAdapter;
import com.valrara.bean.ValueChildInfo;
import com.valrara.fragment.DriverReturnEmptyFragment;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReturnEmptySearchActity extends BaseActivity {

    @ViewInject(R.id.lv_return_empty)
    ListView mListView;
    private ReturnEmptySearchAdapter mEmptyAdapter;
    private List<ValueChildInfo> mReturnEmpties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_return_search);

        setActionBar("返空");
        ViewUtils.inject(this);

        mReturnEmpties = new ArrayList<>();
        String data = getIntent().getStringExtra("return_search");
        // With an empty or missing extra no adapter is set and the list stays blank.
        if (StringUtils.isNotEmpty(data)) {
            mReturnEmpties.addAll(JsonParse.getListsFromJson2(data, ValueChildInfo.class));
            mEmptyAdapter = new ReturnEmptySearchAdapter(this, this, mReturnEmpties);
            mListView.setAdapter(mEmptyAdapter);
        }
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAty(EventBusBean bean) {
        // Events are matched by fully qualified class name, so a bean naming another screen is
        // ignored here.
        if (bean != null && this.getClass().getName().equals(((EventBusBean) bean).mClass.getName())) {
            EventBus.getDefault().post(new EventBusBean(DriverReturnEmptyFragment.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
