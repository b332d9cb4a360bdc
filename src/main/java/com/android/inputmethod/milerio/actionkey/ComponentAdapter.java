/*
 * Exposes a ComponentInfoStore to a ListView, one row per component showing its icon, label and
 * package name. Until applyComponentList supplies a store, the adapter reports zero rows and null
 * items, and row ids are simply positions. A row is inflated only when the ListView passes none to
 * reuse. Its views are cached in a ViewHolder tag, which updateControls reads on every bind.
 */
package com.android.inputmethod.milerio.actionkey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerio.android.barcodekbd.R;
import com.milerio.android.componentinfo.ComponentEntry;
import com.milerio.android.componentinfo.ComponentInfoStore;

/**
 * A simple adapter for the component list
 */
class ComponentAdapter extends BaseAdapter {

    private final Context m_ctx;
    /**
     * Null until the first applyComponentList call; getCount, getItem and getPositionOfComponent
     * each check for that.
     */
    private ComponentInfoStore m_list;

    ComponentAdapter(Context ctx) {
        m_ctx = ctx;
        m_list = null;
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list == null ? null : m_list.getComponent(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the store is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        // The ListView only requests rows below getCount, so no row is built while m_list is null.
        View vList = initList(view, parent);
        ComponentEntry ce = (ComponentEntry) getItem(position);
        updateControls(vList, ce);
        return vList;
    }

    void applyComponentList(ComponentInfoStore cil) {
        m_list = cil;
        // Makes the ListView re-read the count and rows from the new store.
        notifyDataSetChanged();
    }

    int getPositionOfComponent(final String componentId) {
        // A result of -1 means no store is applied; otherwise the store's index result is
        // returned, and the caller treats a negative value as not found.
        return m_list == null ? -1 : m_list.indexOf(componentId);
    }

    private View initList(View v, ViewGroup parent) {
        // A recycled row already carries its ViewHolder, so only new rows are inflated and tagged.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(m_ctx);
            // attachToRoot is false because the ListView adds the row itself.
            v = inflater.inflate(R.layout.list_item_choose_app, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.ivLogo = (ImageView) v.findViewById(R.id.list_item_choose_app_ivLogo);
            holder.tvAppName = (TextView) v.findViewById(R.id.list_item_choose_app_tvAppName);
            holder.tvPackageName = (TextView) v.findViewById(R.id.list_item_choose_app_tvPackageName);
            v.setTag(holder);
        }
        return v;
    }

    private void updateControls(View v, ComponentEntry ce) {
        // Relies on the tag set in initList, since every row passed here comes from that method.
        ViewHolder holder  = (ViewHolder) v.getTag();
        holder.ivLogo.setImageDrawable(ce.getIcon());
        holder.tvAppName.setText(ce.getLabel());
        holder.tvPackageName.setText(ce.getPackageName());
    }

    /**
     * The views of one row of {@link ComponentAdapter}, kept as the row's tag.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvAppName;
        TextView tvPackageName;
    }
}
