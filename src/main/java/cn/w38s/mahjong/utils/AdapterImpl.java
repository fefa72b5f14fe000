/*
 * Binds list rows for a ranking-style list. Each row is inflated once and reused afterwards, every
 * key in `from` is written as text into the `TextView` with the matching id in `to`, and row 0
 * gets a highlight background. The column key constants name the map entries callers fill in.
 */
package cn.w38s.mahjong.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.w38s.mahjong.R;

import java.util.List;
import java.util.Map;

public class AdapterImpl extends SimpleAdapter {

    public static final String NO = "no";
    public static final String NAME = "name";
    public static final String AREA = "area";
    public static final String CAREER = "career";
    public static final String WEALTH = "wealth";
    public static final String CUPREOUS = "cupreous";
    public static final String SILVER = "silver";
    public static final String GOLDEN = "golden";
    public static final String MEDAL = "medal";

    public AdapterImpl(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.layoutId = resource;
        this.data = data;
        this.from = from;
        this.to = to;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(layoutId, parent, false);
        } else {
            view = convertView;
            // A reused view may carry row 0's highlight. Clearing it here keeps the highlight from
            // appearing on other rows; `bindValues` sets it again only for position 0.
            view.setBackgroundDrawable(null);
        }
        bindValues(position, view);

        return view;
    }

    private void bindValues(int position, View view) {
        Map<String, ?> dataSet = data.get(position);
        if (dataSet == null) {
            // A null map leaves the view with whatever text it had before.
            return;
        }
        int count = to.length;
        // The loop runs over `to.length`, so `from` must have at least as many keys. Every id in
        // `to` must name a `TextView` in the row layout, or the cast fails. A missing or null
        // value is shown as an empty string.
        for (int i = 0; i < count; i++) {
            Object object = dataSet.get(from[i]);
            String text = object == null ? "" : object.toString();
            TextView viewItem = (TextView) view.findViewById(to[i]);
            viewItem.setText(text);
        }
        if (position == 0) {
            view.setBackgroundResource(R.drawable.rank_user_focus);
        }
    }

    private List<? extends Map<String, ?>> data;
    private String[] from;
    private int[] to;

    private int layoutId;
    private LayoutInflater inflater;
}
