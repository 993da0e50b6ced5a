// Stand-in for the img.ly SDK's LeftToRightAnimator (not served by any registry): the item animator of folder lists.
package ly.img.android.pesdk.ui.animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class LeftToRightAnimator extends DefaultItemAnimator {
}
