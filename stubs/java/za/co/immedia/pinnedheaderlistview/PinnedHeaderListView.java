/*
 * Stand-in for PinnedHeaderListView of the pinned-header list view library
 * (za.co.immedia.pinnedheaderlistview), which is not available here. Written from the app's calls:
 * a plain ListView for a SectionedBaseAdapter (the section header is not pinned), and a click
 * listener that reports rows by section and position.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns a click on a flat row of a SectionedBaseAdapter into its section and its position in
     * the section. Clicks on header rows are not reported.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int rawPosition,
                                      long id) {
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
            if (!adapter.isSectionHeader(rawPosition)) {
                onItemClick(adapterView, view, adapter.getSectionForPosition(rawPosition),
                        adapter.getPositionInSectionForPosition(rawPosition), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section,
                                         int position, long id);
    }
}
