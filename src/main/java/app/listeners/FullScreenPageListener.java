/*
 * Keeps the full-screen picture activity's startPosition in step with the pager as the user
 * swipes. Only scroll callbacks update it; the state-change and selection callbacks do nothing.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import au.com.calleria.littlegrasshoppers.activity.FullScreenSwipePicActivity;

public final class FullScreenPageListener implements ViewPager.OnPageChangeListener {
  public final FullScreenSwipePicActivity activity;

  public FullScreenPageListener(FullScreenSwipePicActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
    // ViewPager reports the leftmost visible page here, so swiping forward from page 2 keeps the
    // value at 2 until the scroll settles on 3.
    activity.startPosition = position;
  }

  @Override
  public final void onPageSelected(int position) {
  }
}
