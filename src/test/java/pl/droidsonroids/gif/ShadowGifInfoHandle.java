// Stand-in behind the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif, built for phones only):
// the class loads without the native library, and opening a file reads its signature as the decoder does. One that
// isn't a GIF (the app's art is plain PNG placeholders) is refused with NOT_GIF_FILE, and a GifImageView then shows it
// as a plain image, as on a phone; a GIF can't be decoded here and is refused with OPEN_FAILED.
package pl.droidsonroids.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        // A file shorter than three bytes leaves the rest zero, so it never reads as GIF.
        ByteBuffer signature = ByteBuffer.allocate(3);
        try {
            // A positional read leaves the channel's own position where it was.
            new FileInputStream(fd).getChannel().read(signature, offset); // the stream stays open: the caller closes fd
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.errorCode, e.getMessage());
        }
        boolean gif = "GIF".equals(new String(signature.array(), StandardCharsets.US_ASCII));
        throw new GifIOException((gif ? GifError.OPEN_FAILED : GifError.NOT_GIF_FILE).errorCode, null);
    }
}
