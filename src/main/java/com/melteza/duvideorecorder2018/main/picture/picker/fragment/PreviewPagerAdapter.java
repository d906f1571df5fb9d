package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melteza.duvideorecorder2018.R;

/**
 * One ImageView page per path. getItemPosition answers POSITION_NONE, so after a path is removed
 * every page is rebuilt and the removed one goes.
 */
class PreviewPagerAdapter extends PagerAdapter {

    final MediaPreviewFragment fragment;

    PreviewPagerAdapter(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.getPaths().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new PreviewImageClickListener(fragment));
        if (fragment.isAdded()) {
            Glide.with(fragment).load(fragment.getPaths().get(position)).fitCenter().placeholder(R.drawable.__picker_ic_photo_black_48dp).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * After a removal the page index may stay the same, so the title is refreshed here too.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fragment.updateHostTitle();
    }
}
