// Stand-in for aurasmasdkobfuscated.MultipartServerRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a POST sent as
// multipart/form-data (text fields, which may repeat, then images and files), whose JSON answer is read as the given type.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartServerRequest<T> extends ServerRequest<T> {
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final List<String[]> fields = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();

    private static final class Part {
        final String name;
        final String fileName;
        final String type;
        final File file;
        final Bitmap image;
        final Bitmap.CompressFormat format;

        Part(String name, String fileName, String type, File file, Bitmap image, Bitmap.CompressFormat format) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.file = file;
            this.image = image;
            this.format = format;
        }
    }

    public MultipartServerRequest(Class<T> resultType) {
        super(resultType);
        setPost(true);
    }

    /** A text field; a name given twice is sent twice. */
    @Override
    public void addParameter(String name, String value) {
        super.addParameter(name, value);
        fields.add(new String[]{name, value});
    }

    /** The bitmap, compressed in the given format when the body is written. */
    public void addImage(String name, String fileName, Bitmap image, Bitmap.CompressFormat format) {
        String type = format == Bitmap.CompressFormat.PNG ? "image/png"
                : format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/webp";
        parts.add(new Part(name, fileName, type, null, image, format));
    }

    /** The file's bytes, read when the body is written. */
    public void addFile(String name, String fileName, File file, String mimeType) {
        parts.add(new Part(name, fileName, mimeType != null ? mimeType : "application/octet-stream", file, null, null));
    }

    @Override
    String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] field : fields) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + field[1] + "\r\n");
        }
        for (Part part : parts) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name + "\"; filename=\""
                    + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
            if (part.file != null) {
                out.write(Files.readAllBytes(part.file.toPath()));
            } else {
                if (!part.image.compress(part.format, 100, out)) {
                    throw new IOException("The image of part " + part.name + " could not be compressed");
                }
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
