package com.zenvizo.xtreamproiptv.utils.chromecast

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/** Full-screen Cast controls (the Cast framework's expanded controller). */
class ExpandedControlsActivity : ExpandedControllerActivity()
