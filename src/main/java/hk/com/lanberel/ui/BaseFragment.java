/*
 * A fragment that registers its callbacks while it is visible and resumed, and unregisters them
 * when it is hidden and, if setFragmentLiveCycle(true) was called, when it pauses. By default
 * pausing does not unregister, so a later resume calls registerCallbacks again without an
 * unregister in between, and subclasses must allow that.
 */
package hk.com.lanberel.ui;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment
{
    private boolean fragmentLiveCycle = false;

    // true: the callbacks also leave as the fragment pauses, not only as it is hidden
    public void setFragmentLiveCycle(boolean liveCycle)
    {
        fragmentLiveCycle = liveCycle;
    }

    public abstract void registerCallbacks();

    public abstract void unregisterCallbacks();

    public boolean handleEvent(int event, int id, Object data)
    {
        // The default does not handle any event; returning false means not handled.
        return false;
    }

    public boolean onCustomEvent(int eventIdentifier, int statusCode, Object object)
    {
        // Forwards the event unchanged, so subclasses only need to override handleEvent.
        return handleEvent(eventIdentifier, statusCode, object);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fragment resumed while hidden waits for onHiddenChanged(false) before registering.
        if (!isHidden())
            registerCallbacks();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (fragmentLiveCycle)
            unregisterCallbacks();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden)
            unregisterCallbacks();
        else
            registerCallbacks();
    }
}
