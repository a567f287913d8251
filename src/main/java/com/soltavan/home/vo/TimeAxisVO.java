/*
 * Declares a public class with no fields or methods, so it carries no data.
 */
package com.soltavan.home.vo;

public class TimeAxisVO {
}
