/*
 * Draws a row or column of small dot views, one per page, and highlights the dot of the current
 * page of a ViewPager or RecyclerView. The constructor reads sizes, drawables, animators,
 * orientation and gravity from XML attributes and fills in 5dp and resource defaults. rebuildDots
 * recreates every dot from the adapter's count, while selectPage and moveSelection move the
 * selected drawable and animations between two children by index. currentPosition is the shared
 * state that links these calls, and setViewPager and setupRecyclerView attach the listeners that
 * drive them.
 */
package com.video.downloader;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import cut.video.downloader.R;

import app.ui.PageIndicatorAdapterObserver;
import app.ui.PageIndicatorPageListener;
import app.ui.PageIndicatorScrollListener;

public class PageIndicator extends LinearLayout {
	/**
	 * Created once in the constructor; setViewPager removes this same instance before adding it,
	 * so repeated calls do not register it twice.
	 */
	public final ViewPager.OnPageChangeListener pageChangeListener;

	// Indicator width.
	public int dotWidth = -1;

	// Indicator height.
	public int dotHeight = -1;

	// Indicator margin.
	public int spacing = -1;

	// Animator resource id.
	public int animatorResId = R.anim.scale_with_alpha;

	/**
	 * The select animators play the animatorResId animation. The Immediate copies get a duration
	 * of 0 and are used by rebuildDots, so new dots jump straight to their final state.
	 */
	public Animator selectAnimator;
	public Animator selectImmediateAnimator;
	/**
	 * The deselect animators come from reverseAnimatorResId, or from the forward animation played
	 * backwards through ReverseInterpolator when that id is 0.
	 */
	public Animator deselectAnimator;
	public Animator deselectImmediateAnimator;

	// Animator reverse resource id.
	public int reverseAnimatorResId = 0;

	public int selectedDrawable = R.drawable.white_radius;

	public int unselectedDrawable = R.drawable.white_radius;

	public ViewPager viewPager;

	public RecyclerView recyclerView;

	/*
	 * Selected position.
	 */
	public int currentPosition = -1;

	/*
	 * Default indicator width.
	 */
	public int defaultDotWidth;

	/*
	 * Default indicator spacing.
	 */
	public int defaultSpacing;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageChangeListener = new PageIndicatorPageListener(this);

