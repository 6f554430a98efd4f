/*
 * Provides a cast state listener whose callback does nothing. The single static INSTANCE holds no
 * state, so one object can serve every registration.
 */
package app.listeners;

import com.google.android.gms.cast.framework.CastStateListener;

public final class CastStateLogger implements CastStateListener {

    public static final CastStateLogger INSTANCE = new CastStateLogger();

    @Override
    public final void onCastStateChanged(int state) {
        // Cast state changes are ignored
    }
}
