package com.solvivel.ui.widget.dialog

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Reads each frame's rotation in degrees without keeping it.
 */
object RotationAnalyzerAlt : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        image.imageInfo.rotationDegrees
        image.close()
    }
}
