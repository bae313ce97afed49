/*
 * Wraps a View in a small fluent builder over ViewPropertyAnimator. putOn holds the view, animate
 * creates a DurXAnimator, and every setter returns that same builder. scale applies the starting
 * value to the view at once and animates both axes to the target. end installs a callback for when
 * the animation finishes. ViewPropertyAnimator starts by itself once properties are set, so there
 * is no start call.
 */
package com.daltalia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * 简单的 View 属性动画: DurX.putOn(view).animate().scale(1.5f, 1f).duration(300)
 */
public class DurX {
	private final View view;

	private DurX(View view) {
		this.view = view;
	}

	public static DurX putOn(View view) {
		return new DurX(view);
	}

	public DurXAnimator animate() {
		return new DurXAnimator(view);
	}

	public static class DurXAnimator {
		private final View view;
		private final ViewPropertyAnimator animator;

		DurXAnimator(View view) {
			this.view = view;
			// view.animate() hands back the view's own reusable animator, so clearing the listener
			// stops a callback left by an earlier end call from firing again.
			this.animator = view.animate().setListener(null);
		}

		public DurXAnimator interpolator(Interpolator interpolator) {
			animator.setInterpolator(interpolator);
			return this;
		}

		public DurXAnimator scale(float from, float to) {
			// The from value applies immediately, before the animation runs. For example,
			// scale(1.5f, 1f) jumps to 1.5x and then shrinks back to normal size.
			view.setScaleX(from);
			view.setScaleY(from);
			animator.scaleX(to).scaleY(to);
			return this;
		}

		public DurXAnimator duration(long duration) {
			animator.setDuration(duration);
			return this;
		}

		public DurXAnimator end(final Listeners.End end) {
			animator.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					end.onEnd();
				}
			});
			return this;
		}
	}

	public static class Listeners {
		public interface End {
			void onEnd();
		}
	}
}
