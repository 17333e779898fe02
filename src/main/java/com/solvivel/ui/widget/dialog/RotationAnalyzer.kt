/*
 * Closes each analysis frame right after reading its rotation, which lets CameraX deliver the next
 * frame.
 */
package com.solvivel.ui.widget.dialog

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object RotationAnalyzer : ImageAnalysis.Analyzer {//待定  帧处理 暂时没有什么内容
    override fun analyze(image: ImageProxy) {
        image.imageInfo.rotationDegrees
        image.close()
    }
}
