/*
 * A ListView adapter base: subclasses supply a row layout id and a convert method that fills one
 * row from one item. getView inflates the layout only when ListView has no recycled row to give,
 * and stores a new ViewHolder as that row's tag. Recycled rows therefore keep their holder and its
 * cache of child views. ViewHolder.setText looks up each child id once per row and then reuses it
 * from a SparseArray.
 */
package adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView 通用适配器: 每行加载 layoutId, 由 convert 填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final List<T> data;
    private final int layoutId;

    public CommonAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows and never asks for an item.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            // The tag is the only place the holder is kept; the cast below reads it back on every
            // call, whether the row is new or recycled.
            convertView.setTag(new ViewHolder(convertView));
        }
        convert((ViewHolder) convertView.getTag(), getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void setText(int id, String text) {
            View view = views.get(id);
            // The first use of an id on a row does the findViewById walk; later calls on the same
            // row read the cached view.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            ((TextView) view).setText(text);
        }
    }
}
