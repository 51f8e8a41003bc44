/*
 * Base for view feature descriptors; each subclass reports a type string.
 */
package com.fentatia.weekend.features;

public abstract class AbsFeature<T> {
	/**
	 * 【必须覆写】 返回Feature的类型
	 */
	public abstract String getFeatureType();
}
