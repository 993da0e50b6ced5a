/*
 * Fixed rectangle given by its top-left x and y plus its width and height, never changed after
 * construction; CreateService sends it with an overlay as "x,y,w,h".
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

@KeepFullSDK
final public class Crop {
        private int x;
        private int y;
        private int width;
        private int height;
        
        @KeepFullSDK
        public Crop(int x, int y, int width, int height) {
                this.x = x;
                this.y = y;
                this.width = width;
                this.height = height;
        }
        
        @KeepFullSDK
        final public int getX() {
                return this.x;
        }

        @KeepFullSDK
        final public int getY() {
                return this.y;
        }

        @KeepFullSDK
        final public int getW() {
                return this.width;
        }

        @KeepFullSDK
        final public int getH() {
                return this.height;
        }
}
