/*
 * Runs one 0-to-1 reveal animation for either a chart series or a financial technical indicator.
 * An ObjectAnimator writes each frame's fraction into mAnimationValue through setAnimationValue.
 * The update listener then asks the owner to redraw through updateAnimation. For a series,
 * tooltips are closed and the data-marker view is hidden while the run plays, and the markers fade
 * back in once it completes. For an indicator, the end of the run marks its points as generated.
 * At the end of each run the animator is dropped, so the next animate call can start a new one.
 */
package com.evdevex.charts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

/**
 * <p>
 * An internal class Chart View to animate series.
 * </p>
 * */
class ChartAnimator {
	/**
	 * Current reveal fraction. It starts at 1, the fully shown end of the 0-to-1 range that each
	 * run sweeps through.
	 */
	float mAnimationValue = 1.0f;
	ValueAnimator.AnimatorUpdateListener mListener;
	/**
	 * Non-null only while a run is in progress. animate ignores calls until onAnimationEnd sets it
	 * back to null.
	 */
	ObjectAnimator mAnimator;
	private ChartSeries mSeries;
	private FinancialTechnicalIndicator mTechnicalIndicator;

	/**
	 * <p>
	 * Initializes ChartAnimator
	 * </p>
	 * 
	 * @param series
	 */
	ChartAnimator(ChartSeries series) {
		mSeries = series;
		if (mListener == null) {
			mListener = new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame hands control back to the series so it can redraw using the new
					// mAnimationValue.
					mSeries.updateAnimation();
				}
			};
		}
	}

	/**
	 * Initializes the ChartAnimator
	 * 
	 * @param technicalIndicator
	 */
	ChartAnimator(FinancialTechnicalIndicator technicalIndicator) {
		mTechnicalIndicator = technicalIndicator;
		if (mListener == null) {
			mListener = new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mTechnicalIndicator.updateAnimation();
				}
			};
		}
	}

	/**
	 * <p>
	 * Does the animation of the points in the corresponding period.
	 * </p>
	 * 
	 * @param duration
	 */
	void animate(int duration) {
		if (mAnimator == null) {
			// The property name is resolved by reflection to setAnimationValue and
			// getAnimationValue, so renaming those methods would stop the value from changing.
			mAnimator = ObjectAnimator.ofFloat(ChartAnimator.this, "animationValue", 0f, 1f);
			mAnimator.setDuration(duration);
			// Each constructor sets only one of these two owners, so only the matching listener
			// setup runs for a given animator.
			if (mSeries != null)
				animateSeries();
			if (mTechnicalIndicator != null)
				animateTechnicalIndicators();
			mAnimator.start();
		}
	}

	/**
	 * Animates the series
	 * */
	private void animateSeries() {
		// Hiding data marker while data points get added.
		if (mSeries.mDataMarkerRenderer != null && !(mSeries instanceof TriangularSeries)) {
			// Triangular series are excluded, so their markers stay visible for the whole run.
			mSeries.mDataMarkerRenderer.getView().setVisibility(View.INVISIBLE);
			mSeries.mDataMarkerRenderer.getView().invalidate();
		}

		mAnimator.addUpdateListener(mListener);
		// A factor of 0.9 eases out slightly less sharply than DecelerateInterpolator's default
		// factor of 1.
		mAnimator.setInterpolator(new DecelerateInterpolator(0.9f));
		mAnimator.addListener(new Animator.AnimatorListener() {
			/*
			 * @see
			 * android.animation.Animator.AnimatorListener#onAnimationRepeat(
			 * Animator)
			 */
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			/*
			 * @see
			 * android.animation.Animator.AnimatorListener#onAnimationCancel(
			 * Animator)
			 */
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			/*
			 * @see
			 * android.animation.Animator.AnimatorListener#onAnimationStart(android
			 * .animation.Animator)
			 */

			@Override
			public void onAnimationStart(Animator arg0) {
				// Every tooltip behavior attached to the chart is hidden without animation when
				// the run starts.
				for (ChartBehavior behaviors : mSeries.mArea.getBehaviors()) {
					if (behaviors instanceof ChartTooltipBehavior) {
						((ChartTooltipBehavior) behaviors).hide(false);
					}
				}
				// Hiding data marker while data points get added.
				if (mSeries.mDataMarkerRenderer != null && !(mSeries instanceof TriangularSeries)) {
					mSeries.mDataMarkerRenderer.getView().setVisibility(View.INVISIBLE);
					mSeries.mDataMarkerRenderer.getView().invalidate();
				}
			}

			/*
			 * @see android.animation.Animator.AnimatorListener#onAnimationEnd(
			 * android.animation.Animator)
			 */
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Showing dataMarker when points get added.
				if (mSeries.mDataMarkerRenderer != null && !(mSeries instanceof TriangularSeries)
						&& mAnimationValue >= 1) {
					// Android also calls onAnimationEnd after a cancel, and then mAnimationValue
					// is below 1; in that case the markers are not faded back in here.
					animateDataMarker();
				}

				// Clearing the listeners and the field stops further callbacks from this animator
				// and lets animate build a new one. Clearing the active flag tells the series the
				// run is over.
				mAnimator.getListeners().clear();
				mAnimator = null;
				mSeries.mIsAnimationActive = false;
			}
		});
	}

	/**
	 * Animates TechnicalIndicator
	 * */
	private void animateTechnicalIndicators() {
		mAnimator.addUpdateListener(mListener);
		mAnimator.setInterpolator(new DecelerateInterpolator(0.9f));
		mAnimator.addListener(new Animator.AnimatorListener() {
			/*
			 * @see
			 * android.animation.Animator.AnimatorListener#onAnimationStart(android
			 * .animation.Animator)
			 */
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			/*
			 * @see
			 * android.animation.Animator.AnimatorListener#onAnimationRepeat(
			 * Animator)
			 */
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			/*
			 * @see
			 * android.animation.Animator.AnimatorListener#onAnimationCancel(
			 * Animator)
			 */
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			/*
			 * @see android.animation.Animator.AnimatorListener#onAnimationEnd(
			 * android.animation.Animator)
			 */
			@Override
			public void onAnimationEnd(Animator arg0) {
				mAnimator.getListeners().clear();
				mAnimator = null;
				mTechnicalIndicator.mIsAnimationActive = false;
				// This is set on every end, whether the run finished or was cancelled.
				mTechnicalIndicator.mPointsGenerated = true;
			}
		});
	}

	/**
	 * Gets AnimationValue.
	 * 
	 * @return Float.
	 */
	public float getAnimationValue() {
		return mAnimationValue;
	}

	/**
	 * Sets AnimationValue.
	 * 
	 * @param value
	 */
	public void setAnimationValue(float value) {
		// The ObjectAnimator calls this on every frame with the interpolated fraction.
		mAnimationValue = value;
	}

	void animateDataMarker() {
		// The markers are made visible first and then play the fadein view animation loaded from
		// resources.
		mSeries.mDataMarkerRenderer.getView().setVisibility(View.VISIBLE);
		mSeries.mDataMarkerRenderer.getView().invalidate();
		final Animation animation = AnimationUtils.loadAnimation(mSeries.mArea.getContext(), R.anim.fadein);
		mSeries.mDataMarkerRenderer.getView().startAnimation(animation);
	}
}
