/*
 * Adapts a list of AppInfo items to rows of the performance_list_item layout, each row showing an
 * app's label and icon.
 */
package com.garlevio.speakerphoneex_pro.conflict;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.R;

import java.util.List;

public final class AppListAdapter extends ArrayAdapter
{
    public AppListAdapter(Context context, List list)
    {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default.
        super(context, 0, list);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // Reuses a recycled row when the list passes one and otherwise inflates a new row through
        // the application context. attachToRoot is false because the ListView adds the row itself.
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater)CMainApplication.getAppContext().getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.performance_list_item, parent, false);
        }
        AppInfo item = (AppInfo)getItem(position);
        ((TextView)view.findViewById(R.id.textView)).setText(item.label);
        ((ImageView)view.findViewById(R.id.imageView)).setImageDrawable(item.icon);
        return view;
    }
}
