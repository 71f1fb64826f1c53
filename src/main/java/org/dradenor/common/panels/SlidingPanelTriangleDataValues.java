/*
 * Plays the data values show or hide animation and sets visibility to match, using the animating
 * flag to drop any showPanel or hidePanel call made while an animation is still running.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.obsania.sope2.R;

// Panel that animates in and out when its visibility is toggled;
// requests made while an animation is running are ignored
public class SlidingPanelTriangleDataValues extends RelativeLayout {

	private Animation showAnimation;
	private Animation hideAnimation;

	public SlidingPanelTriangleDataValues(Context context) {
		super(context);
		initAnimations();
	}

	public SlidingPanelTriangleDataValues(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations(){
		this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.data_values_show);
		this.hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.data_values_hide);
	}
	/**
	 * Set when an animation starts and cleared only in onAnimationEnd, so a hide requested during
	 * a show is ignored rather than queued.
	 */
	private boolean animating = false;
	public void hidePanel() {
		if(!animating){
			animating = true;
			this.startAnimation(hideAnimation);
			this.setVisibility(View.INVISIBLE);
		}

	}

	public void showPanel() {
		if (!animating) {
			animating = true;
			this.startAnimation(showAnimation);
			this.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Clearing the flag after super lets the next show or hide request through once this
		// view's animation finishes.
		animating = false;
	}
}
