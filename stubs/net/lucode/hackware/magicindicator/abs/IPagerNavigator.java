/*
 * Stand-in for MagicIndicator (not served): a small working replacement with the members the app
 * calls.
 */
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it gets the pager's events. */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
