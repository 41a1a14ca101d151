/*
 * On every scroll, updatePinnedView walks back from the first visible row to the nearest row of a
 * pinned type. It builds its own copy of that row through the adapter, sized to the list's inner
 * width. The copy is never added as a child; dispatchDraw paints it at the top padding after the
 * rows. Pinning works only with an adapter that implements PinnedSectionListAdapter, possibly
 * wrapped in a HeaderViewListAdapter.
 */
package com.norririx.walourseller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section header rows (the view types the adapter pins) stay at the top while
 * their section scrolls under them.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ListView has a single scroll listener, so a later setOnScrollListener replaces this
        // one and pinning stops.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedView(firstVisibleItem);
            }
        });
    }

    private PinnedSectionListAdapter sections() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /** Finds the header of the section that the first visible row belongs to. */
    void updatePinnedView(int firstVisibleItem) {
        PinnedSectionListAdapter adapter = sections();
        int section = -1;
        if (adapter != null) {
            // Starts at the first visible row, clamped to the adapter's last index: with headers
            // at 0 and 5 and row 7 first, it checks 7, 6 and 5 and pins 5. An empty adapter skips
            // the loop and leaves -1.
            for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
                if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                    section = i;
                    break;
                }
            }
        }
        if (section < 0) {
            pinnedView = null;
        } else if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        }
        pinnedPosition = section;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn only once the header itself has scrolled off the top.
        View first = getChildAt(0);
        // A top of exactly 0 still counts as shown; once the row is one pixel above the top, the
        // copy is painted over it.
        boolean headerShown = getFirstVisiblePosition() == pinnedPosition && first != null && first.getTop() >= 0;
        if (pinnedView != null && !headerShown) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
