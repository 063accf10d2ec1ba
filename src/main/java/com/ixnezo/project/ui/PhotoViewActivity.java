/*
 * Full-screen picture pager. The static helpers put picture URLs, a start position and,
 * optionally, a matching list of descriptions into the intent; initData reads them back and builds
 * one page per URL. Each page is a vertical layout: the image fills the spare height, and white
 * text sits below it when that position has a non-empty description. This class calls intent with
 * withText false, so no captions show; PhotoViewWithTextActivity passes true.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.bean.IBanner;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.config.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures to swipe through, opened at the tapped one. Pictures given with text
 * (PhotoViewWithTextActivity) show it under each picture.
 */
public class PhotoViewActivity extends BaseActivity {

    private ViewPager pager;

    /** list may be null: nothing to show then. */
    public static void startActivity(Context context, int position, List<? extends IBanner> list) {
        context.startActivity(intent(context, PhotoViewActivity.class, position, list, false));
    }

    public static void startActivity(Context context, String url) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        // No position extra is put here, so the pager opens at page 0.
        context.startActivity(new Intent(context, PhotoViewActivity.class).putStringArrayListExtra("urls", urls));
    }

    /**
     * urls and texts grow together, so texts.get(i) describes urls.get(i). A null list leaves both
     * empty, and the pager then has no pages.
     */
    static Intent intent(Context context, Class<?> cls, int position, List<? extends IBanner> list, boolean withText) {
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> texts = new ArrayList<String>();
        if (list != null) {
            for (IBanner banner : list) {
                urls.add(banner.getUrl());
                texts.add(banner.getPhotoDesc());
            }
        }
        Intent intent = new Intent(context, cls).putExtra("position", position).putStringArrayListExtra("urls", urls);
        // texts is put only when withText is true; otherwise initData reads null and skips every
        // caption.
        return withText ? intent.putStringArrayListExtra("texts", texts) : intent;
    }

    @Override
    protected View setContentLayoutView() {
        pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        return pager;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        final List<String> texts = getIntent().getStringArrayListExtra("texts");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(container.getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                ImageView image = new ImageView(container.getContext());
                // A width of MATCH_PARENT, a height of 0 and a weight of 1 give the image all the
                // height the caption leaves.
                page.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
                ImageLoader.getInstance().displayImage(urls.get(position), image, CacheManager.getDefaultDisplay());
                if (texts != null && !TextUtils.isEmpty(texts.get(position))) {
                    TextView text = new TextView(container.getContext());
                    text.setTextColor(Color.WHITE);
                    text.setPadding(20, 20, 20, 20);
                    text.setText(texts.get(position));
                    page.addView(text);
                }
                // The page must be added to the container here and returned, because
                // isViewFromObject matches pages by comparing the view with this returned object.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter because the pager needs the adapter's page count before it
        // can move to a page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void setActionBarDetail() {
    }
}
