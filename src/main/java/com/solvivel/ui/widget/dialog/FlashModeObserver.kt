/*
 * Delegate for CameraTranslateFragment.flashMode. After each write it sets the flash button icon
 * through owner.requireView: one icon for FLASH_MODE_ON and the other for every other mode. A
 * write while no view exists throws IllegalStateException.
 */
package com.solvivel.ui.widget.dialog

import android.widget.ImageView
import androidx.camera.core.ImageCapture
import com.yl.account.nnjz.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class FlashModeObserver(value: Int, private val owner: CameraTranslateFragment) : ObservableProperty<Int>(value) {

    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        owner.requireView().findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON){
                R.mipmap.icon_camera_right
            } else {
                R.mipmap.icon_camera_right_twso
            }
        )
    }
}
