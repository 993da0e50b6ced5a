// Stand-in for aurasmasdkobfuscated.AuraPresenter, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): code detection of a tracking session: looks for a QR code in
// each camera frame (zxing), tells the controller and the dispatcher when a new code comes into view, and when the code
// has not been seen for a while (15 frames), that it was dropped.
package aurasmasdkobfuscated;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentatix.aurasmasdk.RentatixContext;

public class AuraPresenter {
    private static final int FRAMES_BEFORE_DROP = 15;

    private final MatchResultListener controller;
    private final MatchResultListener dispatcher;
    private final QRCodeReader reader = new QRCodeReader();
    private String currentText;
    private ParsedResult current;
    private int framesWithout;

    public AuraPresenter(MatchResultListener controller, RentatixContext context, MatchResultListener dispatcher) {
        this.controller = controller;
        this.dispatcher = dispatcher;
    }

    /** Takes a camera frame (NV21: its luminance plane comes first). */
    public synchronized void presentFrame(byte[] frame, int width, int height) {
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
        } catch (ReaderException | IllegalArgumentException e) {
            result = null;
        } finally {
            reader.reset();
        }
        if (result != null) {
            framesWithout = 0;
            if (!result.getText().equals(currentText)) {
                drop();
                currentText = result.getText();
                current = ResultParser.parseResult(result);
                controller.codeFound(current);
                dispatcher.codeFound(current);
            }
        } else if (current != null && ++framesWithout >= FRAMES_BEFORE_DROP) {
            drop();
        }
    }

    private void drop() {
        if (current != null) {
            controller.codeDropped(current);
            dispatcher.codeDropped(current);
        }
        current = null;
        currentText = null;
        framesWithout = 0;
    }
}
