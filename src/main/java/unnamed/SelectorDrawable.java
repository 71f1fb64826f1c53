/*
 * Stateful drawable that shows the first child whose state set matches the current view state,
 * like a selector. SelectorState holds the children together with a stateSets array kept parallel
 * to them by addStateSet and growArray. onStateChange looks up the matching index and selects that
 * child. Copies made through the constant state share the stateSets array until mutate() gives an
 * instance its own copy.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.AttributeSet;
import android.util.StateSet;

@SuppressWarnings("WeakerAccess")
class SelectorDrawable extends DrawableContainer
{
	private boolean mutated;
	private SelectorState selectorState;

    /**
     * With a null state no constant state is set, so selectorState stays null.
     */
    SelectorDrawable(SelectorState state)
	{
		super();
		if (state != null)
		{
			setConstantState(state);
		}
	}

	/**
	 * Wraps the given state in a new SelectorState that shares its arrays, then selects the child
	 * for the current state right away.
	 */
	SelectorDrawable(SelectorState state, Resources res)
	{
		super();
		setConstantState(new SelectorState(state, this, res));
		onStateChange(getState());
	}

	SelectorState createConstantState()
	{
        return new SelectorState(selectorState,this,null);
	}

	@Override
	protected void setConstantState(DrawableContainerState state)
	{
		super.setConstantState(state);
		if (state instanceof SelectorState)
		{
			selectorState = (SelectorState) state;
		}
	}

	@Override
	public void applyTheme(Resources.Theme t)
	{
		super.applyTheme(t);
		onStateChange(getState());
	}

	@Override
	public boolean isStateful()
	{
		return true;
	}

	@Override
	public Drawable mutate()
	{
		// Clones the state sets only once, and only when the container's own mutate returns this,
		// so later changes to this instance do not reach others sharing the original state.
		if (!mutated && super.mutate() == this)
		{
			selectorState.cloneStateSets();
			mutated = true;
		}
		return this;
	}

	@Override
	protected boolean onStateChange(int[] stateSet)
	{
		boolean changed = super.onStateChange(stateSet);
		// Takes the first matching index in child order, so earlier entries win; when nothing
		// matches, it falls back to the entry matching the wildcard state, and -1 selects no
		// child.
		int idx = selectorState.findStateIndex(stateSet);
		if (idx < 0)
		{
			idx = selectorState.findStateIndex(StateSet.WILD_CARD);
		}
		if (selectDrawable(idx))
		{
			return true;
		}
		return changed;
	}

	/**
	 * Turns the item attributes into a state spec: id, drawable and attributes without a resource
	 * ID (0) are skipped. Every other attribute adds its ID when true or its negated ID when
	 * false; state_pressed=true with state_enabled=false gives [pressed, -enabled].
	 */
	int[] parseStateSet(AttributeSet attributeSet)
	{
		int descendingDepth = attributeSet.getAttributeCount();
		int j = 0;
		int[] stateSet = new int[descendingDepth];

		for (int i = 0; i < descendingDepth; ++i)
		{
			int stateResId = attributeSet.getAttributeNameResource(i);
			switch (stateResId)
			{
				case 0:
				case android.R.attr.id:
				case android.R.attr.drawable:
					break;
				default:
					stateSet[j++] = attributeSet.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
			}
		}
		// Drops the unused tail slots that skipped attributes left in the array.
		return StateSet.trimStateSet(stateSet, j);
	}

	static class SelectorState extends DrawableContainer.DrawableContainerState
	{
		/**
		 * Indexed like the children: stateSets[i] is the spec for child i.
		 */
		int[][] stateSets;

		SelectorState(SelectorState orig, SelectorDrawable owner, Resources res)
		{
			super(orig, owner, res);
			if (orig != null)
			{
				// Shares the same array object with the original; cloneStateSets separates them.
				stateSets = orig.stateSets;
			}
			else
			{
				stateSets = new int[getChildren().length][];
			}
		}

		int findStateIndex(int[] stateSet)
		{
			int[][] stateSets = this.stateSets;
			int N = getChildCount();
			for (int i = 0; i < N; i++)
			{
				if (StateSet.stateSetMatches(stateSets[i], stateSet))
				{
					return i;
				}
			}
			return -1;
		}

        @Override
        public Drawable newDrawable()
        {
            return new SelectorDrawable(this,null);
        }
        @Override
        public Drawable newDrawable(Resources res)
        {
            return new SelectorDrawable(this,res);
        }


		/**
		 * addChild returns the new child's index, and may first call growArray, so stateSets has
		 * room at pos.
		 */
		int addStateSet(int[] stateSet, Drawable drawable)
		{
			int pos = addChild(drawable);
			stateSets[pos] = stateSet;
			return pos;
		}


		@Override
		public void growArray(int oldSize, int newSize)
		{
			super.growArray(oldSize, newSize);
			int[][] newStateSets = new int[newSize][];
			// Copies the old entries so specs stay paired with their children after the container
			// enlarges its arrays.
			System.arraycopy(stateSets, 0, newStateSets, 0, oldSize);
			stateSets = newStateSets;
		}

		void cloneStateSets()
		{
			// Copies every inner array as well as the outer one; null entries stay null.
			int[][] clone = new int[stateSets.length][];
			for (int i = stateSets.length - 1; i >= 0; --i)
			{
				clone[i] = stateSets[i] != null ? stateSets[i].clone() : null;
			}
			stateSets = clone;
		}
	}
	
}
