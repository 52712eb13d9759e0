/*
 * Shows four text entries, one per vehicle record review state. A tap on one opens
 * FragmentActivity with the matching list fragment's class name in the "fragment" extra.
 * onCreateView inflates the layout and lets ViewUtils fill the four @ViewInject fields. It then
 * registers this fragment as their shared click listener, so every tap reaches onClick. Tab
 * reselection does nothing.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.core.utils.UIHelper;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

public class VehicleRecordQueryFragment extends Fragment implements OnTabReSelectListener, View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters on the layout's root are not
        // resolved against container.
        View view = inflater.inflate(R.layout.vehicle_record_query_fragment, null);
        ViewUtils.inject(this, view);
        // Must come after ViewUtils.inject; before that call the four TextView fields are still
        // null and setOnClickListener would throw.
        setClickListeners();
        return view;
    }

    @Override
    public void onTabReSelect() {

    }
    @ViewInject(R.id.tv_record_reviewing)TextView tv_record_reviewing;
    @ViewInject(R.id.tv_preview_fail)TextView tv_preview_fail;
    @ViewInject(R.id.tv_preview_success)TextView tv_preview_success;
    @ViewInject(R.id.tv_record_success)TextView tv_record_success;

    private void setClickListeners() {
        tv_record_reviewing.setOnClickListener(this);
        tv_preview_fail.setOnClickListener(this);
        tv_preview_success.setOnClickListener(this);
        tv_record_success.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String fragementName = null;
        Intent intent = new Intent();
        // The cases differ only in the class name. A click from any other view id falls to default
        // and starts nothing.
        switch (v.getId()) {
            case R.id.tv_record_reviewing:
                fragementName = VehicleRecordReviewingFragment.class.getName();
                // If the name lacks "Fragment", the method returns before setting the extra or
                // starting an activity.
                if (!fragementName.contains("Fragment")) return;
                // A fresh Intent is built on each click, so no extra from an earlier tap carries
                // over.
                intent.putExtra("fragment", fragementName);
                UIHelper.startActivity(this.getActivity(), FragmentActivity.class, intent);
                break;

            case R.id.tv_preview_fail:
                fragementName = VehicleRecordPreviewFailFragment.class.getName();
                if (!fragementName.contains("Fragment")) return;
                intent.putExtra("fragment", fragementName);
                UIHelper.startActivity(this.getActivity(), FragmentActivity.class, intent);
                break;

            case R.id.tv_preview_success:
                fragementName = VehicleRecordPreviewSuccessFragment.class.getName();
                if (!fragementName.contains("Fragment")) return;
                intent.putExtra("fragment", fragementName);
                UIHelper.startActivity(this.getActivity(), FragmentActivity.class, intent);
                break;

            case R.id.tv_record_success:
                fragementName = VehicleRecordReviewDoneFragment.class.getName();
                if (!fragementName.contains("Fragment")) return;
                intent.putExtra("fragment", fragementName);
                UIHelper.startActivity(this.getActivity(), FragmentActivity.class, intent);
                break;
            default:
                break;
        }
    }
}
