/*
 * Holds settings for an image view: layout params, a shadow color kept in its enum, and a
 * rectangle or circle shape, which default to no shadow and rectangle.
 */
package com.fentatia.weekend.features;

import android.graphics.Color;
import android.view.ViewGroup;

import com.fentatia.weekend.widget.TImageView;

public class ImageViewFeature extends AbsFeature<TImageView> {


	public ViewGroup.LayoutParams params;

	public TImageShadow ft_Shadow;// 阴影

	public TImageType ft_Type;// 类型


	public enum TImageType {
		RECT_IMAGE,
		CIRCLE_IMAGE
	}

	{
		ft_Shadow = TImageShadow.NO_SHADOW;
		ft_Type = TImageType.RECT_IMAGE;
	}


	@Override
	public String getFeatureType() {
		// The type key is the simple class name of TImageView.
		return TImageView.class.getSimpleName();
	}


	/**
	 * 布局特征,阴影的颜色
	 */
	public enum TImageShadow {
		NO_SHADOW(0),
		/**
		 * Both shadow colors use alpha 100 of 255; NO_SHADOW stores 0.
		 */
		ALPHA_BLACK(Color.argb(100, 0, 0, 0)),
		ALPHA_WHITE(Color.argb(100, 255, 255, 255)),;

		int color;

		TImageShadow(int color) {
			this.color = color;
		}

		public int Shadow() {
			return color;
		}
	}
}
