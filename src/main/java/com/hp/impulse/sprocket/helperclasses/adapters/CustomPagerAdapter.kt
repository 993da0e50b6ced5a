/*
 * Builds the tab list for a ViewPager2 adapter from how many entries tabTitles has, ignoring their
 * values. With one entry it makes a single untitled tab. With two or more, index 0 is titled from
 * R.string.camera and index 1 from R.string.photo_id. getItemCount and getTag both read the list
 * built once in init.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.hp.impulse.sprocket.R

class CustomPagerAdapter(context: Context, fragmentActivity : FragmentActivity, tabTitles: List<Int>) : FragmentStateAdapter(fragmentActivity)  {

    private val mTabItems: List<CustomPagerAdapterItem>

    override fun getItemCount(): Int {
        return mTabItems.size
    }

    override fun createFragment(position: Int): Fragment {
        Log.e("", "" + position)
        return null!!
    }

    init {
        val tabList = ArrayList<CustomPagerAdapterItem>()

        // Indices from 2 upward add nothing, so the item count is at most 2, whatever the size of
        // tabTitles.
        for (i in tabTitles.indices) {
            if (tabTitles.size == 1) {
                tabList.add(CustomPagerAdapterItem("", null))
            } else {
                when (i) {
                    0 -> {
                        val title1: String = context.getString(R.string.camera)
                        tabList.add(CustomPagerAdapterItem(title1, null))
                    }

                    1 -> {
                        val title2: String = context.getString(R.string.photo_id)
                        tabList.add(CustomPagerAdapterItem(title2, null))
                    }
                }
            }
        }
        mTabItems = tabList
    }

    fun getTag(position: Int): String? {
        return mTabItems[position].tag
    }

    inner class CustomPagerAdapterItem(title: String, tag: String?) :
        Comparable<CustomPagerAdapterItem?> {

        private var title: String
        var tag: String? = null

        /**
         * Any item sorts after null. Otherwise items are ordered by plain String comparison of
         * their titles.
         */
        override fun compareTo(other: CustomPagerAdapterItem?): Int {
            return if (other == null) {
                1
            } else {
                title.compareTo(other.title)
            }
        }

        init {
            this.title = title
            this.tag = tag
        }
    }
}
