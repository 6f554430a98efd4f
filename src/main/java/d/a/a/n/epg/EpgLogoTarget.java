/*
 * Receives a logo load from Picasso for one cache key and stores the result in the EPG view's
 * logoCache, then invalidates and re-lays out the view and drops the key from logoTargets.
 */
package d.a.a.n.epg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.velbevel.plumeottpro.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zenvizo.xtreamproiptv.utils.epg.EPG;

public class EpgLogoTarget implements Target {

    public final EPG epg;
    public final String key;

    public EpgLogoTarget(EPG epg, String key) {
        this.epg = epg;
        this.key = key;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Bitmap logo = epg.logoCache.get(key);
        // On failure the placeholder resource is cached under the same key, so later draws find a
        // bitmap for this channel.
        Bitmap placeholder = BitmapFactory.decodeResource(epg.getResources(), R.drawable.logo_placeholder_white);
        epg.logoCache.put(key, placeholder);
        epg.invalidate();
        epg.requestLayout();
        epg.logoTargets.remove(key);

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        epg.logoCache.put(key, bitmap);
        epg.invalidate();
        epg.requestLayout();
        epg.logoTargets.remove(key);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
