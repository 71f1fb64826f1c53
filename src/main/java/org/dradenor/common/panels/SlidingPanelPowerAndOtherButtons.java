/*
 * Plays the power panel show or hide animation whenever showPanel or hidePanel runs, then sets
 * visibility to match; a call made mid-animation simply restarts with the new animation.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.obsania.sope2.R;

// Panel that animates in and out when its visibility is toggled
public class SlidingPanelPowerAndOtherButtons extends RelativeLayout {

	private Animation showAnimation;
	private Animation hideAnimation;

	public SlidingPanelPowerAndOtherButtons(Context context) {
		super(context);
		initAnimations();
	}

	public SlidingPanelPowerAndOtherButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations(){
		this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.power_panel_show);
		this.hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.power_panel_hide);
	}

	public void hidePanel() {
		this.startAnimation(hideAnimation);
		// INVISIBLE rather than GONE keeps the panel's space in the layout, so siblings positioned
		// relative to it stay put while it is hidden.
		this.setVisibility(View.INVISIBLE);
	}

	public void showPanel() {
		this.startAnimation(showAnimation);
		this.setVisibility(View.VISIBLE);
	}
}