		// Getting attributes
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.PageIndicator);
			dotWidth = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_ci_width,
					-1);
			dotHeight = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_ci_height,
					-1);
			spacing = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_ci_margin,
					-1);

			animatorResId = typedArray.getResourceId(
					R.styleable.PageIndicator_ci_animator,
					R.anim.scale_with_alpha);
			reverseAnimatorResId = typedArray.getResourceId(
					R.styleable.PageIndicator_ci_animator_reverse, 0);

			selectedDrawable = typedArray.getResourceId(
					R.styleable.PageIndicator_ci_drawable,
					R.drawable.white_radius);
			// Falls back to selectedDrawable, so both states share one drawable unless
			// ci_drawable_unselected is set.
			unselectedDrawable = typedArray.getResourceId(
					R.styleable.PageIndicator_ci_drawable_unselected,
					selectedDrawable);

			int orientation = typedArray.getInt(R.styleable.PageIndicator_ci_orientation,
					-1);
			// Any value other than VERTICAL, including the -1 used when the attribute is absent,
			// gives HORIZONTAL.
			setOrientation(orientation != VERTICAL ? HORIZONTAL : VERTICAL);

			int gravity = typedArray.getInt(R.styleable.PageIndicator_ci_gravity, -1);
			// A negative value means the attribute is absent, so the dots are centered.
			setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

			typedArray.recycle();
		}

		// Default indicator width, height and spacing.
		dotWidth = dotWidth < 0 ? dpToPx(5) : dotWidth;
		dotHeight = dotHeight < 0 ? dpToPx(5) : dotHeight;
		spacing = spacing < 0 ? dpToPx(5) : spacing;

		// A 0 id falls back to the bundled animation. This must run before the animators below are
		// inflated from animatorResId.
		animatorResId = animatorResId == 0 ? R.anim.scale_with_alpha : animatorResId;

		selectAnimator = createDefaultAnimator(context);
		selectImmediateAnimator = createDefaultAnimator(context);
		// Only the copy is set to zero duration, so selectAnimator keeps the duration from the
		// resource.
		selectImmediateAnimator.setDuration(0);

		deselectAnimator = createReverseAnimator(context);
		deselectImmediateAnimator = createReverseAnimator(context);
		deselectImmediateAnimator.setDuration(0);

		selectedDrawable = selectedDrawable == 0 ? R.drawable.white_radius : selectedDrawable;
		unselectedDrawable = unselectedDrawable == 0 ? selectedDrawable : unselectedDrawable;

		// Saved so that rebuildDots can restore the configured sizes after it shrinks dotWidth and
		// spacing for a crowded RecyclerView.
		defaultSpacing = spacing;
		defaultDotWidth = dotWidth;

	}

	public static void refresh(PageIndicator indicator) {
		indicator.rebuildDots();
	}

	public static ViewPager getViewPager(PageIndicator indicator) {
		return indicator.viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Without an adapter, only the pager reference is stored and no dots are built.
		if (this.viewPager != null && this.viewPager.getAdapter() != null) {
			// Reset to -1 so that every rebuilt dot starts unselected; the listener is then told
			// the pager's current item.
			currentPosition = -1;
			rebuildDots();
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
			this.viewPager.addOnPageChangeListener(pageChangeListener);
			pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
		}
	}

	public void setupRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// The adapter must already be set, because its observer is registered right away. The dots
		// themselves are not built by this method.
		recyclerView.addOnScrollListener(new PageIndicatorScrollListener(this));
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		PageIndicatorAdapterObserver observer = new PageIndicatorAdapterObserver(this);
		adapter.registerAdapterDataObserver(observer);
	}

	/**
	 * Changes currentPosition without touching any dot view and returns the same position.
	 */
	public static int setCurrentPosition(PageIndicator indicator, int position) {
		indicator.currentPosition = position;
		return position;
	}

	public final Animator createDefaultAnimator(Context context) {
		return AnimatorInflater.loadAnimator(context, animatorResId);
	}

	public final Animator createReverseAnimator(Context context) {
		Animator animator;
		if (reverseAnimatorResId != 0) {
			animator = AnimatorInflater.loadAnimator(context, reverseAnimatorResId);
		} else {
			animator = AnimatorInflater.loadAnimator(context, animatorResId);
			animator.setInterpolator(new ReverseInterpolator());
		}
		return animator;
	}

	/**
	 * A running animation is first ended so that its old target is left in its final state before
	 * the animator is retargeted. The previously selected child, if there is one, gets the
	 * unselected drawable and the deselect animation; the child at position gets the selected
	 * drawable and the select animation. A position with no child only updates currentPosition.
	 */
	public void selectPage(int position) {
		if (deselectAnimator.isRunning()) {
			deselectAnimator.end();
			deselectAnimator.cancel();
		}

		if (selectAnimator.isRunning()) {
			selectAnimator.end();
			selectAnimator.cancel();
		}

		if (currentPosition >= 0) {
			View currentView = getChildAt(currentPosition);
			if (currentView != null) {
				currentView.setBackgroundResource(unselectedDrawable);
				deselectAnimator.setTarget(currentView);
				deselectAnimator.start();
			}
		}

		View selectedView = getChildAt(position);
		if (selectedView != null) {
			selectedView.setBackgroundResource(selectedDrawable);
			selectAnimator.setTarget(selectedView);
			selectAnimator.start();
		}

		currentPosition = position;
	}

	/**
	 * The count comes from the RecyclerView adapter. If a pager is also set, its count overwrites
	 * that value because it is read second. A RecyclerView with 0 or 1 items, a null pager adapter
	 * or a pager with no pages leaves the layout empty. The dot at currentPosition gets the
	 * selected drawable and the others the unselected one, each through the zero-duration
	 * animators.
	 */
	public final void rebuildDots() {
		removeAllViews();
		int count = 0;

		if (recyclerView != null) {
			count = recyclerView.getAdapter().getItemCount();
			if (count <= 1) {
				return;
			}
			// Shrinks the dots when they would not fit into the view.
			if (getWidth() > 0 && (defaultSpacing * 2 + defaultDotWidth - 1) * count > getWidth()) {
				dotWidth = getWidth() / (count * 3);
				spacing = dotWidth;
			} else {
				dotWidth = defaultDotWidth;
				spacing = defaultSpacing;
			}
		}
		if (viewPager != null) {
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter == null) {
				return;
			}
			count = adapter.getCount();
			if (count <= 0) {
				return;
			}
		}

		int orientation = getOrientation();
		for (int i = 0; i < count; i++) {
			if (currentPosition == i) {
				addDot(orientation, selectedDrawable, selectImmediateAnimator);
			} else {
				addDot(orientation, unselectedDrawable, deselectImmediateAnimator);
			}
		}
	}

	/**
	 * The given animator is shared by all dots and is retargeted to each new one, so a running
	 * animation is ended first. Margins are set on both sides along the orientation, so
	 * neighbouring dots end up 2*spacing apart.
	 */
	public final void addDot(int orientation, int drawableId, Animator animator) {
		if (animator.isRunning()) {
			animator.end();
			animator.cancel();
		}

		View dot = new View(getContext());
		dot.setBackgroundResource(drawableId);
		addView(dot, dotWidth, dotHeight);
		LayoutParams lp = (LayoutParams) dot.getLayoutParams();
		if (orientation == HORIZONTAL) {
			lp.rightMargin = lp.leftMargin = spacing;
		} else {
			lp.bottomMargin = lp.topMargin = spacing;
		}
		dot.setLayoutParams(lp);

		animator.setTarget(dot);
		animator.start();
	}

	/**
	 * Rounds to the nearest pixel: at density 2.625, 5dp gives (int)(13.125 + 0.5) = 13.
	 */
	public int dpToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Maps t to |1 - t| so that the forward animation plays from its end back to its start; for
	 * example, 0.25 becomes 0.75.
	 */
	private class ReverseInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			return Math.abs(1.0f - input);
		}
	}

	/**
	 * Runs the same steps as selectPage but leaves currentPosition unchanged, so the next call
	 * again deselects the original child instead of the one at position.
	 */
	public void moveSelection(int position) {
		if (deselectAnimator.isRunning()) {
			deselectAnimator.end();
			deselectAnimator.cancel();
		}

		if (selectAnimator.isRunning()) {
			selectAnimator.end();
			selectAnimator.cancel();
		}

		if (currentPosition >= 0) {
			View currentView = getChildAt(currentPosition);
			if (currentView != null) {
				currentView.setBackgroundResource(unselectedDrawable);
				deselectAnimator.setTarget(currentView);
				deselectAnimator.start();
			}
		}

		View selectedView = getChildAt(position);
		if (selectedView != null) {
			selectedView.setBackgroundResource(selectedDrawable);
			selectAnimator.setTarget(selectedView);
			selectAnimator.start();
		}
	}
}
