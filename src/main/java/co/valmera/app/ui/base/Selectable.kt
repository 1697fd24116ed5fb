/*
 * A name with an optional id and a mutable selection flag, parcelable so lists of it can travel in
 * Intent extras; toString returns the name.
 */
package co.valmera.app.ui.base

import android.os.Parcel
import android.os.Parcelable

class Selectable(val id: Long?, val name: String, var isSelected: Boolean = false) : Parcelable {
    override fun toString() = name

    override fun describeContents() = 0

    /**
     * Fields are written in the order createFromParcel reads them back, so changing one side alone
     * misreads the parcel; writeValue lets a null id survive.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(name)
        dest.writeBoolean(isSelected)
    }

    companion object CREATOR : Parcelable.Creator<Selectable> {
        override fun createFromParcel(source: Parcel) =
            Selectable(source.readValue(null) as Long?, source.readString()!!, source.readBoolean())

        override fun newArray(size: Int) = arrayOfNulls<Selectable>(size)
    }
}
