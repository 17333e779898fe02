/*
 * Makes a finished video repeat: on the first completion, it restarts playback and enables
 * looping.
 */
package com.obmetia.arewrw.vxareere.mxheheses.terejsj

import android.media.MediaPlayer

object PreviewLoopListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        if(!player.isLooping){
            player.start()
            player.isLooping = true
        }
    }
}
