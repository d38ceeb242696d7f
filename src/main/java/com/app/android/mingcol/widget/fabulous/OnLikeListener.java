package com.app.android.mingcol.widget.fabulous;

/**
 * 点赞监听：FabulousView reports each tap as liked or unLiked, by the state the tap leaves.
 */
public interface OnLikeListener {

    void liked(FabulousView fabulousView);

    void unLiked(FabulousView fabulousView);
}
