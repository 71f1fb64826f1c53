/*
 * Plays the control panel show or hide animation whenever showPanel or hidePanel runs, then sets
 * visibility to match; the animations are loaded once in the constructors and reused on every
 * call.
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
public class SlidingPanelControlButtons extends RelativeLayout {

	private Animation showAnimation;
	private Animation hideAnimation;

	public SlidingPanelControlButtons(Context context) {
		super(context);
		initAnimations();
	}

	public SlidingPanelControlButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations(){
		this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.control_panel_show);
		this.hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.control_panel_hide);
	}

	public void hidePanel() {
		// The hide animation starts before INVISIBLE is set, since a child whose animation is
		// running is still drawn, so the slide out stays visible while it runs.
		this.startAnimation(hideAnimation);
		this.setVisibility(View.INVISIBLE);
	}

	public void showPanel() {
		this.startAnimation(showAnimation);
		this.setVisibility(View.VISIBLE);
	}
}
