/*
 * Shows sticker categories as a horizontal strip. Index 0 is an add-sticker button, and every
 * other index shows its category icon and a shortened title. The chosen index lives in the
 * companion's selectedPosition, shared by all instances and starting at 1, so the first category
 * is highlighted before any tap. A tap on a category stores its position, redraws the list and
 * calls the listener. A tap on index 0 asks the host CAEditViewActivity to fetchPhotos, so context
 * must be that activity. Binding the highlighted row also writes its title into
 * CAEditViewActivity.stickerNameTV.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.cloudAssets.StickerCategory
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity

import java.io.File

class StickersFolderNameRecyclerAdapter(
    private val horizontalList: List<StickerCategory>,
    private val context: Context,
    private val onStickerFolderClickListener: OnStickerFolderClickListener
) : RecyclerView.Adapter<StickersFolderNameRecyclerAdapter.StickersFolderViewHolder>() {

    /**
     * Set on every tap to the tapped adapter position.
     */
    private var globalPosition: Int = 0
    /**
     * Loaded once per adapter from the app's assets and applied to each category row's text view.
     */
    private val notoSans = Typeface.createFromAsset(context.assets, "font_all/HPSimplified_Lt.ttf")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickersFolderViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_stickers_folder, parent, false)
        return StickersFolderViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: StickersFolderViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (position == 0) {
            holder.linearImageView.visibility = View.VISIBLE
            holder.linearTextView.visibility = View.GONE
            // INVISIBLE rather than GONE, so the hidden title still takes its space and the add
            // button lines up with the category rows.
            holder.stickerFolderOptionsText.visibility = View.INVISIBLE
            holder.stickerFolderEditingOptionsImageView.setImageResource(R.drawable.ic_add_sticker)
        } else {
            holder.linearImageView.visibility = View.VISIBLE
            holder.linearTextView.visibility = View.GONE
            // A failed icon load is only logged, and the image view keeps whatever it showed
            // before.
            try {
                // Load the folder icon from a local file path, a drawable or a bitmap
                if (horizontalList[position].iconPath != null) {
                    // An icon path wins over drawableSticker, which wins over bitmap; if all three
                    // are null, nothing is loaded.
                    Glide.with(holder.stickerFolderEditingOptionsImageView.context)
                        .load(getBitmapFromUri(context, Uri.fromFile(File(horizontalList[position].iconPath!!))))
                        .into(holder.stickerFolderEditingOptionsImageView)
                } else if (horizontalList[position].drawableSticker != null) {
                    Glide.with(holder.stickerFolderEditingOptionsImageView.context)
                        .load(horizontalList[position].drawableSticker)
                        .into(holder.stickerFolderEditingOptionsImageView)
                } else if (horizontalList[position].bitmap != null) {
                    Glide.with(holder.stickerFolderEditingOptionsImageView.context)
                        .load(horizontalList[position].bitmap)
                        .into(holder.stickerFolderEditingOptionsImageView)
                }
            } catch (e: Exception) {
                Log.e("catch_exception", "Error occurred: ${e.message}")
            }
            // Order matters: "Birthday Stickers" loses "Stickers" case-insensitively, giving
            // "Birthday ". Removing "Sticker" first would leave a stray "s". The last replace is
            // case-sensitive.
            holder.stickerFolderOptionsText.text = horizontalList[position].title
                .replace("Stickers", "", true)
                .replace("Sticker", "", true)
                .replace("MothersDayCategory", "Mothers Day")
            holder.stickerFolderOptionsTextView.typeface = notoSans
        }

        // Highlight the selected sticker folder and show its name
        if (holder.absoluteAdapterPosition == selectedPosition && holder.absoluteAdapterPosition != 0) {
            CAEditViewActivity.stickerNameTV?.text = horizontalList[position].title
                .replace("Stickers", "", true)
                .replace("Sticker", "", true)
                .replace("MothersDayCategory", "Mothers Day")
            // Throws if CAEditViewActivity.context is null at bind time.
            holder.stickerFolderOptionsFrameLayout.background = ContextCompat.getDrawable(CAEditViewActivity.context!!, R.drawable.item_selected)
        } else {
            holder.stickerFolderOptionsFrameLayout.background = null
        }

        holder.stickerFolderOptionsFrameLayout.setOnClickListener { _ ->
            selectedPosition = holder.absoluteAdapterPosition
            // Uses the position captured at bind time, not the holder's current one.
            notifyItemChanged(position)
            ApplicationController.stickerPosition = holder.absoluteAdapterPosition
            globalPosition = holder.absoluteAdapterPosition
            if (holder.absoluteAdapterPosition > 0) {
                // Rebinding all rows clears the old highlight and applies the new one before the
                // listener hears of the tap, always with isSelected false.
                notifyDataSetChanged()
                onStickerFolderClickListener.onStickerFolderItemClick(position, false)
            } else {
                // selectedPosition is now 0, which the highlight rule excludes, so the button
                // stays unhighlighted after the rebind too.
                holder.stickerFolderOptionsFrameLayout.background = null
                notifyDataSetChanged()
                (context as CAEditViewActivity).fetchPhotos()
            }
        }

        // Applies the same highlight rule again after the click listener is set, so the row ends
        // in the state that rule gives.
        if (holder.absoluteAdapterPosition == selectedPosition && holder.absoluteAdapterPosition != 0) {
            holder.stickerFolderOptionsFrameLayout.background = ContextCompat.getDrawable(CAEditViewActivity.context!!, R.drawable.item_selected)
        } else {
            holder.stickerFolderOptionsFrameLayout.background = null
        }
    }

    /**
     * Opens the uri through the content resolver and decodes it. Any exception, including one from
     * a null uri, is printed and gives null.
     */
    fun getBitmapFromUri(context: Context, uri: Uri?): Bitmap? {
        return try {
            val parcelFileDescriptor = context.contentResolver.openInputStream(uri!!)
            BitmapFactory.decodeStream(parcelFileDescriptor)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getItemCount(): Int {
        return horizontalList.size
    }

    /**
     * Ids equal positions, so an item's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the position
     * that created it.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class StickersFolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var stickerFolderEditingOptionsImageView: ImageView = view.findViewById(R.id.stickerFolderOptionsImageView)
        var stickerFolderOptionsFrameLayout: FrameLayout = view.findViewById(R.id.stickerFolderOptionsFrameLayout)
        var stickerFolderOptionsTextView: TextView = view.findViewById(R.id.stickerFolderOptionsTextView)
        var stickerFolderOptionsText: TextView = view.findViewById(R.id.stickerFolderOptionsText)
        var linearTextView: LinearLayoutCompat = view.findViewById(R.id.linearTextView)
        var linearImageView: ConstraintLayout = view.findViewById(R.id.linearImageView)
    }

    interface OnStickerFolderClickListener {
        fun onStickerFolderItemClick(position: Int, isSelected: Boolean)
    }

    companion object {
        /**
         * Starts at 1, the first category after the add button at index 0.
         */
        var selectedPosition = 1
    }
}
