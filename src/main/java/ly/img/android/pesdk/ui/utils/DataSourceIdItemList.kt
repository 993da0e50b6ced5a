/*
 * Keeps a list of id items together with a map from id to item, so lookups by id need no scan of
 * the list. Each mutating override updates the map along with the list, and putIdOf decides which
 * ids an item adds: folders are never indexed, toggleable items are indexed under each of their
 * ids, and the first item to claim an id keeps it. findById can also look one level into folder
 * item lists. Parceling writes the list through the parent and then the map entries, and reading
 * skips those entries and rebuilds the map from the restored items.
 */
package ly.img.android.pesdk.ui.utils

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.ToggleableItem
import ly.img.android.pesdk.utils.DataSourceArrayList

open class DataSourceIdItemList<TYPE : AbstractIdItem?> : DataSourceArrayList<TYPE> {
    /**
     * Values are the first indexed item carrying each id; a null element is stored under a null
     * key.
     */
    private val hashMap: MutableMap<String?, TYPE>

    constructor() : super() {
        hashMap = HashMap()
    }

    constructor(initialCapacity: Int) : super(initialCapacity) {
        hashMap = HashMap()
    }

    /**
     * The parent has already filled the list from c, so the map is built from the list's own
     * items.
     */
    constructor(c: Collection<TYPE>) : super(c) {
        hashMap = HashMap()
        for (item in this) {
            putIdOf(item)
        }
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        hashMap = HashMap()
        // The map entries written by writeToParcel are read and discarded so the parcel position
        // moves past them, and the map is then rebuilt from the restored items below.
        val count = parcel.readInt()
        for (i in 0 until count) {
            val key = parcel.readString()
            val cl = parcel.readSerializable() as Class<*>?
            if (cl != null) parcel.readValue(cl.classLoader)
        }
        for (item in this) {
            putIdOf(item)
        }
    }

    @JvmOverloads
    fun findById(id: String?, deepSearch: Boolean = false): TYPE? {
        var out = hashMap[id]
        // Deep search runs only on a map miss and calls findById on each folder's list without
        // deep search, so it reaches one level of nesting and returns the first folder hit in list
        // order.
        if (out == null && deepSearch) {
            for (item in this) {
                if (item is FolderItem) {
                    out = item.itemList.findById(id) as TYPE?
                    if (out != null) {
                        return out
                    }
                }
            }
        }
        return out
    }

    override operator fun contains(idItem: TYPE): Boolean {
        return super.contains(idItem)
    }

    override fun set(list: List<TYPE>) {
        super.set(list)
        hashMap.clear()
        for (item in this) {
            putIdOf(item)
        }
    }

    private fun putIdOf(element: TYPE) {
        // Folders add no ids, so findById never finds a folder itself.
        if (element is FolderItem) return
        if (element is ToggleableItem) {
            for (id in element.ids) {
                // With duplicates the earlier item wins: adding A and then B, both with id "x",
                // leaves "x" mapped to A.
                if (!hashMap.containsKey(id)) {
                    hashMap[id] = element
                }
            }
        } else {
            val id = element?.id
            if (!hashMap.containsKey(id)) {
                hashMap[id] = element
            }
        }
    }

    override operator fun set(index: Int, element: TYPE): TYPE {
        val old = super.set(index, element)
        // Only the old element's id is dropped before the new element is indexed.
        hashMap.remove(old?.id)
        putIdOf(element)
        return old
    }

    override fun add(element: TYPE): Boolean {
        putIdOf(element)
        return super.add(element)
    }

    override fun add(index: Int, element: TYPE) {
        putIdOf(element)
        super.add(index, element)
    }

    override fun remove(element: TYPE): Boolean {
        // The !! throws for a null element before the list is touched.
        hashMap.remove(element!!.id)
        return super.remove(element)
    }

    override fun clear() {
        hashMap.clear()
        super.clear()
    }

    override fun addAll(elements: Collection<TYPE>): Boolean {
        val changed = super.addAll(elements)
        for (element in elements) {
            putIdOf(element)
        }
        return changed
    }

    override fun addAll(index: Int, elements: Collection<TYPE>): Boolean {
        val changed = super.addAll(index, elements)
        for (element in elements) {
            putIdOf(element)
        }
        return changed
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        // Ids are collected while the range is still in place, because after the parent removal
        // these indices would point at other elements.
        for (i in fromIndex until toIndex) {
            val element = get(i)
            hashMap.remove(element?.id)
        }
        super.removeRange(fromIndex, toIndex)
    }

    override fun removeAll(elements: Collection<TYPE>): Boolean {
        val changed = super.removeAll(elements)
        for (element in elements) {
            // Elements that are not id items, such as null, still go to the parent removal but
            // leave the map unchanged.
            if (element is AbstractIdItem) {
                hashMap.remove(element.id)
            }
        }
        return changed
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Each entry is written as its key, then the value's class as a serializable and the value
        // itself, or a null class for a null value, which is the layout the parcel constructor
        // reads.
        dest.writeInt(hashMap.size)
        for ((key, value) in hashMap) {
            dest.writeString(key)
            if (value != null) {
                val cl: Class<*> = value.javaClass
                dest.writeSerializable(cl)
                dest.writeValue(value)
            } else {
                dest.writeSerializable(null)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataSourceIdItemList<*>?> = object : Parcelable.Creator<DataSourceIdItemList<*>?> {
            override fun createFromParcel(source: Parcel): DataSourceIdItemList<*>? {
                return DataSourceIdItemList<AbstractIdItem>(source)
            }

            override fun newArray(size: Int): Array<DataSourceIdItemList<*>?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun <T : AbstractIdItem?> createTypedDataSourceIdItemList(
                parcel: Parcel,
                loader: ClassLoader?): DataSourceIdItemList<T>? {
            // A negative length throws here, while the Creator variant below returns null for it.
            val length = parcel.readInt()
            return if (length < 0) {
                throw RuntimeException("Is required to be not null")
            } else {
                val list: DataSourceIdItemList<T> = DataSourceIdItemList<T>(length)
                // Counting down from length to 1 reads exactly length values and adds them in
                // parcel order.
                for (i in length downTo 1) {
                    list.add(parcel.readValue(loader) as T)
                }
                list
            }
        }

        @JvmStatic
        fun <T : AbstractIdItem?> createTypedDataSourceIdItemList(parcel: Parcel,
                                                                  c: Parcelable.Creator<T>): DataSourceIdItemList<T>? {
            val listSize = parcel.readInt()
            return if (listSize < 0) {
                null
            } else {
                var hasValue: Int
                val list: DataSourceIdItemList<T> = DataSourceIdItemList<T>(listSize)
                var i = listSize
                while (i > 0) {
                    // Each element is preceded by an int flag, so size 3 with flags 1, 0, 1 yields
                    // an item, then null, then an item, with the creator reading only the flagged
                    // entries.
                    hasValue = parcel.readInt()
                    if (hasValue != 0) {
                        list.add(c.createFromParcel(parcel))
                    } else {
                        list.add(null as T)
                    }
                    --i
                }
                list
            }
        }
    }
}
