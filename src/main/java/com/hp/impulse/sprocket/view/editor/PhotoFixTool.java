/*
 * Editor tool bound to the photo-fix layout that can be rebuilt from a Parcel through its public
 * CREATOR. Most overrides return constants or have empty bodies, so the tool adds no behavior of
 * its own beyond its layout, its view holder and an optional PhotofixSettings lookup.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.hp.impulse.sprocket.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.ui.adapter.DataSourceListAdapter;

public class PhotoFixTool extends AbstractEditorTool {
    /**
     * Android's Parcelable mechanism looks up a public static field named CREATOR to rebuild
     * instances of this class.
     */
    public static final PhotoFixTool.Creator CREATOR = new PhotoFixTool.Creator();
    /**
     * Assigned only inside a(ViewGroup, StateHandler), and only when h() is non-null; otherwise it
     * stays null.
     */
    protected PhotofixSettings settings;

    public PhotoFixTool(int toolName, int icon) {
        // Passes the base AbstractToolPanel class as the panel class.
        super(toolName, icon, AbstractToolPanel.class);
    }

    /**
     * Used by Creator.createTool to restore a tool from a parcel.
     */
    PhotoFixTool(Parcel source) {
        super(source);
    }

    @Override
    public void i() {
    }

    @Override
    public View a(final ViewGroup parent, final StateHandler stateHandler) {
        final View rootView = super.a(parent, stateHandler);
        // The settings lookup is guarded so a null handler leaves settings unchanged and the root
        // view is still returned.
        if (h() != null) {
            this.settings = h().a(PhotofixSettings.class);
        }
        return rootView;
    }

    @Override
    public int a() {
        // Layout resource for this tool's panel.
        return R.layout.imgly_panel_tool_photo_fix;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public boolean l_() {
        return true;
    }

    @Override
    public void a(boolean isExporting) { }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<AbstractConfig.BindData> a(final View itemView, final boolean isSubItem) {
        return new PhotoFixViewHolder(itemView);
    }

    @Override
    public boolean g() {
        return false;
    }

    /**
     * This override always returns null.
     */
    @Override
    public StateHandler h() {
        return null;
    }

    @Override
    public void j() {
    }

    @Override
    public boolean n_() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only what the superclass writes; settings is not parceled and is null on a
        // restored tool until the view is built again.
        super.writeToParcel(dest, flags);
    }

    /**
     * The untyped createFromParcel and newArray just delegate to the typed createTool and
     * createArray.
     */
    public static class Creator implements Parcelable.Creator {
        public Creator() {
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.createTool(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }

        public PhotoFixTool createTool(Parcel in) {
            return new PhotoFixTool(in);
        }

        public PhotoFixTool[] createArray(int size) {
            return new PhotoFixTool[size];
        }
    }
}
