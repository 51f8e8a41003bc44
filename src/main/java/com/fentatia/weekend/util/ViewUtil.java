/*
 * Switches a screen among status panels found by id inside one container view (loading, empty,
 * network error, exception and an optional no-location panel), and adds helpers for the panels'
 * text and icon, for activity transition animations and for typed view lookup. Each status method
 * shows at most one panel and hides the rest, except statusCity, which only adds the empty panel
 * and its other_city child. The container must hold the four required panels, since only
 * status_no_location and the inner children are null-checked.
 */
package com.fentatia.weekend.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;

public class ViewUtil {

	/**
	 * A null container is ignored, as in every status method here; a container missing one of the
	 * four required panel ids throws NullPointerException at that lookup.
	 */
	public static void statusLoading(View view) {
		if (view != null) {
			view.findViewById(R.id.status_loading).setVisibility(View.VISIBLE);
			view.findViewById(R.id.status_empty).setVisibility(View.GONE);
			view.findViewById(R.id.status_network_error).setVisibility(View.GONE);
			view.findViewById(R.id.status_exception).setVisibility(View.GONE);
			if (view.findViewById(R.id.status_no_location) != null) {
				view.findViewById(R.id.status_no_location).setVisibility(View.GONE);
			}
		}
	}

	public static void statusEmpty(View view) {
		if (view != null) {
			view.findViewById(R.id.status_loading).setVisibility(View.GONE);
			view.findViewById(R.id.status_empty).setVisibility(View.VISIBLE);
			// Hides the other_city child of the empty panel, so a hint shown earlier by statusCity
			// does not carry over into a plain empty state.
			if (view.findViewById(R.id.status_empty).findViewById(R.id.other_city) != null) {
				view.findViewById(R.id.status_empty).findViewById(R.id.other_city).setVisibility(View.GONE);
			}
			view.findViewById(R.id.status_network_error).setVisibility(View.GONE);
			view.findViewById(R.id.status_exception).setVisibility(View.GONE);
			if (view.findViewById(R.id.status_no_location) != null) {
				view.findViewById(R.id.status_no_location).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up empty_str inside status_empty; a missing text view is skipped, but status_empty
	 * itself must exist. setEmptyIcon follows the same rule for empty_icon.
	 */
	public static void setEmptyStr(View view, String str) {
		if (view != null) {
			TextView emptyStr = (TextView) view.findViewById(R.id.status_empty).findViewById(R.id.empty_str);
			if (emptyStr != null) {
				emptyStr.setText(str);
			}
		}
	}

	public static void setEmptyIcon(View view, int resid) {
		if (view != null) {
			ImageView imageView = (ImageView) view.findViewById(R.id.status_empty).findViewById(R.id.empty_icon);
			if (imageView != null) {
				imageView.setImageResource(resid);
			}
		}
	}

	/**
	 * No null checks here: the view, status_loading and its load_text child must all exist.
	 */
	public static void setLoadText(View view,String text){
		TextView loadText=(TextView)view.findViewById(R.id.status_loading).findViewById(R.id.load_text);
		loadText.setText(text);
	}
	
	/**
	 * Leaves the loading and error panels as they were, and other_city must exist inside
	 * status_empty.
	 */
	public static void statusCity(View view) {
		if (view != null) {
			view.findViewById(R.id.status_empty).setVisibility(View.VISIBLE);
			view.findViewById(R.id.status_empty).findViewById(R.id.other_city).setVisibility(View.VISIBLE);
		}
	}

	public static void statusNetworkError(View view) {
		if (view != null) {
			view.findViewById(R.id.status_loading).setVisibility(View.GONE);
			view.findViewById(R.id.status_empty).setVisibility(View.GONE);
			view.findViewById(R.id.status_network_error).setVisibility(View.VISIBLE);
			view.findViewById(R.id.status_exception).setVisibility(View.GONE);
			if (view.findViewById(R.id.status_no_location) != null) {
				view.findViewById(R.id.status_no_location).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides every panel, including no-location when the layout has one.
	 */
	public static void statusFinish(View view) {
		if (view != null) {
			view.findViewById(R.id.status_loading).setVisibility(View.GONE);
			view.findViewById(R.id.status_empty).setVisibility(View.GONE);
			view.findViewById(R.id.status_network_error).setVisibility(View.GONE);
			view.findViewById(R.id.status_exception).setVisibility(View.GONE);
			if (view.findViewById(R.id.status_no_location) != null) {
				view.findViewById(R.id.status_no_location).setVisibility(View.GONE);
			}
		}
	}

	public static void statusException(View view) {
		if (view != null) {
			view.findViewById(R.id.status_loading).setVisibility(View.GONE);
			view.findViewById(R.id.status_empty).setVisibility(View.GONE);
			view.findViewById(R.id.status_network_error).setVisibility(View.GONE);
			view.findViewById(R.id.status_exception).setVisibility(View.VISIBLE);
			if (view.findViewById(R.id.status_no_location) != null) {
				view.findViewById(R.id.status_no_location).setVisibility(View.GONE);
			}
		}
	}
	
	public static void statusNoLocation(View view) {
		if (view != null) {
			view.findViewById(R.id.status_loading).setVisibility(View.GONE);
			view.findViewById(R.id.status_empty).setVisibility(View.GONE);
			view.findViewById(R.id.status_network_error).setVisibility(View.GONE);
			view.findViewById(R.id.status_exception).setVisibility(View.GONE);
			// If the layout has no status_no_location panel, this ends in the same state as
			// statusFinish.
			if (view.findViewById(R.id.status_no_location) != null) {
				view.findViewById(R.id.status_no_location).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Each transition helper takes effect only when called right after startActivity or finish on
	 * that activity; the first resource animates the incoming activity, the second the outgoing
	 * one.
	 */
	public static void setEnterTransition(Activity act) {
		act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public static void setEnterFade(Activity act) {
		act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static void setReturnTransition(Activity act) {
		act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public static void setDownToUpTransition(Activity act) {
		act.overridePendingTransition(R.anim.translate_down_to_up, R.anim.scale_out);
	}

	public static void setUpToDownTransition(Activity act) {
		act.overridePendingTransition(R.anim.scale_in, R.anim.translate_up_to_down);
	}
	
	public static void setDownToUpTransition2(Activity act) {
		act.overridePendingTransition(R.anim.no_anim, R.anim.translate_down_to_up2);
	}
	
	public static void setUpToDownTransition2(Activity act) {
		act.overridePendingTransition(R.anim.translate_up_to_down2, R.anim.no_anim);
	}
	
	/**
	 * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
	 * assigned, e.g. TextView t = bindView(root, id) on an ImageView id.
	 */
	@SuppressWarnings("unchecked")
	public static<T> T bindView(View v,int id){
		return (T)v.findViewById(id);
	}
}
