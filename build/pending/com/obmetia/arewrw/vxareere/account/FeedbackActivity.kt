// Placeholder for the feedback form (issue 10) while src/main/java's FeedbackActivity.kt is still on
// build/excluded.txt; the build stops using this file once that line is gone.
package com.obmetia.arewrw.vxareere.account

import androidx.appcompat.app.AppCompatActivity

class FeedbackActivity : AppCompatActivity()
