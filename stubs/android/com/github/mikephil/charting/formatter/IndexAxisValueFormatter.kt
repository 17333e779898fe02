// Stands in for MPAndroidChart's IndexAxisValueFormatter (not served): the label of each x index.
package com.github.mikephil.charting.formatter

class IndexAxisValueFormatter(values: Collection<String>) {
    private val labels = values.toList()

    /**
     * Truncates, so 1.6 gives label 1; the library answers an empty string there.
     */
    fun getFormattedValue(value: Float): String = labels.getOrNull(value.toInt()) ?: ""
}
