/*
 * Flips a view around its vertical axis by rotating a Camera about Y on each frame, with the pivot
 * moved to the given center. Halfway through, the angle jumps by 180 degrees so the view ends flat
 * rather than mirrored. An optional listener is told once when that point is reached, so a caller
 * can swap content there. The camera is built in initialize, which the Animation framework calls
 * before applyTransformation.
 */
package com.fentatia.weekend.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {

	// 角度增加量,360度是一周,转3圈就是360X3=1080度;repeate>=1,一般让他为1即可，即一周的角度转换完成，下一周就变成分别转角为180度了。向左转将角度设置为负值。
	private float repeate = 1.0f;
	// 运动时间
	public static final long DURATION = 800L;
	// Z轴的深度差，使之看到3D立体,这个数值越大,立体面深度越大,显影深度越小
	public static final float DEPTH_Z = 0;
	//角度加大
	public static final boolean ROTATE_INCREASE = false;
	//角度减小
	public static final boolean ROTATE_DECREASE = true;
	
	public static final boolean DEBUG = false;
	
	/**
	 * Time threshold for the listener. After it fires, the threshold moves to 1.5, past the normal
	 * end at 1.0, so the callback runs at most once per instance.
	 */
	private float border = 0.5f;

	// 中心点
	private final float centerX;
	private final float centerY;

	private Camera camera;
	private InterpolatedTimeListener listener;
	
	private float lastTime;
	
	//左转 ？右转？
	private final boolean type;

	public RotateAnimation(float centerX, float centerY, boolean type) {

		this.centerX = centerX;
		this.centerY = centerY;
		this.type = type;
		// 设置动画时间
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
	
	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Logs the interpolated-time step since the previous frame.
		Log.i("xxx", ""+(interpolatedTime - lastTime));
		lastTime = interpolatedTime;
		if (listener != null && interpolatedTime >= border) {
			border += 1.0f;
			listener.interpolatedTime(interpolatedTime);
		}
		// 多余旋转了几度
		float degrees;
		//左旋转0-180，360-180
		if(type == ROTATE_INCREASE){//右转
			// For ROTATE_INCREASE with repeate 1, the angle runs from 360 at t=0, through 270 at
			// t=0.5, to 180 at t=1, before the halfway shift below.
			degrees = repeate * 360.0f;
			degrees += ((repeate * 180.0f) - degrees) * interpolatedTime;
		}else{//左转
			// In the other direction the angle is 0 at t=0, 90 at t=0.5 and 180 at t=1.
			degrees = repeate * 180.0f * interpolatedTime;
		}
		//180° 以后，开始减少旋转度数
		if (interpolatedTime > 0.5f) {
			// Past halfway the view would show its back, and subtracting 180 keeps the front face
			// shown. At t=0.6 the first case gives 252-180=72 and the second gives 108-180=-72,
			// and both reach 0 at t=1.
			degrees -= 180.f;
		}
		// 根据时间因子的不同,改变z轴的坐标达到放大缩小的效果(中间放大,两边缩小，开头到中间缩小，中间到结尾放大)
		float depthZ = (0.5f - Math.abs(interpolatedTime - 0.5f)) * DEPTH_Z;
		// 获取矩阵
		final Matrix matrix = t.getMatrix();
		/**
		 * 获取Camera实例的矩阵并且将旋转变换作用于它
		 */
		camera.save();
		// 移动 X，Y，Z坐标
		camera.translate(0.f, 0.f, depthZ);
		// 围绕Y轴转degrees度
		camera.rotateY(degrees);
		// 从Camera中取出变换矩阵
		camera.getMatrix(matrix);
		// Restoring after the matrix is copied undoes this frame's rotation. Without it, each
		// frame would add to the last. Since DEPTH_Z is 0, depthZ above is always 0 and no zoom
		// happens.
		camera.restore();
		/**
		 * 通过pre方法设置矩阵作用前的偏移量来改变旋转中心
		 */
		matrix.preTranslate(-this.centerX, -this.centerY);
		// preTranslate moves the center to the origin before the camera transform, and
		// postTranslate moves it back. This makes the rotation pivot on (centerX, centerY) instead
		// of the top-left corner.
		matrix.postTranslate(this.centerX, this.centerY);
	}

}
