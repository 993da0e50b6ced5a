/*
 * Turns Android layout resource ids and root-view tags into concrete ViewDataBinding instances for
 * the data binding library. A layout id first goes through INTERNAL_LAYOUT_ID_LOOKUP to a local
 * constant from 1 to 25. getDataBinder then switches on that constant and checks that the view's
 * tag equals the expected "layout/<name>_0" string before it constructs the matching binding
 * class. getLayoutId runs the other way, from that same tag string back to the resource id through
 * InnerLayoutIdLookup, and convertBrIdToString turns a variable index into its name. All three
 * tables are filled in static initializers and only read afterwards, so no call order is needed
 * beyond class loading.
 */
package com.hp.impulse.sprocket;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.sprocket.databinding.ActivityCroppyCsdkBindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview2Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview2Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview3Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview3Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview4BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview4Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview4Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview5BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview5Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview5Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview6BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview6Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview6Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview7BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview7Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview7Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview8BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview8Opt2BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreview8Opt3BindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreviewBindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentImageCropBindingImpl;
import com.hp.impulse.sprocket.databinding.FragmentVideoExperienceContainerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The data binding framework calls these overrides. Every answer comes from the static tables
 * below, and no instance state is kept, so one instance is as good as another.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. A result
   * of 0 therefore means "not one of these layouts", and getDataBinder relies on that with its ">
   * 0" test.
   */
  private static final int LAYOUT_ACTIVITYCROPPYCSDK = 1;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW = 2;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW2 = 3;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT2 = 4;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT3 = 5;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW3 = 6;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT2 = 7;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT3 = 8;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW4 = 9;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT2 = 10;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT3 = 11;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW5 = 12;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT2 = 13;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT3 = 14;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW6 = 15;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT2 = 16;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT3 = 17;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW7 = 18;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT2 = 19;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT3 = 20;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW8 = 21;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT2 = 22;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT3 = 23;

  private static final int LAYOUT_FRAGMENTIMAGECROP = 24;

  /**
   * This is the highest local id, and it equals the number of entries, so the values run 1..25
   * with no gaps and each one has its own switch case.
   */
  private static final int LAYOUT_FRAGMENTVIDEOEXPERIENCECONTAINER = 25;

  /**
   * Keys are R.layout resource ids and values are the local constants above. The capacity of 25
   * matches the number of puts, so filling the table needs no growth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each resource id is put once. A second put with the same key would silently replace the
    // first mapping and make one switch case unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_croppy_csdk, LAYOUT_ACTIVITYCROPPYCSDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview, LAYOUT_FRAGMENTCOLLAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_2_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_2_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_3_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_3_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_4, LAYOUT_FRAGMENTCOLLAGEPREVIEW4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_4_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_4_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_5, LAYOUT_FRAGMENTCOLLAGEPREVIEW5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_5_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_5_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_6, LAYOUT_FRAGMENTCOLLAGEPREVIEW6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_6_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_6_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_7, LAYOUT_FRAGMENTCOLLAGEPREVIEW7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_7_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_7_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_8, LAYOUT_FRAGMENTCOLLAGEPREVIEW8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_8_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_8_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_image_crop, LAYOUT_FRAGMENTIMAGECROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_experience_container, LAYOUT_FRAGMENTVIDEOEXPERIENCECONTAINER);
  }

  /**
   * For a single root view, this returns a new binding when layoutId is known and the tag matches.
   * It returns null when layoutId is not in the table. It throws when the tag is missing or does
   * not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_image_crop maps to 24 (LAYOUT_FRAGMENTIMAGECROP), while any
    // resource id outside the table maps to the default 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip all tag checks and fall through to the final return null. This lets a
    // caller that holds several mappers try the next one.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other layouts
      // are never required to carry a tag.
      final Object tag = view.getTag();
      // The null check runs before the switch, so an untagged root fails with one common message,
      // whichever of the 25 layouts was asked for.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCROPPYCSDK: {
          // The constant string is the receiver of equals, so a null tag or a tag of another type
          // simply gives false. The expected string matches the key used for this layout in
          // InnerLayoutIdLookup.
          if ("layout/activity_croppy_csdk_0".equals(tag)) {
            return new ActivityCroppyCsdkBindingImpl(component, view);
          }
          // A known layout whose view carries a different tag is treated as an error, not as "not
          // mine". This stops a binding from being built over a view tree that came from another
          // layout.
          throw new IllegalArgumentException("The tag for activity_croppy_csdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW: {
          if ("layout/fragment_collage_preview_0".equals(tag)) {
            return new FragmentCollagePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW2: {
          if ("layout/fragment_collage_preview_2_0".equals(tag)) {
            return new FragmentCollagePreview2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT2: {
          if ("layout/fragment_collage_preview_2_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview2Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_2_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT3: {
          if ("layout/fragment_collage_preview_2_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview2Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_2_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW3: {
          if ("layout/fragment_collage_preview_3_0".equals(tag)) {
            return new FragmentCollagePreview3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT2: {
          if ("layout/fragment_collage_preview_3_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview3Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_3_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT3: {
          if ("layout/fragment_collage_preview_3_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview3Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_3_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW4: {
          if ("layout/fragment_collage_preview_4_0".equals(tag)) {
            return new FragmentCollagePreview4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_4 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT2: {
          if ("layout/fragment_collage_preview_4_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview4Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_4_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT3: {
          if ("layout/fragment_collage_preview_4_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview4Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_4_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW5: {
          if ("layout/fragment_collage_preview_5_0".equals(tag)) {
            return new FragmentCollagePreview5BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_5 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT2: {
          if ("layout/fragment_collage_preview_5_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview5Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_5_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT3: {
          if ("layout/fragment_collage_preview_5_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview5Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_5_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW6: {
          if ("layout/fragment_collage_preview_6_0".equals(tag)) {
            return new FragmentCollagePreview6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_6 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT2: {
          if ("layout/fragment_collage_preview_6_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview6Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_6_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT3: {
          if ("layout/fragment_collage_preview_6_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview6Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_6_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW7: {
          if ("layout/fragment_collage_preview_7_0".equals(tag)) {
            return new FragmentCollagePreview7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_7 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT2: {
          if ("layout/fragment_collage_preview_7_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview7Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_7_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT3: {
          if ("layout/fragment_collage_preview_7_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview7Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_7_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW8: {
          if ("layout/fragment_collage_preview_8_0".equals(tag)) {
            return new FragmentCollagePreview8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_8 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT2: {
          if ("layout/fragment_collage_preview_8_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview8Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_8_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT3: {
          if ("layout/fragment_collage_preview_8_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview8Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_8_opt_3 is invalid. Received: " + tag);
        }
        // Case 24: fragment_image_crop. It follows the same pattern as every other case: an exact
        // tag match constructs the binding, and anything else throws.
        case  LAYOUT_FRAGMENTIMAGECROP: {
          if ("layout/fragment_image_crop_0".equals(tag)) {
            return new FragmentImageCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_crop is invalid. Received: " + tag);
        }
        // Case 25 is the last local id. Any new layout needs a constant, a lookup entry, a case
        // here and a key in InnerLayoutIdLookup.
        case  LAYOUT_FRAGMENTVIDEOEXPERIENCECONTAINER: {
          if ("layout/fragment_video_experience_container_0".equals(tag)) {
            return new FragmentVideoExperienceContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_experience_container is invalid. Received: " + tag);
        }
      }
    }
    // Every case either returns or throws, and the table holds only the values 1..25. So this line
    // is reached only when localizedLayoutId is 0, that is, when the layout is unknown.
    return null;
  }

  /**
   * This is the overload for layouts with several root views. In every path that does not throw,
   * it returns null. Its only effect is the tag check on the first view for a known layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning early for null or empty arrays avoids the views[0] access below, which would
    // otherwise throw a NullPointerException or ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view overload is used here, so unknown layout ids again give 0
    // and skip the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. Later views in the array are never inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * This is the inverse of the tag check in getDataBinder. "layout/fragment_image_crop_0" gives
   * R.layout.fragment_image_crop, and both a null tag and an unlisted string give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A HashMap accepts a null key, so this guard is what makes a null tag give 0 rather than
    // depend on whether null was ever stored.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here is the first use of that holder class, so its table
    // is built on the first call to getLayoutId and not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The explicit null check avoids unboxing a null Integer, which would throw a
    // NullPointerException for any tag not in the map.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding variable index: 0 gives "_all" and 1 gives
   * "viewState". Any other index gives null, which is the SparseArray default for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding one fresh instance of the library's base adapters
   * mapper as the single dependency. The initial capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * This holder class keeps the variable-name table apart from the outer class, so the table is
   * created only when convertBrIdToString first touches sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Keys are variable indices and values are their names. The capacity of 2 matches the two puts
     * below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Index 0, "_all", sits alongside the single named variable, "viewState", at index 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewState");
    }
  }

  /**
   * This holder maps each tag string to its layout resource id, which is the reverse of the checks
   * in getDataBinder. Every key here must match, character for character, the string that
   * getDataBinder compares for the same layout. If they differ, getLayoutId and getDataBinder
   * disagree about which tag belongs to which layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are tag strings and values are R.layout ids, not the local constants. That lets the
     * result of getLayoutId go straight into getDataBinder as its layoutId argument.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each key is the layout file name with the "layout/" prefix and the "_0" suffix. The same
      // pattern holds for all 25 entries.
      sKeys.put("layout/activity_croppy_csdk_0", R.layout.activity_croppy_csdk);
      sKeys.put("layout/fragment_collage_preview_0", R.layout.fragment_collage_preview);
      sKeys.put("layout/fragment_collage_preview_2_0", R.layout.fragment_collage_preview_2);
      sKeys.put("layout/fragment_collage_preview_2_opt_2_0", R.layout.fragment_collage_preview_2_opt_2);
      sKeys.put("layout/fragment_collage_preview_2_opt_3_0", R.layout.fragment_collage_preview_2_opt_3);
      sKeys.put("layout/fragment_collage_preview_3_0", R.layout.fragment_collage_preview_3);
      sKeys.put("layout/fragment_collage_preview_3_opt_2_0", R.layout.fragment_collage_preview_3_opt_2);
      sKeys.put("layout/fragment_collage_preview_3_opt_3_0", R.layout.fragment_collage_preview_3_opt_3);
      sKeys.put("layout/fragment_collage_preview_4_0", R.layout.fragment_collage_preview_4);
      sKeys.put("layout/fragment_collage_preview_4_opt_2_0", R.layout.fragment_collage_preview_4_opt_2);
      sKeys.put("layout/fragment_collage_preview_4_opt_3_0", R.layout.fragment_collage_preview_4_opt_3);
      sKeys.put("layout/fragment_collage_preview_5_0", R.layout.fragment_collage_preview_5);
      sKeys.put("layout/fragment_collage_preview_5_opt_2_0", R.layout.fragment_collage_preview_5_opt_2);
      sKeys.put("layout/fragment_collage_preview_5_opt_3_0", R.layout.fragment_collage_preview_5_opt_3);
      sKeys.put("layout/fragment_collage_preview_6_0", R.layout.fragment_collage_preview_6);
      sKeys.put("layout/fragment_collage_preview_6_opt_2_0", R.layout.fragment_collage_preview_6_opt_2);
      sKeys.put("layout/fragment_collage_preview_6_opt_3_0", R.layout.fragment_collage_preview_6_opt_3);
      sKeys.put("layout/fragment_collage_preview_7_0", R.layout.fragment_collage_preview_7);
      sKeys.put("layout/fragment_collage_preview_7_opt_2_0", R.layout.fragment_collage_preview_7_opt_2);
      sKeys.put("layout/fragment_collage_preview_7_opt_3_0", R.layout.fragment_collage_preview_7_opt_3);
      sKeys.put("layout/fragment_collage_preview_8_0", R.layout.fragment_collage_preview_8);
      sKeys.put("layout/fragment_collage_preview_8_opt_2_0", R.layout.fragment_collage_preview_8_opt_2);
      sKeys.put("layout/fragment_collage_preview_8_opt_3_0", R.layout.fragment_collage_preview_8_opt_3);
      sKeys.put("layout/fragment_image_crop_0", R.layout.fragment_image_crop);
      sKeys.put("layout/fragment_video_experience_container_0", R.layout.fragment_video_experience_container);
    }
  }
}
