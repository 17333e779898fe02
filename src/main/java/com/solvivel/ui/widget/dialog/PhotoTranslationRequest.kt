package com.solvivel.ui.widget.dialog

import android.os.Parcel
import android.os.Parcelable

/** Pictures to translate (camera shot or album pick) with the title of the translation. */
class PhotoTranslationRequest(val photoPaths: MutableList<String>, val publishTitle: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(photoPaths)
        dest.writeString(publishTitle)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhotoTranslationRequest> {
        override fun createFromParcel(source: Parcel) =
            PhotoTranslationRequest(source.createStringArrayList() ?: ArrayList(), source.readString() ?: "")

        override fun newArray(size: Int) = arrayOfNulls<PhotoTranslationRequest>(size)
    }
}
