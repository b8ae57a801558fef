package com.ixsanor.main.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanor.main.R;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent, mFooterView;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private boolean mPullRefreshing, mPullLoading, mFooterAdded;
	private float mLastY = -1;
	private int mHeaderHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(header);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPullLoading && mListener != null) {
					mPullLoading = true;
					mFooterHint.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
		mHeaderHint.setText(mPullRefreshing ? "正在加载..." : height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeaderContent.getLayoutParams().height;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mLastY != -1) {
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) (dy / 1.8f));
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mLastY = -1;
			if (!mPullRefreshing && height > mHeaderHeight && mListener != null) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				mListener.onRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
		}
		return super.onTouchEvent(ev);
	}
}
