/*
 * Serializable message built through its nested builder. newBuilder(type) fixes the type, clickId
 * and setObj optionally fill in the rest, and build copies the builder's three fields into a new
 * bean. Values never set stay 0 and null.
 */
package com.soltavan.home.vo;

import java.io.Serializable;

public class EventBusBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	/**
	 * Typed as Object, so serializing the bean requires the held value to be Serializable or null.
	 */
	private Object obj;
	private int clickId;

	/**
	 * Copies the builder's values at this moment, so later builder calls don't reach this bean.
	 * obj is shared by reference, not copied.
	 */
	public EventBusBean(EventBusBeanBuilder builder) {
		this.type = builder.type;
		this.obj = builder.obj;
		this.clickId = builder.clickId;
	}

	public int getClickId() {
		return clickId;
	}

	public void setClickId(int clickId) {
		this.clickId = clickId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public static EventBusBeanBuilder newBuilder(int type) {
		return new EventBusBeanBuilder(type);
	}

	public static class EventBusBeanBuilder {
		int type;
		Object obj;
		int clickId;

		public EventBusBeanBuilder(int type) {
			this.type = type;
		}

		public EventBusBeanBuilder clickId(int clickId) {
			this.clickId = clickId;
			return this;
		}

		public EventBusBeanBuilder setObj(Object obj) {
			this.obj = obj;
			return this;
		}

		public EventBusBean build() {
			return new EventBusBean(this);
		}
	}

}
