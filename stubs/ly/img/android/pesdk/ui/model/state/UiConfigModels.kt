// Stand-in for the img.ly SDK's UI configuration models in ly.img.android.pesdk.ui.model.state (not served by any
// registry; UiConfigMainMenu is the tree's own): the entries that the editor's tool panels list.
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.creator
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.AdjustOption
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

class UiConfigFilter(parcel: Parcel? = null) : ImglySettings(parcel) {
    val filterList: DataSourceIdItemList<AbstractIdItem> by ValueImp(DataSourceIdItemList<AbstractIdItem>(),
        DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setFilterList(list: List<AbstractIdItem>) = filterList.set(ArrayList(list))

    companion object {
        @JvmField val CREATOR = creator { UiConfigFilter(it) }
    }
}

class UiConfigAspect(parcel: Parcel? = null) : ImglySettings(parcel) {
    val aspectList: DataSourceIdItemList<CropAspectItem> by ValueImp(DataSourceIdItemList<CropAspectItem>(),
        DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setAspectList(vararg items: CropAspectItem) = aspectList.set(items.toList())
    fun setAspectList(list: List<CropAspectItem>) = aspectList.set(ArrayList(list))

    companion object {
        @JvmField val CREATOR = creator { UiConfigAspect(it) }
    }
}

class UiConfigFrame(parcel: Parcel? = null) : ImglySettings(parcel) {
    val frameList: DataSourceIdItemList<FrameItem> by ValueImp(DataSourceIdItemList<FrameItem>(),
        DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setFrameList(list: List<FrameItem>) = frameList.set(ArrayList(list))

    companion object {
        @JvmField val CREATOR = creator { UiConfigFrame(it) }
    }
}

class UiConfigText(parcel: Parcel? = null) : ImglySettings(parcel) {
    val fontList: DataSourceIdItemList<FontItem> by ValueImp(DataSourceIdItemList<FontItem>(),
        DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setFontList(list: List<FontItem>) = fontList.set(ArrayList(list))

    companion object {
        @JvmField val CREATOR = creator { UiConfigText(it) }
    }
}

class UiConfigBrush(parcel: Parcel? = null) : ImglySettings(parcel) {
    val brushColorList: DataSourceArrayList<ColorItem> by ValueImp(DataSourceArrayList<ColorItem>(),
        DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setBrushColorList(list: List<ColorItem>) = brushColorList.set(ArrayList(list))

    companion object {
        @JvmField val CREATOR = creator { UiConfigBrush(it) }
    }
}

class UiConfigAdjustment(parcel: Parcel? = null) : ImglySettings(parcel) {
    val optionList: DataSourceArrayList<AdjustOption> by ValueImp(DataSourceArrayList<AdjustOption>(),
        DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setOptionList(vararg options: AdjustOption) = optionList.set(options.toList())

    companion object {
        @JvmField val CREATOR = creator { UiConfigAdjustment(it) }
    }
}

class UiConfigSticker(parcel: Parcel? = null) : ImglySettings(parcel) {
    /** The sticker categories (StickerCategoryItem) and category-like entries of the sticker tool. */
    val stickerLists: DataSourceIdItemList<AbstractIdItem> by ValueImp(DataSourceIdItemList<AbstractIdItem>(),
        DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null)

    fun setStickerLists(list: List<AbstractIdItem>) = stickerLists.set(ArrayList(list))

    companion object {
        @JvmField val CREATOR = creator { UiConfigSticker(it) }
    }
}
