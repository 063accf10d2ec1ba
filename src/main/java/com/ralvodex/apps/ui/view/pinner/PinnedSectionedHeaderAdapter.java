/*
 * Declares what a sectioned list adapter must answer: whether a position is a header, its view
 * type, its section index, a header view for a section, and the item count.
 */
package com.ralvodex.apps.ui.view.pinner;

import android.view.View;
import android.view.ViewGroup;

public interface PinnedSectionedHeaderAdapter {

	boolean isSectionHeader(int position);
	int getSectionHeaderViewType(int position);
	int getSectionForPosition(int position);
	View getSectionHeaderView(int sectionIndex, View converView, ViewGroup parent);

	int getCount();

}
