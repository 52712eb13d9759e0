/*
 * Serializable request payload carrying the acting user, txmIds and a khdm string.
 */
package com.velvabex.bean;

import java.io.Serializable;

public class AppSplitMergeAo implements Serializable {

	public String userid;
	public String username;
	public Integer[] txmIds;
	public String khdm;	//客户代码

}
