/*
 * Shows a window docked to the bottom of the screen that plays a frame animation from its layout.
 * onCreate pins the window to the bottom at full width and content height, then starts the
 * animation. onDestroy stops the animation if it is still running.
 */
package com.obmetia.arewrw.vxareere.account

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.yl.account.nnjz.R

class UsageAnimDialog : AppCompatActivity() {
    private var animationDrawable: AnimationDrawable? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_usage_anim)
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        // The cast throws if the image view has no drawable or its drawable is not an
        // AnimationDrawable.
        animationDrawable = findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        animationDrawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        val drawable = animationDrawable
        // The field is copied to a local first, so the null check and the later calls use the same
        // object.
        if (drawable != null && drawable.isRunning) {
            drawable.stop()
        }
    }
}
