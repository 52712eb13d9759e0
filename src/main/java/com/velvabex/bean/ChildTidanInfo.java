package com.velvabex.bean;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes its group and is observed by it. A group passes a Boolean to set this row, and a row
 * notifies with no argument.
 */
public class ChildTidanInfo extends Observable implements Observer,
		Serializable {

	public static final String DETAIL = "detail";

	public int id;
	
	public boolean isChecked;// 是否选中
	public int txsl;//通行数量
	public String tdh;// 提单号
	public String txmt;
	public String zpr;//装配人
	public String jhh;// 计划号
	public String sjlxdh;// 司机联系电话
	public String sjsfzh;// 司机身份证号
	public String yic;// 运输（卡车）企业
	public String khdm;// 客户代码
	public String shdw1;// 收货单位(委托人)
	public String shlxr1;// 收货联系人1
	public String shlxdh1;// 收货联系电话1
	public String shdz1;// 收货地址1
	public String shlxr2;// 收货联系人2
	public String shlxdh2;// 收货联系电话2
	public String shdz2;// 收货地址2
	public String shbz1;// 送货标注
	public String shbz2;// 收货标注

	/**
     * 调度时间
     */
    public String dcsj1;

    /**
     * 是否反馈车长,0-否、1-是
     */
    public String sffkcz1; //是否反馈车长1
    
    public String ddsj1;
    
	public String czdm1;

	public String ic;//空柜
	public String xh;//序号
	public String xx;//箱型
	public String cc;//重要信息1
	public String hc;//重要信息2
	public String cm;

	public String kccgsj;//空柜出港时间
	public String kcrgsj;//空柜入港时间

	public String kz; //空重
	//是否班轮预约
	public String sfyybz;
	public String lrsj;//录入时间
	public String wtr;
	public String nwm;//内外贸
	public String zpcph;//装配车牌号
	public String sfsy;

	public String kz2;
	public String xh2;//序号2
	public String cm2;
	/**
     * 重要信息1
     */
	public String cc2;
	/**
     * 重要信息2
     */
	public String hc2;

	public String xx2;//箱型2
	public String czdm2;

	public String wtryhm; //委托人员
	public String jtsj; //解锁时间
	public String jtr; //解锁人员
	public String zxwtqy; //最新委托区域
	public String zxwtsj; //最新委托时间
	public long zxyykssj; //最新预约开始时间
	public long zxyyjssj; //最新预约结束时间
	public String appointRecord; //预约记录
	public String rwzt1;
	public String rwzt2;//铁路任务状态
	public String shdw2;//铁路收货单位
	public String tdh2;//铁路TDH
	public String zpsjsj;//装拼实际时间
	
	public String price;
	
	public String nextAppoint; //T+1预约日期

	/**
	 * Maps the trade code: W gives 外贸 and N gives 内贸. Anything else, including null, gives an
	 * empty string.
	 */
	public String nwmCh() {
		if ("W".equals(this.nwm)) {
			return "外贸";
		}else if("N".equals(this.nwm)){
			return "内贸";
		}
		return "";
	}

	/**
	 * setChanged must come first, or notifyObservers sends nothing. The argument is null, so
	 * observers must recompute rather than read it.
	 */
	public void changeChecked() {
		isChecked = !isChecked;
		setChanged();
		notifyObservers();
	}

	@Override
	public void update(Observable o, Object arg) {
		// Ignores any non-Boolean argument and sends no notification back, so group and row never
		// loop.
		if (arg instanceof Boolean) {
			isChecked = (boolean) arg;
		}
	}


}
