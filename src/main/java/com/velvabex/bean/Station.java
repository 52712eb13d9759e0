/*
 * Entity subclass naming a station by its stationCode and cnName strings.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class Station extends Entity {
	public String stationCode;
	public String cnName;

}
