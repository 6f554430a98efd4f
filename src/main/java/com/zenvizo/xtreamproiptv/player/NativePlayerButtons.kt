package com.zenvizo.xtreamproiptv.player

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.velbevel.plumeottpro.R

/*
 * The HW/SW decoder choice of the two native players, kept as the IJK players keep it: the label
 * shown names the decoder in use ("decoder" true = hardware, the default); tapping it stores the
 * other one and the player is rebuilt.
 */

/** Shows the HW label for the hardware decoder, else the SW label. */
fun Activity.showDecoderLabel(hardware: Boolean) {
    findViewById<View?>(R.id.exo_decoder_hw)?.visibility = if (hardware) View.VISIBLE else View.GONE
    findViewById<View?>(R.id.exo_decoder_sw)?.visibility = if (hardware) View.GONE else View.VISIBLE
}

/** The player's renderers: with [hardware] false only software decoders are offered. */
fun renderersFactory(context: Context, hardware: Boolean): DefaultRenderersFactory {
    val factory = DefaultRenderersFactory(context)
    if (!hardware) factory.setMediaCodecSelector { mimeType, secure, tunneling ->
        MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling).filter { it.softwareOnly }
    }
    return factory
}
