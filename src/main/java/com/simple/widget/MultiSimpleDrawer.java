/*
 * Lays out a handle and a content child from one progress value between 0 and 1. onLayout places
 * both from it, setProgress stores it and requests a new layout, and either the ValueAnimator or
 * toggle drives it. mOpened changes only in finish, after an animation runs to its end or an
 * instant toggle, so isOpened reports the settled state, not the state mid-slide.
 */
package com.simple.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.simple.fatecall.R;

/**
 * A drawer that slides its content in from any of the four edges. The handle stays at that edge
 * while the drawer is closed and rides on the content's leading edge while it opens.
 *
 * Attributes: direction (topToBottom, bottomToTop, leftToRight, rightToLeft), handle and content
 * (ids of two children), topOffset (room left free at the far edge when open), bottomOffset (how
 * far the closed handle sits in from its edge), allowSingleTap and animateOnClick (a tap on the
 * handle toggles the drawer, animated or at once).
 */
public class MultiSimpleDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	private static final int TOP_TO_BOTTOM = 0;
	private static final int BOTTOM_TO_TOP = 1;
	private static final int LEFT_TO_RIGHT = 2;
	private static final int RIGHT_TO_LEFT = 3;
	private static final int ANIMATION_DURATION = 250;

	private final int mDirection;
	private final int mHandleId;
	private final int mContentId;
	private final int mTopOffset;
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;

	private View mHandle;
	private View mContent;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private ValueAnimator mAnimator;
	private boolean mOpened = false;
	/** 0 when closed, 1 when open. */
	private float mProgress = 0f;

	public MultiSimpleDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are topToBottom, both offsets 0, and tap toggling on and animated.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiSimpleDrawer);
		mDirection = a.getInt(R.styleable.MultiSimpleDrawer_direction, TOP_TO_BOTTOM);
		mHandleId = a.getResourceId(R.styleable.MultiSimpleDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiSimpleDrawer_content, 0);
		mTopOffset = a.getDimensionPixelSize(R.styleable.MultiSimpleDrawer_topOffset, 0);
		mBottomOffset = a.getDimensionPixelSize(R.styleable.MultiSimpleDrawer_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiSimpleDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiSimpleDrawer_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The content starts hidden, matching progress 0, until setProgress is first called with a
		// value above 0.
		mContent.setVisibility(INVISIBLE);
		mHandle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener consumes every handle event and acts only on ACTION_UP, so a tap
				// toggles the drawer and a drag on the handle does not move it.
				if (event.getAction() == MotionEvent.ACTION_UP && mAllowSingleTap) {
					if (mAnimateOnClick) {
						animateToggle();
					} else {
						toggle();
					}
				}
				return true;
			}
		});
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void animateOpen() {
		animateTo(1f);
	}

	public void animateClose() {
		animateTo(0f);
	}

	private void animateToggle() {
		if (mOpened) {
			animateClose();
		} else {
			animateOpen();
		}
	}

	private void toggle() {
		// finish(!mOpened) reads the old state, so it records the new one.
		setProgress(mOpened ? 0f : 1f);
		finish(!mOpened);
	}

	private void animateTo(final float target) {
		// Cancelling the running animator first makes a reversal start from the current mProgress,
		// so the slide turns back from where it is.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// This flag belongs to this animator alone. A cancel is followed by an end callback,
			// and only a run that was not cancelled may record the new state and call the open
			// listener.
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled) {
					// Exact comparison holds because the target is only ever the literal 1f or 0f.
					finish(target == 1f);
				}
			}
		});
		mAnimator.start();
	}

	private void finish(boolean opened) {
		mAnimator = null;
		mOpened = opened;
		// The open listener fires on every settle to open, the instant toggle included, and never
		// on close.
		if (opened && mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	private void setProgress(float progress) {
		mProgress = progress;
		mContent.setVisibility(progress > 0f ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	private boolean isVertical() {
		return mDirection == TOP_TO_BOTTOM || mDirection == BOTTOM_TO_TOP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The handle is measured with the drawer's own specs, and its measured size sets the
		// content's length below.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		// The content fills the length left beside the handle and the top offset.
		if (isVertical()) {
			// Height 800, a 60-pixel handle and topOffset 40 give content 700 pixels tall; the
			// length never goes below 0.
			int length = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY));
		} else {
			int length = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleW = mHandle.getMeasuredWidth();
		int handleH = mHandle.getMeasuredHeight();
		int contentW = mContent.getMeasuredWidth();
		int contentH = mContent.getMeasuredHeight();
		int contentLength = isVertical() ? contentH : contentW;
		// Distance of the handle's near edge from the drawer's edge, growing as the drawer opens.
		int travel = Math.round(mProgress * contentLength + (1 - mProgress) * mBottomOffset);
		// With content 700 and bottomOffset 20, progress 0 puts the handle 20 pixels in from its
		// edge, 0.5 puts it at 360, and 1 puts it at 700 with the whole content showing.
		switch (mDirection) {
		// The handle sits travel pixels above the bottom, and the content hangs below it, so only
		// the content's top travel pixels fall inside the drawer.
		case BOTTOM_TO_TOP:
			mHandle.layout((width - handleW) / 2, height - travel - handleH, (width + handleW) / 2, height - travel);
			mContent.layout(0, height - travel, contentW, height - travel + contentH);
			break;
		case LEFT_TO_RIGHT:
			mHandle.layout(travel, (height - handleH) / 2, travel + handleW, (height + handleH) / 2);
			// The content's right edge is at travel, so the content enters from the left edge as
			// travel grows.
			mContent.layout(travel - contentW, 0, travel, contentH);
			break;
		case RIGHT_TO_LEFT:
			mHandle.layout(width - travel - handleW, (height - handleH) / 2, width - travel, (height + handleH) / 2);
			mContent.layout(width - travel, 0, width - travel + contentW, contentH);
			break;
		default:
			// TOP_TO_BOTTOM and any unknown direction: the handle's top is at travel and the
			// content ends just above it.
			mHandle.layout((width - handleW) / 2, travel, (width + handleW) / 2, travel + handleH);
			mContent.layout(0, travel - contentH, contentW, travel);
			break;
		}
	}
}
