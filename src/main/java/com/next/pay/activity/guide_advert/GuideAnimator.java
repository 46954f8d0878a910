/*
 * Builds either a horizontal ViewPager or a VerticalPager over an array of ImageViews used as
 * guide pages, and reports page changes to a single IScrollListener as 1-based numbers. setImages
 * and setUseViewPager have to be called before createView, which reads both to build the pager.
 * Both pager listeners share currentPage to drop repeated reports.
 */
package com.next.pay.activity.guide_advert;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 *
 *引导页,广告页
 */

public class GuideAnimator {

    private IScrollListener scrollListener;

    private  Context context;

    /**
     * Starts empty so the adapter and createView see zero pages rather than null before setImages.
     */
    private ImageView[] images =new ImageView[0];

    /**
     * 当前页数
     */
    private int currentPage = 0;

    /**
     * 是否使用ViewPager
     */
    private boolean useViewPager = true;

    private VerticalPager verticalPager;

    private ViewPager viewPager;

    public GuideAnimator(Context context){

        this.context=context;
    }

    public View createView(){

        if (useViewPager) {

            viewPager = new ViewPager(context);
            viewPager.setAdapter(new viewPagerAdapter());
            // An offscreen limit equal to the page count keeps every page attached instead of
            // destroying and re-adding it.
            viewPager.setOffscreenPageLimit(images.length);
            viewPager.addOnPageChangeListener(pageChangeListener);

            return viewPager;
        } else {

            verticalPager = new VerticalPager(context);
            verticalPager.addOnScrollListener(verticalScrollListener);

            // The vertical pager gets its children only here, so images set afterwards are not
            // added to it.
            for (ImageView image : images) {

                verticalPager.addView(image);
            }

            return verticalPager;
        }
    }

    public void setImages(ImageView[] images) {

        if (images != null) {

            if (scrollListener != null) {

                // Reports the page shown before the new images are kept, 1-based like the
                // values the scroll listeners send.
                scrollListener.onPageChanged(currentPage + 1);
            }

            this.images = images;
        }
    }
    
    /**
     * 设置页码改变监听
     * 
     * @param scrollListener
     */

    public void setScrollListener(IScrollListener scrollListener) {

        this.scrollListener = scrollListener;
    }

    /**
     * 设置是否使用ViewPager,默认为true否则使用VerticalPager
     * 
     * @param useViewPager
     */

    public void setUseViewPager(boolean useViewPager) {

        this.useViewPager = useViewPager;
    }

    VerticalPager.OnScrollListener verticalScrollListener = new VerticalPager.OnScrollListener() {

        @Override
        public void onScrolled(int position) {

        }

        @Override
        public void onPageChanged(int position) {

            // currentPage is 0-based while the listener gets position + 1, e.g. page index 2 is
            // reported as 3; a position equal to currentPage is not reported again.
            if (scrollListener != null && currentPage != position) {

                currentPage = position;

                scrollListener.onPageChanged(position + 1);
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Reports from onPageScrolled, whose position is the leftmost page on screen, so a
            // change can be reported while a swipe is still moving; onPageSelected does nothing.
            if(scrollListener!=null&&currentPage!=position){

                currentPage=position;

                scrollListener.onPageChanged(position+1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the same ImageView instances held in images, adding them to and removing them from
     * the container; isViewFromObject compares by identity because instantiateItem returns the
     * view itself.
     */
    class viewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return images.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            container.removeView(images[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(images[position]);

            return images[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
    
    public interface IScrollListener{
        
        /**
         * 页码有改变（从1开始）
         * 
         * @param position
         */

        void onPageChanged(int position);
    }
}
