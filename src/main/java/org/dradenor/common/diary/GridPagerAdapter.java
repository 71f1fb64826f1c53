/*
 * Backs a ViewPager with a fixed list of ready-made GridViews, one per page. The page count is the
 * list size, and each grid serves both as the page view and as its key.
 */
package org.dradenor.common.diary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages over grids that are already built, one grid per page. The context is not needed.
 */
public class GridPagerAdapter extends PagerAdapter {

	private ArrayList<GridView> grids;

	public GridPagerAdapter(Context context, ArrayList<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public int getCount() {
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The grid object is returned as the key, so isViewFromObject's identity test matches it.
		// A view can have only one parent, so destroyItem removes it before it is shown again.
		container.addView(grids.get(position));
		return grids.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
