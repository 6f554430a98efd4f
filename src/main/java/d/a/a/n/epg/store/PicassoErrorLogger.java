/*
 * Logs each failed Picasso image load under tag EPGUtil; String.valueOf prints "null" when the
 * exception has no message, and the URI is not logged.
 */
package d.a.a.n.epg.store;

import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;

public class PicassoErrorLogger implements Picasso.Listener {

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        Log.e("EPGUtil", String.valueOf(exception.getMessage()));
    }
}
