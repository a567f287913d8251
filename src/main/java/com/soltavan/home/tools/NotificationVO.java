/*
 * Wraps one arbitrary payload object in a Serializable holder; serializing it works only if that
 * payload is serializable or null.
 */
package com.soltavan.home.tools;

import java.io.Serializable;

public class NotificationVO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Object paramObj;

	public Object getParamObj() {
		return paramObj;
	}

	public void setParamObj(Object paramObj) {
		this.paramObj = paramObj;
	}

	public NotificationVO(Object paramObj) {
		super();
		this.paramObj = paramObj;
	}

}
