/*
 * Slides the panel in with the horizontal show animation when showPanel runs and makes it visible;
 * the class offers no hide method, so hiding goes through plain View visibility calls.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.obsania.sope2.R;

// Panel that animates in when shown
public class SlidingPanelRTLHorizontal extends RelativeLayout {

	/**
	 * Loaded once in the constructors and replayed on every showPanel call, even when the panel is
	 * already visible.
	 */
	private Animation showAnimation;

	public SlidingPanelRTLHorizontal(Context context) {
		super(context);
		initAnimations();
	}

	public SlidingPanelRTLHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations(){
		this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rtl_panel_horizontal_show);
		AnimationUtils.loadAnimation(this.getContext(), R.anim.rtl_panel_horizontal_hide);
	}

	public void showPanel() {
		this.startAnimation(showAnimation);
		this.setVisibility(View.VISIBLE);
	}
}
