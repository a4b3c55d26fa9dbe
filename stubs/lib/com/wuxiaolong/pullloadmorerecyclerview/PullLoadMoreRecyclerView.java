// Stand-in for PullLoadMoreRecyclerView (com.wuxiaolong, not served by any registry): a RecyclerView in a SwipeRefreshLayout with load-more at the last row.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullLoadMoreRecyclerView extends FrameLayout {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private PullLoadMoreListener listener;
	private boolean pushRefreshEnable = true;
	private boolean loading;

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loading = true;
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				if (dy <= 0 || !pushRefreshEnable || loading || listener == null) {
					return;
				}
				int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
				if (last == view.getAdapter().getItemCount() - 1) {
					loading = true;
					listener.onLoadMore();
				}
			}
		});
	}

	public void setLinearLayout() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public void setGridLayout(int spanCount) {
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		swipeRefreshLayout.setEnabled(enable);
	}

	public void setPushRefreshEnable(boolean enable) {
		pushRefreshEnable = enable;
	}

	public void setColorSchemeResources(int... colorResIds) {
		swipeRefreshLayout.setColorSchemeResources(colorResIds);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setPullLoadMoreCompleted() {
		loading = false;
		swipeRefreshLayout.setRefreshing(false);
	}
}
