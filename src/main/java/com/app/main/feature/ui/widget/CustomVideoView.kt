package com.app.main.feature.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The video player of the picture screens: a VideoView. */
class CustomVideoView(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
