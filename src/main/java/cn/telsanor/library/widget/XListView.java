/*
 * ListView with a pull-down header for refresh and a pull-up footer for load-more. Dragging at the
 * top grows the header's height, and dragging at the bottom grows the footer's bottom padding. On
 * release these sizes are compared with thresholds of 60 dp and 50 dp to start refreshing or
 * loading, and each start calls the listener. The list stays refreshing or loading until the
 * caller calls stopRefresh or stopLoadMore. Hint texts and progress bars are set from these flags
 * and sizes each time a size changes.
 */
package cn.telsanor.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView
{
	/**
	 * Drag resistance: finger travel is divided by 1.8, so a 90 px move stretches the header or
	 * footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	
	private IXListViewListener listener;
	
	/**
	 * -1 means there is no previous Y, as after a release; the next event then measures from its
	 * own position.
	 */
	private float lastY = -1;
	
	private LinearLayout headerContent;
	private TextView headerHint;
	private ProgressBar headerProgress;
	/**
	 * Header height while refreshing, and the pull past which a release starts a refresh: 60 dp,
	 * so 120 px at density 2.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	
	private LinearLayout footerView;
	private LinearLayout footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	/**
	 * Footer stretch, kept as bottom padding, past which a release loads more.
	 */
	private int pullLoadDelta;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	/**
	 * Ensures the footer is added only once, in setAdapter.
	 */
	private boolean footerReady = false;
	
	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		pullLoadDelta = (int) (50 * density);
		
		LinearLayout headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerHint = new TextView(context);
		headerHint.setPadding((int) (10 * density), 0, 0, 0);
		headerContent.addView(headerProgress);
		headerContent.addView(headerHint);
		// Height 0, so the header starts collapsed; setHeaderHeight changes these layout params.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so a tap on the header is not an item click.
		addHeaderView(headerView, null, false);
		
		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, (int) (15 * density), 0, (int) (15 * density));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerHint = new TextView(context);
		footerContent.addView(footerProgress);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Tapping the footer also loads more, under the same checks as a pull.
		footerContent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
		
		setHeaderHeight(0);
		setFooterState();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// The footer is added before super.setAdapter so the list wraps the adapter with it; older
		// Android versions refuse footers once an adapter is set. The flag stops a second footer
		// on later calls.
		if(!footerReady)
		{
			footerReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}
	
	public void setXListViewListener(IXListViewListener listener)
	{
		this.listener = listener;
	}
	
	public void setPullRefreshEnable(boolean enable)
	{
		enablePullRefresh = enable;
		if(!enable)
		{
			setHeaderHeight(0);
		}
	}
	
	public void setPullLoadEnable(boolean enable)
	{
		enablePullLoad = enable;
		// Ends any load in progress, so the footer shows its idle text.
		pullLoading = false;
		setFooterState();
	}
	
	/**
	 * 显示刷新状态并刷新
	 */
	public void startRefresh()
	{
		// The flag is set first so setHeaderHeight shows the progress bar and loading text; a
		// listener is required.
		pullRefreshing = true;
		setHeaderHeight(headerHeight);
		listener.onRefresh();
	}
	
	public void stopRefresh()
	{
		pullRefreshing = false;
		setHeaderHeight(0);
	}
	
	public void stopLoadMore()
	{
		pullLoading = false;
		setFooterState();
	}
	
	private void startLoadMore()
	{
		// Blocks a second load while one is running; the flag stays set until stopLoadMore or
		// setPullLoadEnable.
		if(enablePullLoad && !pullLoading)
		{
			pullLoading = true;
			setFooterState();
			listener.onLoadMore();
		}
	}
	
	private int getHeaderHeight()
	{
		// The dragged height kept in the layout params, not the measured one, so it is current
		// before the next layout pass.
		return headerContent.getLayoutParams().height;
	}
	
	private void setHeaderHeight(int height)
	{
		// Negative heights become 0. For the hint, refreshing comes first; otherwise a pull past
		// headerHeight shows the release text. At density 2, 130 px reads as release and 100 px as
		// pull down.
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
		headerProgress.setVisibility(pullRefreshing ? VISIBLE : GONE);
		headerHint.setText(pullRefreshing ? "正在加载..." : height > headerHeight ? "松开刷新数据" : "下拉刷新");
	}
	
	private void setFooterState()
	{
		footerContent.setVisibility(enablePullLoad ? VISIBLE : GONE);
		footerProgress.setVisibility(pullLoading ? VISIBLE : GONE);
		// The same choice for the footer, comparing its bottom padding with pullLoadDelta.
		footerHint.setText(pullLoading ? "正在加载..." : footerView.getPaddingBottom() > pullLoadDelta ? "松开载入更多" : "查看更多");
	}
	
	private void setFooterPull(int pull)
	{
		footerView.setPadding(0, 0, 0, Math.max(pull, 0));
		setFooterState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// If this view never saw the down event, the first event it sees sets the reference point.
		if(lastY == -1)
		{
			lastY = ev.getRawY();
		}
		
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = (ev.getRawY() - lastY) / OFFSET_RADIO;
			lastY = ev.getRawY();
			// Header case: the list is at its top, and the header is already open or is being
			// pulled down. setSelection(0) keeps the top row in place while the header grows.
			if(enablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0))
			{
				setHeaderHeight(getHeaderHeight() + (int) deltaY);
				setSelection(0);
			}
			else if(enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1 && (footerView.getPaddingBottom() > 0 || deltaY < 0))
			{
				// Footer case: the last position is visible, and the footer itself counts. An
				// upward move has a negative delta, so subtracting it grows the padding.
				setFooterPull(footerView.getPaddingBottom() - (int) deltaY);
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			lastY = -1;
			// A release past the threshold starts a refresh. Otherwise the header goes to its open
			// height while refreshing, or closes.
			if(enablePullRefresh && !pullRefreshing && getHeaderHeight() > headerHeight)
			{
				startRefresh();
			}
			else if(enablePullRefresh)
			{
				setHeaderHeight(pullRefreshing ? headerHeight : 0);
			}
			// The footer's stretch is read before the reset below clears it.
			if(footerView.getPaddingBottom() > pullLoadDelta)
			{
				startLoadMore();
			}
			setFooterPull(0);
			break;
		}
		// Every event still reaches the list, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Callbacks for the two actions. Each action lasts until the caller calls stopRefresh or
	 * stopLoadMore.
	 */
	public interface IXListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}
}
