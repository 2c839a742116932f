/*
 * A bitmap cache and a two-thread download pool are static, so every loader instance shares them.
 * Each loader keeps its own map from view to the URL last asked for. The main thread checks that
 * map before it sets a downloaded bitmap.
 */
package in.melvatec.atmakurcableprepaidapp.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder in an ImageView, loads the picture at a URL off the main thread and shows
 * it. List rows are recycled, so a picture is only shown if the view still asks for its URL.
 */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Shared by every loader and only ever added to here, so each distinct picture stays in memory
     * for the life of the process.
     */
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Weak keys let views that are no longer referenced drop out of the map.
     */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, int placeholderRes, final ImageView view) {
        // Recorded first, even for a cache hit or an empty URL. This way an older download still
        // running for the same view no longer matches and is not shown.
        wanted.put(view, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(placeholderRes);
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download leaves the placeholder in place and is not cached, so the next
                // call for that URL tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("ImageLoader", "cannot load " + url, e);
            return null;
        }
    }
}
