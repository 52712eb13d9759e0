/*
 * Fills a read-only detail screen for one driver task that arrives as a serialized DriverTask
 * under the intent extra "task_detail". onCreate sets the layout and injects the annotated
 * TextView fields, then calls initData, which copies task fields into the views one by one. Paired
 * fields are merged into one line, and epoch-millisecond strings are formatted as dates. A status
 * code is turned into a label. Any exception thrown while filling is caught in onCreate, so views
 * after the failing step keep their layout defaults.
 */
package com.velvabex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.DriverTask;
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 历史任务详情
 */
public class HistoryDetailActivity extends BaseActivity {
  @ViewInject(R.id.tv_vehicle_no)
  private TextView tv_vehicle_no;       //车牌号
  @ViewInject(R.id.tv_price)
  private TextView tv_price;            //价格
  @ViewInject(R.id.tv_suitcase_code)
  private TextView tv_suitcase_code;
  @ViewInject(R.id.tv_tdh)
  private TextView tv_tdh;
  @ViewInject(R.id.tv_suitcase_no)
  private TextView tv_suitcase_no;
  @ViewInject(R.id.tv_xxcc)
  private TextView tv_xxcc;
  @ViewInject(R.id.tv_suitcase_num)
  private TextView tv_suitcase_num;
  @ViewInject(R.id.tv_suitcase_wharf)
  private TextView tv_suitcase_wharf;
  @ViewInject(R.id.tv_assign_company)
  private TextView tv_assign_company;
  @ViewInject(R.id.tv_arrive_time)
  private TextView tv_arrive_time;
  @ViewInject(R.id.tv_assign_time)
  private TextView tv_assign_time;
  @ViewInject(R.id.tv_activation_time)
  private TextView tv_activation_time;
  
  @ViewInject(R.id.tv_intogate_time)
  private TextView tv_intogate_time;
  @ViewInject(R.id.tv_outgate_time)
  private TextView tv_outgate_time;
  @ViewInject(R.id.tv_real_arrive_time)
  private TextView tv_real_arrive_time;
  @ViewInject(R.id.tv_finish_time)
  private TextView tv_finish_time;
  @ViewInject(R.id.tv_delivery_address)
  private TextView tv_delivery_address;
  @ViewInject(R.id.tv_contact)
  private TextView tv_contact;
  @ViewInject(R.id.tv_phonenum)
  private TextView tv_phonenum;
  @ViewInject(R.id.tv_delivery_remark)
  private TextView tv_delivery_remark;
  @ViewInject(R.id.tv_back_station)
  private TextView tv_back_station;
  @ViewInject(R.id.tv_task_state)
  private TextView tv_task_state;
  
