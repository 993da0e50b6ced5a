/*
 * A plain holder that pairs a color code with an image id.
 */
package com.hp.impulse.sprocket.helperclasses.editview.model

class Colors {

     var colorCode: Int = 0;
     var colorSelectedImageId: Int =0

}
