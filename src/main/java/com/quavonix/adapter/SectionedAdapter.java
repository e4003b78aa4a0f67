package com.quavonix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list adapter over ordered sections of rows. Positions run through the sections in the order of
 * the map given to setSections. Subclasses create a row's view in createView, may build a cell
 * (createCell) and a holder (createViewHolder) for it once, and fill it in bindCell and bindView
 * every time the row is shown.
 */
public abstract class SectionedAdapter<C extends CellHolder> extends BaseAdapter {
    private List<List<?>> sections = new ArrayList<List<?>>();

    /**
     * Keeps the sections in the map's iteration order; a null list is a section with no rows
     * unless getRowCount says otherwise.
     */
    public void setSections(Map<String, List<?>> sections) {
        // Section indices follow the map's iteration order. A HashMap gives no defined order, so
        // pass an ordered map.
        this.sections = new ArrayList<List<?>>(sections.values());
        notifyDataSetChanged();
    }

    /**
     * The size of the section's list, 0 for a null list.
     */
    public int getRowCount(int section) {
        List<?> rows = sections.get(section);

        if (rows == null) {
            return 0;
        }

        return rows.size();
    }

    /**
     * When true every section is its own view type and its index is the class type; otherwise all
     * rows share class type 0.
     */
    public boolean isSectioned() {
        return false;
    }

    /**
     * Returns null for a position past the last row.
     */
    public IndexPath getIndexPath(int position) {
        int start = 0;

        for (int section = 0; section < sections.size(); section++) {
            int count = getRowCount(section);

            // An empty section never matches because position is already at least start. With
            // sizes 2, 0, 3, position 4 skips both of the first two sections and lands at section
            // 2, row 2.
            if (position < start + count) {
                return new IndexPath(section, position - start);
            }

            start += count;
        }

        // Past the last row, and also when there are no sections.
        return null;
    }

    public PositionInfo getPositionInfo(int position) {
        if (isSectioned()) {
            // getIndexPath is null past the last row, so the position must be below getCount here.
            return new PositionInfo(getIndexPath(position).section);
        }

        return new PositionInfo(0);
    }

    @Override
    public int getCount() {
        int count = 0;

        for (int section = 0; section < sections.size(); section++) {
            count += getRowCount(section);
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        IndexPath indexPath = getIndexPath(position);

        // The position must be below getCount. A null section list is read here without a check.
        return sections.get(indexPath.section).get(indexPath.row);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes when rows before it are added or removed.
        return position;
    }

    /**
     * A sectioned adapter must be given its sections before it is attached to a list, because the
     * list reads this count only once.
     */
    @Override
    public int getViewTypeCount() {
        if (isSectioned()) {
            // Class types are the section indices 0 to size - 1, so they stay below this count.
            return sections.size();
        }

        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getPositionInfo(position).classType;
    }

    /**
     * Reuses convertView only when it was created here for the same class type; otherwise asks
     * createView for a new view and builds its cell and holder. Both bind hooks run every time.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexPath indexPath = getIndexPath(position);
        int classType = getPositionInfo(position).classType;

        View view = convertView;
        CellTag tag = null;

        // A convertView without a CellTag was not made here and is never reused.
        if (view != null && view.getTag() instanceof CellTag) {
            tag = (CellTag) view.getTag();
        }

        if (tag == null || tag.classType != classType) {
            view = createView(position, classType, convertView);

            // The cell and holder are built once per view and then kept in its tag. The default
            // hooks leave both null.
            C cell = createCell(indexPath.section, indexPath.row, view);
            CellViewHolder holder = createViewHolder(position, classType, view);

            tag = new CellTag(classType, cell, holder);
            view.setTag(tag);
        }

        // The tag's cell came from this adapter's createCell, so it is a C or null, and the
        // unchecked cast holds.
        bindCell(position, indexPath.section, indexPath.row, (C) tag.cell, view);
        bindView(position, classType, indexPath.section, tag.holder, view);

        return view;
    }

    /**
     * Returns a new view for a row of the given class type. convertView cannot be reused for it.
     */
    public abstract View createView(int position, int classType, View convertView);

    public C createCell(int section, int row, View view) {
        return null;
    }

    public CellViewHolder createViewHolder(int position, int classType, View view) {
        return null;
    }

    public void bindCell(int position, int section, int row, C cell, View view) {
    }

    public void bindView(int position, int classType, int section, CellViewHolder holder, View view) {
    }
}
