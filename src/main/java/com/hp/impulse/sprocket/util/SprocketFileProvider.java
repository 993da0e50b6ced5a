/*
 * Inherits all behaviour from the support library FileProvider, adding nothing.
 */
package com.hp.impulse.sprocket.util;

import androidx.core.content.FileProvider;

public class SprocketFileProvider extends FileProvider {
}
