package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the outside pull-to-refresh layout: it holds one scrolling child, and when load-more
 * is on and the user drags up at the end of that child, calls onLoadMore once until stopLoadMore.
 * Pull-down refresh is not offered.
 */
public class XRefreshView extends LinearLayout {
    private boolean pullLoadEnable;
    private boolean loading;
    private float downY;
    private SimpleXRefreshListener listener;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullLoadEnable && !loading
                && listener != null && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !getChildAt(0).canScrollVertically(1)) {
            loading = true;
            listener.onLoadMore(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public static class SimpleXRefreshListener {
        public void onLoadMore(boolean isSilence) {
        }
    }
}
