package de.cyverix.app.common;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Target;

/**
 * A Picasso target that keeps the URL it loads and the view it is for; subclasses say what a loaded
 * bitmap does.
 */
public abstract class SimpleTarget implements Target {
    public final String url;
    public final View view;

    public SimpleTarget(String url, View view) {
        this.url = url;
        this.view = view;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
