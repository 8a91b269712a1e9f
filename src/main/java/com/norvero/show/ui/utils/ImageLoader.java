/*
 * Loads images given as relative paths by adding a fixed image host prefix. User icons go through
 * Picasso, fitted to the view and cropped to an oval. Room posters go through xUtils with a
 * default poster drawable for loading and failure, plus a fade-in. A path that StringUtils.isNull
 * rejects returns without touching the view, which keeps its previous image.
 */
package com.norvero.show.ui.utils;

import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.norvero.show.ui.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoader {
    private static final String TAG  = "ImageLoader";
    /**
     * One oval transformation is shared by every icon load.
     */
    private static final Transformation iconOptions = new RoundedTransformationBuilder()
            .oval(true)
            .build();
    private static final ImageOptions roomPosterOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.room_poster_default)
            .setFailureDrawableId(R.drawable.room_poster_default)
            .setFadeIn(true)
            .build();

    /**
     * 加载用户头像
     * @param view
     * @param url 注意是相对路径
     */
    public static void loadIcon(ImageView view, String url) {
        if (StringUtils.isNull(url)) {
            return;
        }

        // Plain concatenation: a path such as a/b.png follows the prefix's trailing slash, so a
        // path that starts with a slash gives a double slash.
        String absoluteURL = "http://img.liveshow.example/image/" + url;
        Picasso.with(view.getContext())
                .load(absoluteURL)
                .fit()
                .transform(iconOptions)
                .into(view);
    }

    /**
     * 加载直播间海报
     * @param view
     * @param url 注意是相对路径
     */
    public static void loadRoomPoster(ImageView view, String url) {
        if (StringUtils.isNull(url)) {
            return;
        }
        String absoluteURL = "http://img.liveshow.example/image/" + url;

        x.image().bind(view, absoluteURL, roomPosterOptions);
    }
}
