// Stand-in for the img.ly SDK's SpaceItem (not served by any registry): a gap between groups of quick options.
package ly.img.android.pesdk.ui.panels.item

class SpaceItem : OptionItem(-1, 0, null) {
    companion object {
        @JvmStatic
        fun fillListSpacedByGroups(list: MutableList<OptionItem>, groups: List<List<OptionItem>>) {
            groups.forEachIndexed { index, group ->
                if (index > 0) list.add(SpaceItem())
                list.addAll(group)
            }
        }
    }
}
