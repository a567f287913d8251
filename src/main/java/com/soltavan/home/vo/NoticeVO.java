package com.soltavan.home.vo;

import java.io.Serializable;

/**
 * Serializable type with no fields of its own, only its version id.
 */
public class NoticeVO implements Serializable {

	private static final long serialVersionUID = 1L;
}
