/*
 * Builds and shows a long-press popup menu for an EPG listing row, offering a cast item while a
 * Cast session is connected plus one item per saved external player. The adapter supplies the
 * context and stream id, and menu clicks go to ExternalPlayerMenuListener, which receives the
 * player list, the listing, the stream id, the popup and a Ref holding the current cast session. A
 * running count of available options decides whether the menu appears at all.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.velbevel.plumeottpro.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.zenvizo.xtreamproiptv.models.EpgListing;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;

import java.util.ArrayList;

import app.callback.AppUtils;
import app.data.ExternalPlayerDatabase;
import app.ui.dialog.ExternalPlayerMenuListener;

// EpgLongClickListener
public final class EpgLongClickListener implements View.OnLongClickListener {
    public final EpgAdapter owner;
    public final EpgListing epg;
    public EpgLongClickListener(EpgAdapter asAdapter, EpgListing asEpgListing) {
        this.owner = asAdapter;
        this.epg = asEpgListing;
    }
    @Override public final boolean onLongClick(View v) {
        EpgAdapter owner = this.owner;
        EpgListing epg = this.epg;
            Context context = owner.context;
            String streamId = owner.streamId;
            androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, v);
            popup.inflate(R.menu.menu_only_vls_mx);
            // Holds the current cast session, or null, so the menu listener built later reads the
            // same session object found here.
            kotlin.jvm.internal.Ref.ObjectRef ref = new kotlin.jvm.internal.Ref.ObjectRef();
            int optionCount = 0;
            // Any failure reaching the Cast framework is logged, the cast item keeps its inflated
            // visibility and optionCount stays 0.
            try {
                ref.element = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                Session session = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                ref.element = session;
                if (session != null && session.isConnected()) {
                    optionCount = 1;
                }
                // The item at index 2 is visible only while a session is connected
                popup.getMenu().getItem(2).setVisible(optionCount != 0);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("df", "" + e);
            }
            // With saved players, items are added and optionCount rises by one, so a connected
            // session plus players gives 2, while no session and no players gives 0 and no menu.
            ArrayList<ExternalPlayerModelClass> externals = new ExternalPlayerDatabase(context).getExternalPlayers();
            if (!externals.isEmpty()) {
                AppUtils.addExternalPlayerMenuItems(popup, externals);
                optionCount++;
            }
            popup.setOnMenuItemClickListener(new ExternalPlayerMenuListener(externals, context, epg, streamId, popup, ref));
            // Show the menu only when it has at least one option
            if (optionCount > 0) {
                popup.show();
            }
            // Returns true in every case, so the long press counts as consumed even when no menu
            // is shown.
            return true;
    }
}
