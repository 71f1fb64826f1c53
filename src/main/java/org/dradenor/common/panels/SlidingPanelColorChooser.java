/*
 * Shows or hides the panel by setting its visibility alone; showPanel and hidePanel start no
 * animation, so each change takes effect at once.
 */
package org.dradenor.common.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.obsania.sope2.R;

// Panel whose visibility is toggled without running the loaded animations
public class SlidingPanelColorChooser extends RelativeLayout {

	public SlidingPanelColorChooser(Context context) {
		super(context);
		initAnimations();
	}

	public SlidingPanelColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations(){
		AnimationUtils.loadAnimation(this.getContext(), R.anim.colors_panel_show_vert);
		AnimationUtils.loadAnimation(this.getContext(), R.anim.colors_panel_hide_vert);
	}

	public void hidePanel() {
		// INVISIBLE rather than GONE keeps the panel's space in the layout, so sibling views do
		// not shift when it hides.
		this.setVisibility(View.INVISIBLE);
	}

	public void showPanel() {
		this.setVisibility(View.VISIBLE);
	}
}
