/*
 * Shows the standard_receipt string in a plain TextView built each time the view is created;
 * nothing else is kept.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.R;

public final class StandardReceiptFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView text = new TextView(getActivity());
        // The text comes only from the resource, so it follows the device language like other
        // strings.
        text.setText(R.string.standard_receipt);
        return text;
    }
}
