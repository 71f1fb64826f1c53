package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Parcelable snapshot of a fragment's class, ids and flags, used to rebuild the fragment later.
 */
final class FragmentState implements Parcelable
{

    final String className;
    final int fragmentId;
    final boolean fromLayout;
    final int containerId;
    final int tag;
    final String targetWho;
    final boolean retainInstance;
    final boolean detached;
    final Bundle arguments;
    final boolean hidden;

    Fragment fragment;
    Bundle savedState;

    /**
     * Copies the arguments reference, not the bundle. savedState is left null here.
     */
    FragmentState(Fragment frag)
    {
        className = frag.getClass().getName();
        fragmentId = frag.fragmentId;
        fromLayout = frag.fromLayout;
        containerId = frag.containerId;
        tag = frag.tag;
        targetWho = frag.targetWho;
        hidden = frag.hidden;
        detached = frag.detached;
        arguments = frag.arguments;
        retainInstance = frag.retainInstance;
    }

    /**
     * Read order must match writeToParcel field for field. Booleans travel as ints, where nonzero
     * means true.
     */
    FragmentState(Parcel in)
    {
        className = in.readString();
        fragmentId = in.readInt();
        fromLayout = in.readInt() != 0;
        containerId = in.readInt();
        tag = in.readInt();
        targetWho = in.readString();
        retainInstance = in.readInt() != 0;
        detached = in.readInt() != 0;
        arguments = in.readBundle();
        hidden = in.readInt() != 0;
        savedState = in.readBundle();
    }

    public Fragment instantiate(FragmentHost host, FragmentFactory factory, Fragment parent, FragmentManagerViewModel manager, androidx.lifecycle.ViewModelStore parentLifecycle)
    {
        // The fragment is built only on the first call. Later calls return the same instance and
        // only refresh viewModel and lifecycleOwner.
        if (fragment == null)
        {
            final Context context = host.getContext();
            if (arguments != null)
            {
                // The class loader is set before the factory reads the arguments, so app-defined
                // Parcelable values can be read back.
                arguments.setClassLoader(context.getClassLoader());
            }


            if (factory != null)
            {
                fragment = factory.instantiate(context, className, arguments);
            }
            else
            {
                // Without a factory, instantiation falls back to Fragment.instantiate.
                fragment = Fragment.instantiate(context, className, arguments);
            }

            if (savedState != null)
            {
                savedState.setClassLoader(context.getClassLoader());
                fragment.savedState = savedState;
            }
            fragment.setIndex(fragmentId, parent);
            fragment.fromLayout = fromLayout;
            // A restored fragment is always marked as added.
            fragment.added = true;
            fragment.containerId = containerId;
            fragment.tag = tag;
            fragment.targetWho = targetWho;
            fragment.retainInstance = retainInstance;
            fragment.detached = detached;
            fragment.hidden = hidden;
            fragment.fragmentManager = host.fragmentManager;
            if (FragmentManager.DEBUG)
                Log.v("FragmentManager", "Instantiated fragment " + fragment);
        }

        // Update immediately, even if we don't reinstantiate the Fragment
        fragment.viewModel = manager;
        fragment.lifecycleOwner = parentLifecycle;

        return fragment;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order mirrors the Parcel constructor; changing one requires changing the other.
        dest.writeString(className);
        dest.writeInt(fragmentId);
        dest.writeInt(fromLayout ? 1 : 0);
        dest.writeInt(containerId);
        dest.writeInt(tag);
        dest.writeString(targetWho);
        dest.writeInt(retainInstance ? 1 : 0);
        dest.writeInt(detached ? 1 : 0);
        dest.writeBundle(arguments);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeBundle(savedState);
    }

    public static final Parcelable.Creator<FragmentState> CREATOR = new Parcelable.Creator<FragmentState>()
    {
        @Override
        public FragmentState createFromParcel(Parcel in)
        {
            return new FragmentState(in);
        }

        @Override
        public FragmentState[] newArray(int size)
        {
            return new FragmentState[size];
        }
    };

}
