package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BGABanner library (served only for the old support library): a banner of
 * pages on an androidx ViewPager, one page per model, each filled by the adapter.
 */
public class BGABanner extends RelativeLayout {
    /** Fills a page's view from its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager mPager;
    private Adapter mAdapter;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /** One page per model, inflated from the layout. Captions (tips) are not shown. */
    @SuppressWarnings("unchecked")
    public void setData(int layoutResId, List<? extends Object> models, List<String> tips) {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, mPager, false);
            if (mAdapter != null) {
                mAdapter.fillBannerItem(this, page, models.get(i), i);
            }
            pages.add(page);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
