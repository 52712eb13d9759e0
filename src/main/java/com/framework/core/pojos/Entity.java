package com.framework.core.pojos;

import java.io.Serializable;
import java.util.Observable;

/**
 * 实体基类。JSON 键 "id" 经 setId 写入。
 * 继承 Observable，供分组/子项 bean（如 ValueGroupInfo、ValueChildInfo）互相通知勾选状态；
 * Observable 本身不可序列化，反序列化后观察者列表为空（由其无参构造重建），其余字段照常保留。
 */
public class Entity extends Observable implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
