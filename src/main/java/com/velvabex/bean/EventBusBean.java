/*
 * Event object whose only payload is a Class, set by the constructor.
 */
package com.velvabex.bean;

public class EventBusBean {

    public Class mClass;

    public EventBusBean(Class cls){
        mClass=cls;
    }
}
