/*
 * A ListView with pull-to-refresh at the top and load-more at the bottom. The header and footer
 * are measured once and hidden by negative top padding equal to their height. onTouchEvent reveals
 * the header and steps a three-state machine whose label swRefresh sets, and a scroll listener
 * opens the footer at the end of the list. The caller registers a listener with reFreshListView
 * and, when its Refresh or LoadMore work ends, calls restTop or resviewFoot to hide the view
 * again.
 */
package com.alsania.ysaotong.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ysaotong.R;

public class MyRefreshListView extends ListView {

    /**
     * Y where the pull starts, set on ACTION_DOWN and moved along while the list is scrolled away
     * from the top.
     */
    private int dY;
    private int measuredHeight;
    private View viewTop;
    private TextView mLoad;
    private MyReFreshListViewListener mListener;
    private View viewFoot;
    private int viewFootMeasuredHeight;

    public MyRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTop();
        initFoot();
    }

    private void initFoot() {
        viewFoot = View.inflate(getContext(), R.layout.showcard_lv_foot, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height before
        // any layout.
        viewFoot.measure(0, 0);
        viewFootMeasuredHeight = viewFoot.getMeasuredHeight();
        // Padding of minus the full height pulls the content out of sight while the view stays in
        // the list.
        viewFoot.setPadding(0, -viewFootMeasuredHeight, 0, 0);
        addFooterView(viewFoot);
        setOnScrollListener(new MyOnScrollListener());

    }

    private void initTop() {
        viewTop = View.inflate(getContext(), R.layout.showcard_lv_top, null);
        mLoad = (TextView) viewTop.findViewById(R.id.mLoad);
        viewTop.measure(0, 0);
        measuredHeight = viewTop.getMeasuredHeight();
        viewTop.setPadding(0, -measuredHeight, 0, 0);
        addHeaderView(viewTop);
    }

    /**
     * The header states in the order a pull passes through them: pulled but short, past the
     * threshold, refreshing.
     */
    private final int Down_XL = 0;
    private final int Down_SK = 1;
    private final int Down_ZZ = 2;
    private int Current_state = Down_XL;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int mY = (int) ev.getY();
                // Below the top the drag only scrolls; the pull counts from where the top is
                // reached.
                if (getFirstVisiblePosition() > 0) {
                    dY = mY;
                }

                int diffY = mY - dY;
                // i is how far the header shows beyond fully hidden. With a 120 px header, a 50 px
                // drag gives i = -70 (still the first state), and a 150 px drag gives i = 30 (the
                // second state).
                int i = diffY - measuredHeight;
                // Only downward drags move the header, and the label changes only when the state
                // does.
                if (diffY > 0) {
                    if (i < 0 && Current_state != Down_XL) {
                        Current_state = Down_XL;
                        swRefresh(Current_state);
                    } else if (i > 0 && Current_state != Down_SK) {
                        Current_state = Down_SK;
                        swRefresh(Current_state);
                    }
                    viewTop.setPadding(0, i, 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release short of the threshold hides the header. A release past it pins the
                // header fully open and calls Refresh. In the refreshing state a release does
                // nothing.
                if (Current_state == Down_XL) {
                    viewTop.setPadding(0, -measuredHeight, 0, 0);
                } else if (Current_state == Down_SK) {
                    Current_state = Down_ZZ;
                    viewTop.setPadding(0, 0, 0, 0);
                    swRefresh(Current_state);

                    if (mListener != null) {
                        mListener.Refresh();
                    }
                }
                break;
        }

        // The event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }


    public void reFreshListView(MyReFreshListViewListener listener) {
        this.mListener = listener;
    }


    public interface MyReFreshListViewListener {
        public void Refresh();
        public void LoadMore();
    }


    /**
     * Current_state is left as it is; the next downward drag sets it again in the move branch.
     */
    public void restTop() {
        viewTop.setPadding(0, -measuredHeight, 0, 0);
        mLoad.setText("松开刷新...");
    }


    public void swRefresh(int state) {
        switch (state) {
            case Down_XL:
                mLoad.setText("下拉刷新...");
                break;
            case Down_SK:
                mLoad.setText("松开刷新...");
                break;
            case Down_ZZ:
                mLoad.setText("正在刷新...");
                break;
        }

    }


    /**
     * Blocks repeated LoadMore calls until resviewFoot clears it.
     */
    boolean isFlag = false;

    class MyOnScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (SCROLL_STATE_FLING == scrollState
                    || scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

                int lastVisiblePosition = getLastVisiblePosition();

                // getAdapter includes the header and footer, so the last position equals count - 1
                // only when the footer row is visible.
                if (lastVisiblePosition == getAdapter().getCount() - 1 && !isFlag) {
                    isFlag = true;
                    viewFoot.setPadding(0, 0, 0, 0);
                    // Selects the row just before the footer, which is the last data row.
                    setSelection(getLastVisiblePosition() - 1);
                    if (mListener != null) {
                        mListener.LoadMore();
                    }
                }
            }


        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

    }


    public void resviewFoot() {
        viewFoot.setPadding(0, -viewFootMeasuredHeight, 0, 0);
        isFlag = false;
    }


}
