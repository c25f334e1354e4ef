/*
 * Shows each string as one row of Android's simple_list_item_1 layout.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class DateListAdapter extends ArrayAdapter<String>
{
    public DateListAdapter(Context context, ArrayList<String> dates)
    {
        super(context, android.R.layout.simple_list_item_1, dates);
    }
}