  /**
   * Set once in initData from the intent. When the extra is absent it is null, and every view
   * keeps its layout text.
   */
  private DriverTask task;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_detail);
    setActionBar("历史任务详情");
    // Must follow setContentView, because the @ViewInject fields are resolved against the layout
    // just set. Must precede initData, which writes to those fields.
    ViewUtils.inject(this);
    try {
      initData();
    } catch (Exception e) {
      showMessage("数据产生异常!");
    }
  }

  private void initData() {
    task = (DriverTask) getIntent().getSerializableExtra("task_detail");
    if (task != null) {
      tv_vehicle_no.setText(StringUtils.valueOf(task.kcph));
      // 价格
      if (StringUtils.isNotEmpty(task.price)) {
        // The currency suffix is added only when a price is present, so an empty price leaves the
        // view untouched instead of showing the suffix alone.
        tv_price.setText(StringUtils.valueOf(task.price) + "元");
      }
      tv_suitcase_code.setText(StringUtils.valueOf(task.ic));
      // 铁单号
      StringBuffer tdh = new StringBuffer();
      // Merge rule, also used for xh below: the first value is shown, and the second is appended
      // after a full-width comma only when it is non-empty and differs from the first. If only the
      // second is present, it is shown alone. For example, tdh "A1" with tdh2 "B2" gives "A1，B2",
      // while tdh2 "A1" gives just "A1".
      if (StringUtils.isNotEmpty(task.tdh)) {
        tdh.append(task.tdh);
        if (!task.tdh.equals(task.tdh2)) {
          if (StringUtils.isNotEmpty(task.tdh2)) {
            tdh.append("，");
            tdh.append(task.tdh2);
          }
        }
      } else {
        if (StringUtils.isNotEmpty(task.tdh2)) {
          tdh.append(task.tdh2);
        }
      }
      tv_tdh.setText(StringUtils.valueOf(tdh.toString()));
      // 箱号
      StringBuffer xh = new StringBuffer();
      // Same merge applied to xh and xh2, so an identical second value is never shown twice.
      if (StringUtils.isNotEmpty(task.xh)) {
        xh.append(task.xh);
        if (!task.xh.equals(task.xh2)) {
          if (StringUtils.isNotEmpty(task.xh2)) {
            xh.append("，");
            xh.append(task.xh2);
          }
        }
      } else {
        if (StringUtils.isNotEmpty(task.xh2)) {
          xh.append(task.xh2);
        }
      }
      tv_suitcase_no.setText(StringUtils.valueOf(xh.toString()));
      // 箱型尺寸
      StringBuffer ccxx = new StringBuffer();
      // Each part is written as cc followed by xx. When only one of xx or cc is set in the first
      // pair, only that field decides whether the second pair is added. When both are set, a
      // difference in either one adds it. For example, cc "X", xx "Y", cc2 "Z", xx2 "Y" gives
      // "XY，ZY".
      if (StringUtils.isNotEmpty(task.xx) || StringUtils.isNotEmpty(task.cc)) {
        ccxx.append(StringUtils.valueOf(task.cc) + StringUtils.valueOf(task.xx));
        if (StringUtils.isNotEmpty(task.xx)&&StringUtils.isEmpty(task.cc)) {
          if (!task.xx.equals(task.xx2)) {
            if (StringUtils.isNotEmpty(task.xx2)) {
              ccxx.append("，");
              ccxx.append(StringUtils.valueOf(task.cc2) + task.xx2);
            }
          }
        } else if (StringUtils.isEmpty(task.xx)&&StringUtils.isNotEmpty(task.cc)){
            if (!task.cc.equals(task.cc2)) {
                if (StringUtils.isNotEmpty(task.cc2)) {
                    ccxx.append("，");
                    ccxx.append(task.cc2 + StringUtils.valueOf(task.xx2));
                }
            }
        } else {
          if ((!task.xx.equals(task.xx2) && StringUtils.isNotEmpty(task.xx2))
              || (!task.cc.equals(task.cc2) && StringUtils.isNotEmpty(task.cc2))) {
            ccxx.append("，");
            ccxx.append(StringUtils.valueOf(task.cc2) + StringUtils.valueOf(task.xx2));
          }
        }
      } else if (StringUtils.isNotEmpty(task.xx2) || StringUtils.isNotEmpty(task.cc2)) {
        ccxx.append(StringUtils.valueOf(task.cc2)+StringUtils.valueOf(task.xx2));
      }
      tv_xxcc.setText(StringUtils.valueOf(StringUtils.valueOf(ccxx.toString())));
      // 箱数
      tv_suitcase_num.setText(StringUtils.valueOf(task.txsl + ""));
      // 箱期
      if ("QQCT".equals(task.txmt)) {
        tv_suitcase_wharf.setText("三期");
      } else if ("QQCTU".equals(task.txmt) || "QQCTUA".equals(task.txmt)) {
        tv_suitcase_wharf.setText("四期");
      } else if ("QQCTN".equals(task.txmt)) {
        tv_suitcase_wharf.setText("自动化");
      } else if ("QQCT2".equals(task.txmt)) {
        tv_suitcase_wharf.setText("二期");
      } else if ("QDYG".equals(task.txmt)) {
        tv_suitcase_wharf.setText("大港");
      }
      tv_assign_company.setText(StringUtils.valueOf(task.zpqy));
      // 要求到厂时间
      if (StringUtils.isNotEmpty(task.dcsj1)) {
        tv_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.dcsj1))));
      }
      if (StringUtils.isNotEmpty(task.zpsjsj)) {
        tv_assign_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.zpsjsj))));
      }
      if (StringUtils.isNotEmpty(task.jhsj)) {
        tv_activation_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.jhsj))));
      }
      // This time alone is also skipped when it parses to zero or less, so a stored 0 is not shown
      // as the epoch start.
      if (StringUtils.isNotEmpty(task.kcrgsj)&&Long.parseLong(task.kcrgsj)>0) {
        tv_intogate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.kcrgsj))));
      }
      if (StringUtils.isNotEmpty(task.kccgsj)) {
        tv_outgate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.kccgsj))));
      }
      if (StringUtils.isNotEmpty(task.ddsj1)) {
        tv_real_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.ddsj1))));
      }
      if (StringUtils.isNotEmpty(task.jssj)) {
        tv_finish_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
            new Date(Long.parseLong(task.jssj))));
      }
      tv_delivery_address.setText(StringUtils.valueOf(task.shdz1));
      tv_contact.setText(StringUtils.valueOf(task.shlxr1));
      tv_phonenum.setText(StringUtils.valueOf(task.shlxdh1));
      // An empty remark is shown as 无, so the field is never blank.
      if (StringUtils.isEmpty(task.shbz1)) {
        tv_delivery_remark.setText("无");
      } else {
        tv_delivery_remark.setText(StringUtils.valueOf(task.shbz1));
      }
      tv_back_station.setText(StringUtils.valueOf(task.czdm));
//      (0:未委托，1:已委托，2:已指派，3:已激活，4:已入闸，5:已拒提，6:已出闸7:到达目的地8:空箱返场站 9:已结束)
      String task_status = "";
      // rwzt1 takes precedence over rwzt2. When both are empty the method returns here, which
      // skips nothing else because the status label is the last view filled.
      if (StringUtils.isNotEmpty(task.rwzt1)) {
          task_status = task.rwzt1;
      } else if (StringUtils.isNotEmpty(task.rwzt2)) {
          task_status = task.rwzt2;
      } else {
          return;
      }
      // Codes outside 0 to 9 match no case and leave the label unchanged.
      switch (Integer.parseInt(task_status)) {
      case 0:
          tv_task_state.setText("未委托");
          break;
      case 1:
          tv_task_state.setText("已委托");
          break;
      case 2:
          tv_task_state.setText("已指派");
          break;
      case 3:
          tv_task_state.setText("已激活");
          break;
      case 4:
          tv_task_state.setText("已入闸");
          break;
      case 5:
          tv_task_state.setText("已拒提");
          break;
      case 6:
          tv_task_state.setText("已出闸");
          break;
      case 7:
          tv_task_state.setText("到达目的地");
          break;
      case 8:
          tv_task_state.setText("空箱返场站");
          break;
      case 9:
          tv_task_state.setText("已结束");
          break;
      }
    }
  }
}
