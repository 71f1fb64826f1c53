/*
 * Plays the keypad show or hide animation whenever showPanel or hidePanel runs, then sets
 * visibility to match; both constructors load the animations, so panels built in code and panels
 * inflated from XML act alike.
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
public class SlidingPanel extends RelativeLayout {

	private Animation showAnimation;
	private Animation hideAnimation;

	public SlidingPanel(Context context) {
		super(context);
		initAnimations();
	}

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations(){
		this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.keypad_show);
		this.hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.keypad_hide);
	}

	public void hidePanel() {
		// The animation starts before INVISIBLE is set because a child whose animation is running
		// is still drawn, so the hide plays out before the panel disappears.
		this.startAnimation(hideAnimation);
		this.setVisibility(View.INVISIBLE);
	}

	public void showPanel() {
		this.startAnimation(showAnimation);
		this.setVisibility(View.VISIBLE);
	}
}
