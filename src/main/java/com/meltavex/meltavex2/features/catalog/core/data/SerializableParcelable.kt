package com.meltavex.meltavex2.features.catalog.core.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Base of the catalog list models that are kept across configuration changes in a Bundle
 * (putParcelableArrayList). The model is written to the parcel as one serialized object, so the
 * whole state, including the selection flags, comes back.
 */
abstract class SerializableParcelable : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    /**
     * The CREATOR of a model class T. Parcel finds it by the static field CREATOR, which a
     * subclass also inherits from its base.
     */
    class ModelCreator<T : SerializableParcelable>(private val type: Class<T>) : Parcelable.Creator<T> {

        override fun createFromParcel(source: Parcel): T = type.cast(source.readSerializable())!!

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}
