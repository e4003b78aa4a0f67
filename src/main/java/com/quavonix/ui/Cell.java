package com.quavonix.ui;

import com.quavonix.adapters.CellHolder;

/**
 * A reusable row whose views are looked up once; as a CellHolder it is kept on the row's view by
 * com.quavonix.adapters.SectionedAdapter.
 */
public interface Cell extends CellHolder {
}
