/*
 * Behaves like PreviewLoopListener, restarting once and enabling looping; here onRestart attaches
 * it.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.media.MediaPlayer

object VideoLoopListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        if(!player.isLooping){
            player.start()
            player.isLooping = true
        }
    }

}
