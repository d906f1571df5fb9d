/*
 * Turns the outcome of matching two neighbouring pictures into proposed cut lines for the seam at
 * position: the upper item's adjusted bottom and the lower item's adjusted top. A match result is
 * scaled from bitmap pixels to displayed pixels by each item's scaleRatio. A failure instead trims
 * DEFAULT_MATCH_OFFSET from each side. Each proposal is kept only if it stays within the saved
 * band and leaves more than MIN_ITEM_HEIGHT, and then the picture list is refreshed.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.main.picture.match.MatchCallback;
import com.melteza.duvideorecorder2018.main.picture.match.MatchResult;

class MatchCallbackImpl implements MatchCallback {
    final MiddleClickListener listener;
    final int position;

    MatchCallbackImpl(MiddleClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onSuccess(MatchResult result) {
        Logger.debug(PictureCompositionActivity.TAG, "onSuccess:" + result.bottomY + "/" + result.topY);

        SnitchItem currentItem = listener.activity.items.get(position);
        // Match rows are in bitmap pixels; for example bottomY 800 with scaleRatio 0.5 rounds to
        // 400 displayed pixels.
        int currentBottomY = Math.round(result.bottomY * currentItem.scaleRatio);
        // The cut may only shrink the upper item: it must not pass the saved bottom and must leave
        // more than MIN_ITEM_HEIGHT above it, otherwise adjustBottomY keeps its current value.
        if (currentBottomY <= currentItem.savedBottomY
            && currentBottomY - currentItem.savedTopY
            > PictureCompositionActivity.MIN_ITEM_HEIGHT) {
            currentItem.adjustBottomY = currentBottomY;
        }

        SnitchItem nextItem = listener.activity.items.get(position + 1);
        int currentTopY = Math.round(result.topY * nextItem.scaleRatio);
        // Mirror rule for the lower item: the new top must not rise above its saved top and must
        // leave more than MIN_ITEM_HEIGHT below it.
        if (currentTopY >= nextItem.savedTopY
            && nextItem.savedBottomY - currentTopY
            > PictureCompositionActivity.MIN_ITEM_HEIGHT) {
            nextItem.adjustTopY = currentTopY;
        }

        Logger.debug(PictureCompositionActivity.TAG, "currentBottomY:" + position + "/"
            + currentItem.adjustBottomY);
        Logger.debug(PictureCompositionActivity.TAG, "currentTopY:" + (position + 1) + "/"
            + nextItem.adjustTopY);

        listener.activity.snitchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail() {
        Logger.debug(PictureCompositionActivity.TAG, "onFail");

        SnitchItem currentItem = listener.activity.items.get(position);
        // Without a match, the bottom is pulled up by the fixed offset from the saved bottom, and
        // the next item's top is pushed down by the same amount, under the same bounds checks.
        int currentBottomY = currentItem.savedBottomY - PictureCompositionActivity.DEFAULT_MATCH_OFFSET;
        if (currentBottomY <= currentItem.savedBottomY
            && currentBottomY - currentItem.savedTopY
            > PictureCompositionActivity.MIN_ITEM_HEIGHT) {
            currentItem.adjustBottomY = currentBottomY;
        }

        SnitchItem nextItem = listener.activity.items.get(position + 1);
        int currentTopY = nextItem.savedTopY + PictureCompositionActivity.DEFAULT_MATCH_OFFSET;
        if (currentTopY >= nextItem.savedTopY
            && nextItem.savedBottomY - currentTopY
            > PictureCompositionActivity.MIN_ITEM_HEIGHT) {
            nextItem.adjustTopY = currentTopY;
        }

        listener.activity.snitchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        Logger.debug(PictureCompositionActivity.TAG, "onCancel");
        // A cancelled match moves no lines; the refresh only redraws the current state, such as
        // the seam now being in edit mode.
        listener.activity.snitchAdapter.notifyDataSetChanged();
    }
}
