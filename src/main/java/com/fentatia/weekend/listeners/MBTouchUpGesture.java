/*
 * Turns vertical drags into a window translation through ViewScroll, then snaps the window open to
 * maxY or closed to 0 on release. A down records the press point and the current offset. Each move
 * decides once whether the drag is vertical, adds to sumDy and applies it with
 * setWindowTranslateY. Up or cancel picks the snap target from the offset and the last velocity.
 * Every touch is passed over while the scroll animation plays.
 */
package com.fentatia.weekend.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.fentatia.weekend.manager.ViewScroll;
import com.fentatia.weekend.widget.MBView;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;

public class MBTouchUpGesture implements View.OnTouchListener,
		MBView.OnTouchEventListener, OnTouchGestureListener {

	/**
	 * Speed, in the same per-second units as velocity, beyond which a release snaps in the fling
	 * direction whatever the offset.
	 */
	private final int SNAP_VELOCITY = 500;
	private ViewScroll scroll;

	private float downX, downY, originDownY, originDy;
	private long downTime;
	private long lastTime;
	private double velocity;
	private float sumDy;

	private boolean haveDown;
	private boolean intercept;
	private boolean actVertical;

	// true 越来越高 跟随手指;false 越拉越大
	private boolean follow;

	public MBTouchUpGesture(ViewScroll scroll, boolean follow) {
		this.scroll = scroll;
		this.follow = follow;
		init();
	}

	public MBTouchUpGesture(ViewScroll scroll) {
		this(scroll, true);
	}

	public MBTouchUpGesture init() {
		this.downX = 0;
		this.downY = 0;
		this.downTime = 0;
		this.lastTime = 0;
		this.velocity = 0;
		this.sumDy = 0;
		this.originDy = 0;
		haveDown = false;
		// intercept starts true so that moves are ignored until onDown has set the state.
		intercept = true;
		actVertical = false;
		return this;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = true;

		if (!scroll.isPlaying()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// originDownY keeps the real press point, while downY may be moved during the
				// drag.
				originDownY = downY = event.getY();
				downX = event.getX();
				downTime = System.currentTimeMillis();
				haveDown = true;

				consume = onDown(downX, downY, downTime);

				break;
			case MotionEvent.ACTION_UP:
				haveDown = false;
				consume = onUp(event.getX(), event.getY(),
						System.currentTimeMillis());
				break;

			case MotionEvent.ACTION_MOVE:

				if (haveDown && !intercept()) {
					consume = onTouch(event.getX() - downX, event.getY()
							- downY, System.currentTimeMillis() - downTime);
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				haveDown = false;

				consume = onUp(event.getX(), event.getY(),
						System.currentTimeMillis());

				break;

			default:

				break;
			}
		}

		return consume;

	}

	@Override
	public boolean intercept() {
		// Right after a down, actVertical is true, so this returns false and moves reach onTouch.
		// Once onTouch judges the drag horizontal, leaving intercept true and actVertical false,
		// the rest of the gesture is blocked.
		return scroll.isPlaying() || intercept && !actVertical;
	}

	@Override
	public boolean onDown(float downX, float downY, long time) {
		// Only presses below y 100 go through the direction test; a press in the top 100 px drags
		// vertically from the start.
		this.intercept = downY > 100;
		this.velocity = 0;

		this.sumDy = scroll.currY;
		// originDy is the offset minus the press y; downY is moved with it in non-follow mode.
		this.originDy = scroll.currY - downY;
		this.actVertical = true;
		this.lastTime = 0;

		return true;
	}

	@Override
	public boolean onTouch(float dx, float dy, long dTime) {

		boolean consume = false;

		// Example: dy 30 px and 20 ms since the previous move give 1000*30/20.1, about 1493. The
		// added .1 keeps equal times from dividing by zero.
		velocity = 1000f * dy / ((dTime - lastTime) + .1);
		lastTime = dTime;

		sumDy += dy;
		// The offset is clamped at 0, so the window never moves above its origin.
		sumDy = sumDy < 0 ? 0 : sumDy;

		// The direction is decided once, on the first move that shifts the offset by more than 0.9
		// px. A horizontal-to-vertical ratio above 1.7 marks the drag horizontal and restores
		// sumDy, so the window is not moved. Example: dx 40 against a change of 20 gives 40/20.1,
		// about 1.99, which is horizontal.
		if (intercept && actVertical && Math.abs(sumDy - scroll.currY) > .9) {

			actVertical = false;
			intercept = (Math.abs(dx) / (Math.abs(sumDy - scroll.currY) + .1)) > 1.7;

			if (intercept) {
				sumDy = scroll.currY;
				return consume;
			}
		}

		scroll.setWindowTranslateY((int) sumDy, 1);

		if (!follow) {
			downY = scroll.currY - originDy;
		} else {
			// In follow mode, downY moves by a quarter of any overshoot past maxY. Example: currY
			// 140 with maxY 100 shifts it by 10.
			if (scroll.currY > scroll.maxY) {
				downY = originDownY + calculate(scroll.currY - scroll.maxY);

			} else
				downY = originDownY;
		}

		return consume = intercept;
	}

	private int calculate(int distance) {
		return distance / 4;
	}

	@Override
	public boolean onUp(float upX, float upY, long time) {

		boolean consume = false;

		// An intercepted gesture is consumed on release without any animation.
		if (intercept) {
			consume = true;

		} else {
			final int nowY = scroll.currY;

			// In the lower half, the window opens if velocity exceeds 500 or exceeds the distance
			// to the midpoint plus 250. Example: maxY 400, nowY 100 and velocity 400 give 400 >
			// 350, so it opens.
			if (scroll.currY <= scroll.maxY / 2) {
				boolean goOpen = velocity > SNAP_VELOCITY;
				boolean goOpen2 = velocity > ((scroll.maxY / 2 - nowY) + 250);

				if (goOpen || goOpen2) {
					scroll.startTranslateYAnim(nowY, scroll.maxY,
							Math.abs(velocity), false,
							null);
				} else {
					scroll.startTranslateYAnim(nowY, 0, Math.abs(velocity),
							false, null);
				}

			} else {
				// In the upper half, the window closes when velocity is below -500 or below
				// (maxY/2 - nowY) - 250. At or beyond maxY it always snaps to maxY with speed 0.
				boolean goClose = velocity < -SNAP_VELOCITY;
				boolean goClose2 = velocity < ((scroll.maxY / 2 - nowY) - 250);

				if (scroll.currY < scroll.maxY && (goClose || goClose2)) {
					scroll.startTranslateYAnim(nowY, 0, Math.abs(velocity),
							false, null);
				} else {
					scroll.startTranslateYAnim(nowY, scroll.maxY,
							scroll.currY < scroll.maxY ? Math.abs(velocity) : 0,
							false, null);
				}
			}
		}
		return consume;
	}

	@Override
	public void onCancel(float x, float y, long time) {
		// Cancel takes the same path as release.
		onUp(x, y, time);
	}
}
