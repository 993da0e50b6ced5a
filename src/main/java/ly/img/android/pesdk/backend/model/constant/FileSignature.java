package ly.img.android.pesdk.backend.model.constant;

/**
 * List of {@link FileSignature} for common media formats.
 */
public enum FileSignature {
  BMP(0x42, 0x4D),
  PNG(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A),
  JPEG_RAW(0xFF, 0xD8, 0xFF, 0xDB),
  JPEG_JFIF(0xFF, 0xD8, 0xFF, 0xE0),
  JPEG_EXIF(0xFF, 0xD8, 0xFF, 0xE1),
  /**
   * This is a prefix of the three JPEG entries above. readSignature returns the first match in
   * declaration order, so this entry must stay after them or they would never be reported.
   */
  JPEG_UNKNOWN(0xFF, 0xD8, 0xFF),
  GIF87a(0x47, 0x49, 0x46, 0x38, 0x37, 0x61),
  GIF89a(0x47, 0x49, 0x46, 0x38, 0x39, 0x61),
  TIFF_BIG_ENDIAN(0x4D, 0x4D, 0x00, 0x2A),
  TIFF_LITTLE_ENDIAN(0x49, 0x49, 0x2A, 0x00),
  /**
   * Null positions are wildcards that match any byte.
   */
  WEBP(0x52, 0x49, 0x46, 0x46, null, null, null, null, 0x57, 0x45, 0x42, 0x50),
  XML(0x3C, 0x3F, 0x78, 0x6D, 0x6C, 0x20);

  /**
   * Length of the longest signature (WEBP, 12 values), so a head this long can be tested against
   * every entry.
   */
  public static final int MAX_SIGNATURE_LENGTH = 12;
  Byte[] signature;

  FileSignature(Integer... signature) {
    this.signature = new Byte[signature.length];
    int pos = 0;
    for (Integer b : signature) {
      // byteValue narrows to a signed byte, for example 0xFF becomes -1, so it equals the same
      // byte read from a file.
      this.signature[pos++] = b != null ? b.byteValue() : null;
    }
  }

  /**
   * Parse the given bytes and return {@link FileSignature}. Return null if not valid signature
   * found.
   *
   * @param fileHead head of the file
   * @return {@link FileSignature} or null if there is no such format
   */
  public static FileSignature readSignature(byte[] fileHead) {
    for (FileSignature sig : FileSignature.values()) {
      if (sig.match(fileHead)) {
        return sig;
      }
    }
    return null;
  }

  boolean match(byte[] fileHead) {
    // A head shorter than the signature never matches, so an empty array matches no entry.
    if (signature.length > fileHead.length) {
      return false;
    }
    for (int i = 0; i < signature.length; i++) {
      if (signature[i] == null) {
        continue;
      }
      // The Byte is unboxed here, so values are compared rather than references.
      if (fileHead[i] != signature[i]) {
        return false;
      }
    }
    return true;
  }
}
