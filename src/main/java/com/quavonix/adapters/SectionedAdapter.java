package com.quavonix.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list adapter over ordered sections of items. A section with a list has one cell row per item,
 * null items included. A section with a null list has no rows, unless isRefreshSection says it is
 * a refresh section; it then has a single refresh row, made by createRefreshView and never bound.
 * The hooks get the flat list position and the section index.
 */
public abstract class SectionedAdapter extends BaseAdapter {
    private List<List> sections = new ArrayList<List>();
    private int selectedPosition = -1;

    /**
     * Keeps the sections in the map's iteration order.
     */
    public void setSections(Map<String, List> sections) {
        // Section indices follow the map's iteration order, so pass an ordered map for a stable
        // row order.
        this.sections = new ArrayList<List>(sections.values());
        notifyDataSetChanged();
    }

    /**
     * Shows the items as a single section; null leaves no sections at all.
     */
    public void setItems(List items) {
        sections = new ArrayList<List>();

        if (items != null) {
            // The list is stored, not copied, so later changes to it are read on the next count or
            // bind.
            sections.add(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Remembers the chosen position and redraws the rows.
     */
    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;

        for (int section = 0; section < sections.size(); section++) {
            // The running count is the first position of this section, the same position that
            // locate passes for it.
            count += getRowCount(count, section);
        }

        return count;
    }

    /**
     * Returns null for a refresh row and for a null item.
     */
    @Override
    public Object getItem(int position) {
        RowLocation location = locate(position);
        List rows = sections.get(location.section);

        if (rows == null) {
            // A null list only reaches here as a refresh row.
            return null;
        }

        return rows.get(location.row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is a cell row and type 1 a refresh row.
     */
    @Override
    public int getViewTypeCount() {
        // Always 2, even when no section is ever a refresh section.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position must be below getCount; locate is null past the last row.
        if (isRefreshRow(locate(position))) {
            return 1;
        }

        return 0;
    }

    /**
     * A cell row reuses convertView only when it holds a CellHolder as its tag, that is, when it was
     * made here for a cell row; otherwise a new view and holder are made. Refresh rows always go to
     * createRefreshView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowLocation location = locate(position);

        if (isRefreshRow(location)) {
            // This view gets no tag from this class, so getView does not reuse it for a cell row
            // unless createRefreshView sets a CellHolder tag.
            return createRefreshView(position, location.section, convertView);
        }

        View view = convertView;
        CellHolder holder = null;

        if (view != null && view.getTag() instanceof CellHolder) {
            holder = (CellHolder) view.getTag();
        }

        if (holder == null) {
            view = createCellView(position, location.section, convertView);
            holder = createCellHolder(position, location.section, view);
            // The holder stays on the view, so a recycled cell view skips createCellView and
            // createCellHolder.
            view.setTag(holder);
        }

        bindCell(position, location.section, location.row, holder, view);

        return view;
    }

    /**
     * Whether the section, reached at the given position, shows a refresh row when its list is
     * null.
     */
    public boolean isRefreshSection(int position, int section) {
        return false;
    }

    public View createRefreshView(int position, int section, View convertView) {
        return null;
    }

    public abstract View createCellView(int position, int section, View convertView);

    public abstract CellHolder createCellHolder(int position, int section, View view);

    public abstract void bindCell(int position, int section, int row, CellHolder holder, View view);

    /**
     * The number of rows of a section whose first row is at the given position.
     */
    private int getRowCount(int position, int section) {
        List rows = sections.get(section);

        if (rows != null) {
            return rows.size();
        }

        // Asked only for a null list; a section with a list never becomes a refresh row.
        if (isRefreshSection(position, section)) {
            return 1;
        }

        return 0;
    }

    private boolean isRefreshRow(RowLocation location) {
        // locate only returns a null-list section when it counts one refresh row, so a null list
        // here means a refresh row.
        return sections.get(location.section) == null;
    }

    /**
     * Returns null for a position past the last row.
     */
    private RowLocation locate(int position) {
        int start = 0;

        for (int section = 0; section < sections.size(); section++) {
            // With a list of 2, a null refresh section, then a list of 1: positions 0 and 1 are
            // cells, 2 is the refresh row, and 3 is section 2, row 0.
            int count = getRowCount(start, section);

            if (position < start + count) {
                return new RowLocation(section, position - start);
            }

            start += count;
        }

        return null;
    }
}
