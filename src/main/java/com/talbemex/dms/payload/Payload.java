/*
 * Wraps a CPM path string. It decodes the string once into a CpmBase, a PayloadInfoBase built by
 * PayloadInfoFactory, and a reader symbology, then answers requests for named representations.
 * Representations are grouped into enums whose numeric ids sit in separate ranges: basic below
 * 100, SGTIN-96 from 100, DataBar 200, GS1 AI 300, SPID 400 and GIAI 500. getRepresentation
 * switches on that id and returns null when the payload has no such value. getAllRepresentations
 * walks every group in mRepTypes and keeps the non-null results. Deprecated fast-path helpers
 * build resolver paths through ResolveUtils.
 */
package com.talbemex.dms.payload;

import com.talbemex.dms.content.ResolvedContentItem;
import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.imported.resolver.ResolveUtils;
import com.talbemex.dms.internal.payload.PayloadInfoBase;
import com.talbemex.dms.internal.payload.PayloadInfoFactory;
import com.talbemex.dms.readers.BaseReader;

import java.util.HashMap;
import java.util.Map;

public class Payload
{
    /**
     * Parsed form of the constructor argument. Its CPM path is what getPayloadString returns and
     * what equals compares.
     */
    final CpmBase mCpm;

    @Deprecated
    public static final String FastPath_Labs = "https://labs-resolver.vendor.example";
    @Deprecated
    public static final String FastPath_Production = "https://resolver.vendor.example";

    /**
     * The name is for display. The id alone selects the branch in getRepresentation, so ids must
     * be unique across every implementing enum, because that switch treats them as one value
     * space.
     */
    public interface Representation
    {
        String getName();
        int getId();
    }

    /**
     * Basic ids run from 1 to 17. They must stay below 100 so they do not collide with the offset
     * ranges of the other groups.
     */
    private static final int  ID_UPC_A                          = 1;
    private static final int  ID_UPC_E                          = 2;
    private static final int  ID_EAN_13                         = 3;
    private static final int  ID_EAN_8                          = 4;
    private static final int  ID_CODE_39                        = 5;
    private static final int  ID_CODE_128                       = 6;
    private static final int  ID_DATABAR                        = 7;
    private static final int  ID_QRCODE                         = 8;
    private static final int  ID_GTIN_14                        = 9;
    private static final int  ID_IMAGE_TALBEMEX                 = 10;
    private static final int  ID_AUDIO_TALBEMEX                 = 11;
    private static final int  ID_DESCRIPTION                    = 12;
    private static final int  ID_UNSTRUCTURED                   = 13;
    private static final int  ID_IMAGE_RECOGNITION              = 14;
    private static final int  ID_VARIABLE_MEASURE               = 15;
    private static final int  ID_GIAI                           = 16;
    private static final int  ID_ITF                            = 17;

    /**
     * Declaration order differs from id order. This does not matter for lookups, and
     * getAllRepresentations returns a HashMap, which keeps no order anyway.
     */
    public enum BasicRepresentation implements Representation
    {
        Image_Talbemex              ("Image_Talbemex",              ID_IMAGE_TALBEMEX),
        Audio_Talbemex              ("Audio_Talbemex",              ID_AUDIO_TALBEMEX),
        UPC_A                       ("UPC_A",                       ID_UPC_A),
        UPC_E                       ("UPC_E",                       ID_UPC_E),
        EAN_13                      ("EAN_13",                      ID_EAN_13),
        EAN_8                       ("EAN_8",                       ID_EAN_8),
        Code_39                     ("Code_39",                     ID_CODE_39),
        Code_128                    ("Code_128",                    ID_CODE_128),
        DataBar                     ("DataBar",                     ID_DATABAR),
        QRCode                      ("QRCode",                      ID_QRCODE),
        /**
         * Display names may differ from the constant names; for example GTIN_14 reports "GTIN-14",
         * and VariableMeasure reports "Variable Measure".
         */
        GTIN_14                     ("GTIN-14",                     ID_GTIN_14),
        VariableMeasure             ("Variable Measure",            ID_VARIABLE_MEASURE),
        Unstructured_Data           ("Unstructured Data",           ID_UNSTRUCTURED),
        Description                 ("Description",                 ID_DESCRIPTION),
        ImageRecognition            ("ImageRecognition",            ID_IMAGE_RECOGNITION),
        GIAI                        ("GIAI",                        ID_GIAI),
        ITF                         ("ITF",                         ID_ITF);

        protected final String mName;
        protected final int mId;

        BasicRepresentation(String name, int id)
        {
            mName = name;
            mId = id;
        }

        @Override
        public String getName() { return mName; }

        @Override
        public int getId() { return mId; }
    }

    /**
     * Each group of ids starts at its own multiple of 100, leaving room for up to 100 ids per
     * group without overlap.
     */
    private static final int  OFFSET_SGTIN96           = 100;
    private static final int  ID_SGTIN96_STD_FORMAT    = OFFSET_SGTIN96 + 0;
    private static final int  ID_SGTIN96_SERIAL        = OFFSET_SGTIN96 + 1;
    private static final int  ID_SGTIN96_COMPANY       = OFFSET_SGTIN96 + 2;
    private static final int  ID_SGTIN96_REFERENCE     = OFFSET_SGTIN96 + 3;
    private static final int  ID_SGTIN96_INDICATOR     = OFFSET_SGTIN96 + 4;
    private static final int  ID_SGTIN96_FILTERVALUE   = OFFSET_SGTIN96 + 5;

    public enum Sgtin96Representation implements Representation
    {
        SGTIN96_Std_Format                  ("Std_Format",                  ID_SGTIN96_STD_FORMAT),
        SGTIN96_CompanyPrefix               ("CompanyPrefix",               ID_SGTIN96_COMPANY),
        SGTIN96_SerialNumber                ("SerialNumber",                ID_SGTIN96_SERIAL),
        SGTIN96_ItemReference               ("ItemReference",               ID_SGTIN96_REFERENCE),
        SGTIN96_Indicator                   ("IndicatorDigit",              ID_SGTIN96_INDICATOR),
        SGTIN_96_FilterValue                ("FilterValue",                 ID_SGTIN96_FILTERVALUE);

        protected final String mBaseName;
        protected final String mField;
        protected final int mId;

        /**
         * Every member shares the base name, so getName gives for example "SGTIN_96.SerialNumber".
         */
        Sgtin96Representation(String field, int id)
        {
            mBaseName = "SGTIN_96";
            mField = field;
            mId = id;
        }

        @Override
        public String getName()
        {
            return mBaseName + "." + mField;
        }

        @Override
        public int getId() { return mId; }
    }

    private static final int  OFFSET_DATABAR                = 200;
    private static final int  ID_DATABAR_FORMATTED_LIST     = OFFSET_DATABAR + 0;

    /**
     * Has a single member, whose name is "DataBar.FormattedList".
     */
    public enum DataBarRepresentation implements Representation
    {
        DataBar_Formatted_List              ("FormattedList",               ID_DATABAR_FORMATTED_LIST);

        protected final String mBaseName;
        protected final String mField;
        protected final int mId;

        DataBarRepresentation(String field, int id)
        {
            mBaseName = "DataBar";
            mField = field;
            mId = id;
        }

        @Override
        public String getName()
        {
            return mBaseName + "." + mField;
        }

        @Override
        public int getId() { return mId; }
    }

    private static final int  OFFSET_GS1_AI                 = 300;
    private static final int  ID_GS1_AI_PRICE               = OFFSET_GS1_AI + 0;
    private static final int  ID_GS1_AI_WEIGHT_LB           = OFFSET_GS1_AI + 1;
    private static final int  ID_GS1_AI_WEIGHT_KG           = OFFSET_GS1_AI + 2;
    private static final int  ID_GS1_AI_SELLBYDATE          = OFFSET_GS1_AI + 3;
    private static final int  ID_GS1_AI_ITEMCOUNT           = OFFSET_GS1_AI + 4;

    // GS1 application identifiers
    private static final String AI_PRICE                = "3922";
    /**
     * Weight lookups try the 3D identifier first and fall back to the matching 2D identifier,
     * whose value is then converted by convertWeightRange3ToRange2.
     */
    private static final String AI_WEIGHT_LB_3D         = "3203";
    private static final String AI_WEIGHT_LB_2D         = "3202";
    private static final String AI_WEIGHT_KG_3D         = "3103";
    private static final String AI_WEIGHT_KG_2D         = "3102";
    private static final String AI_SELL_BY_DATE         = "16";
    private static final String AI_COUNT                = "30";


    /**
     * Names take the form "GS1_AI." plus the field; for example the price member reports
     * "GS1_AI.Price".
     */
    public enum GS1_AI_Representation implements Representation
    {
        GS1_AI_Price                      ("Price",                         ID_GS1_AI_PRICE),
        GS1_AI_WeightLb                   ("Weight_Lb",                     ID_GS1_AI_WEIGHT_LB),
        GS1_AI_WeightKg                   ("Weight_Kg",                     ID_GS1_AI_WEIGHT_KG),
        GS1_AI_SellByDate                 ("SellByDate",                    ID_GS1_AI_SELLBYDATE),
        GS1_AI_ItemCount                  ("ItemCount",                     ID_GS1_AI_ITEMCOUNT);

        protected final String mBaseName;
        protected final String mField;
        protected final int mId;

        GS1_AI_Representation(String field, int id)
        {
            mBaseName = "GS1_AI";
            mField = field;
            mId = id;
        }

        @Override
        public String getName()
        {
            return mBaseName + "." + mField;
        }

        @Override
        public int getId() { return mId; }
    }


    private static final int  OFFSET_SPID = 400;
    private static final int  ID_SPID_EXTRA_DATA    = OFFSET_SPID + 0;

    public enum SimpleProductIDRepresentation implements Representation
    {
        /**
         * The trailing comma before the semicolon is legal Java and adds no member.
         */
        SPID_ExtraData("ExtraData", ID_SPID_EXTRA_DATA),;

        protected final String mBaseName;
        protected final String mField;
        protected final int mId;

        SimpleProductIDRepresentation(String field, int id)
        {
            mBaseName = "SPID";
            mField = field;
            mId = id;
        }

        @Override
        public String getName() {
            return mBaseName + "." + mField;
        }

        @Override
        public int getId() {
            return mId;
        }
    }

    private static final int OFFSET_GIAI = 500;
    private static final int ID_GIAI_COMPANYPREFIX = OFFSET_GIAI + 0;
    private static final int ID_GIAI_ASSETID       = OFFSET_GIAI + 1;

    /**
     * Field names contain spaces, so getName gives for example "GIAI.Company Prefix".
     */
    public enum GIAAFieldRepresentation implements Representation
    {
        GIAI_CompanyPrefix("Company Prefix", ID_GIAI_COMPANYPREFIX),
        GIAI_AssetID("Asset ID", ID_GIAI_ASSETID);

        protected final String mBaseName;
        protected final String mField;
        protected final int mId;

        GIAAFieldRepresentation(String field, int id)
        {
            mBaseName = "GIAI";
            mField = field;
            mId = id;
        }

        @Override
        public String getName() { return mBaseName + "." + mField; }

        @Override
        public int getId() { return mId; }
    }


    /**
     * getAllRepresentations queries only the groups listed here. A new Representation enum must be
     * added to this array, or its values will be absent from the map even though getRepresentation
     * can still answer for them.
     */
    private static final Representation[][] mRepTypes =
    {
        BasicRepresentation.values(),
        Sgtin96Representation.values(),
        DataBarRepresentation.values(),
        GS1_AI_Representation.values(),
        SimpleProductIDRepresentation.values(),
        GIAAFieldRepresentation.values()
    };

    /**
     * Most branches of getRepresentation delegate straight to this object.
     */
    private final PayloadInfoBase mPayloadInfo;
    private final BaseReader.Symbology mSymbology;

    private static final String VMN_PREFIX_UPC_A = "002";
    private static final String VMN_PREFIX_EAN_13 = "02";

    private static final int GIAI_LENGTH = 17;
    private static final int GIAI_COMPANY_LENGTH = 8;
    private static final int GIAI_ASSET_LENGTH = GIAI_LENGTH - GIAI_COMPANY_LENGTH;


    /**
     * The field order matters: PayloadInfoFactory and findSymbology both read mCpm, so it must be
     * assigned first.
     */
    public Payload(String cpmDataAsUtf8String)
    {
        mCpm = new CpmBase(cpmDataAsUtf8String);
        mPayloadInfo = PayloadInfoFactory.createPayloadInfo(mCpm);
        // Computed once. getSymbology and the Description representation both reuse this value.
        mSymbology = findSymbology();
    }

    public String getPayloadString()
    {
        return mCpm.getCpmPath();
    }

    public BaseReader.Symbology getSymbology()
    {
        return mSymbology;
    }

    public boolean equals(Payload other)
    {
        // Compares the CPM path strings character by character; a null argument gives false.
        return other != null && mCpm.getCpmPath().compareTo(other.mCpm.getCpmPath()) == 0;
    }

    /**
     * Dispatches on rep.getId() and returns null for an id with no branch. Several branches also
     * return null when the CPM is not of the matching kind.
     */
    public String getRepresentation(Representation rep)
    {
        String result = null;
        switch (rep.getId())
        {
            case ID_UPC_A:
                result = mPayloadInfo.getUpca();
                break;
            case ID_UPC_E:
                result = mPayloadInfo.getUpce();
                break;
            case ID_EAN_13:
                result = mPayloadInfo.getEan13();
                break;
            case ID_EAN_8:
                result = mPayloadInfo.getEan8();
                break;
            case ID_CODE_39:
                result = mPayloadInfo.getCode39();
                break;
            case ID_CODE_128:
                result = mPayloadInfo.getCode128();
                break;
            case ID_GTIN_14:
                result = mPayloadInfo.getGtin14();
                break;
            case ID_DESCRIPTION:
                // Builds the symbology name, then ": ", then a value chosen by CPM kind. The first
                // matching kind wins; for example a QR code with value "abc" under symbology name
                // "S" gives "S: abc". A CPM that matches no kind gives just "S: ".
                StringBuilder value = new StringBuilder(mSymbology.getName());
                value.append(": ");

                if (mCpm.isAudio() || mCpm.isMobileWatermark() || mCpm.isImageRecognition()) {
                    value.append(mCpm.getCpmPath() );
                }
                else if (mCpm.isGiai()) {
                    // For GIAI the value is fetched by a fixed version and subtype pair rather
                    // than through the payload info.
                    value.append(mCpm.getValueForVersionAndSubtype( 8, 1 ));
                }
                else if (mCpm.isProductWatermark()) {
                    String barcodeValue = mCpm.getBarcodeValue();
                    // A product watermark with an empty barcode value falls back to the GTIN-14
                    // from the payload info.
                    value.append(barcodeValue.isEmpty() ? mPayloadInfo.getGtin14() : barcodeValue);
                }
                else if (mCpm.is1DBarCode()) {
                    value.append(mCpm.getBarcodeValue());
                }
                else if (mCpm.isQRCode()) {
                    value.append( mCpm.getValue() );
                }
                result = value.toString();
                break;
            case ID_UNSTRUCTURED:
                // The three ifs are independent, so a later match overwrites an earlier one. A CPM
                // matching none of them leaves the result null.
                if (mCpm.isCode39() || mCpm.isCode128())
                    result = mCpm.getBarcodeValue();
                if (mCpm.isCodeITF())
                    result = mCpm.getValue();
                if (mCpm.isQRCode())
                    result = mCpm.getValue();
                break;
            case ID_ITF:
                if (mCpm.isCodeITF())
                    result = mCpm.getValue();
                break;
            case ID_AUDIO_TALBEMEX:
                if (mCpm.isAudio())
                    result = mCpm.getCpmPath();
                break;
            case ID_IMAGE_TALBEMEX:
                // Obscured image watermarks yield null here, even though findSymbology classifies
                // them as Image_SmartLabel.
                if (mCpm.isImageWatermark() && !mCpm.isObscured()) {
                    result = mCpm.getCpmPath();
                }
                break;
            case ID_IMAGE_RECOGNITION:
                if (mCpm.isImageRecognition()) {
                    result = mCpm.getCpmPath();
                }
                break;
            case ID_QRCODE:
                result = mPayloadInfo.getQRCode();
                break;
            case ID_DATABAR:
                result = mPayloadInfo.getDataBar();
                break;
            case ID_VARIABLE_MEASURE:
                result = mPayloadInfo.getVariableMeasure();
                break;
            case ID_GIAI:
                result = mPayloadInfo.getGIAIValue();
                break;
            case ID_SGTIN96_STD_FORMAT:
                result = mPayloadInfo.getSgtin();
                break;
            case ID_SGTIN96_SERIAL:
                result = mPayloadInfo.getSerialNumber();
                break;
            case ID_SGTIN96_COMPANY:
                result = mPayloadInfo.getCompanyPrefix();
                break;
            case ID_SGTIN96_REFERENCE:
                result = mPayloadInfo.getItemReference();
                break;
            case ID_SGTIN96_INDICATOR:
                result = mPayloadInfo.getIndicatorDigit();
                break;
            case ID_SGTIN96_FILTERVALUE:
                result = mPayloadInfo.getFilterValue();
                break;
            case ID_DATABAR_FORMATTED_LIST:
                result = mPayloadInfo.getDataBarFormattedList();
                break;
            case ID_SPID_EXTRA_DATA:
                result = mPayloadInfo.getExtraData();
                break;
            case ID_GS1_AI_PRICE:
                result = mPayloadInfo.getValueForApplicationIdentifier(AI_PRICE);
                break;
            case ID_GS1_AI_WEIGHT_LB:
                // The 3D value is returned unchanged. Only when it is absent is the 2D value read
                // and converted; for example a 2D value "012345" becomes "123450".
                result = mPayloadInfo.getValueForApplicationIdentifier(AI_WEIGHT_LB_3D);
                if (result == null) {
                    result = mPayloadInfo.getValueForApplicationIdentifier(AI_WEIGHT_LB_2D);
                    if (result != null) {
                        // convert range 3 -> range 2
                        result = convertWeightRange3ToRange2(result);
                    }
                }
                break;
            case ID_GS1_AI_WEIGHT_KG:
                result = mPayloadInfo.getValueForApplicationIdentifier(AI_WEIGHT_KG_3D);
                if (result == null) {
                    result = mPayloadInfo.getValueForApplicationIdentifier(AI_WEIGHT_KG_2D);
                    if (result != null) {
                        // convert range 3 -> range 2
                        result = convertWeightRange3ToRange2(result);
                    }
                }
                break;
            case ID_GS1_AI_SELLBYDATE:
                result = mPayloadInfo.getValueForApplicationIdentifier(AI_SELL_BY_DATE);
                break;
            case ID_GS1_AI_ITEMCOUNT:
                result = mPayloadInfo.getValueForApplicationIdentifier(AI_COUNT);
                break;
            case ID_GIAI_COMPANYPREFIX:
                result = mPayloadInfo.getGIAICompanyPrefix();
                break;
            case ID_GIAI_ASSETID:
                result = mPayloadInfo.getGIAIAssetId();
                break;

            // Any id without a case, including ids from unlisted enums, returns null.
            default:
                break;
        }

        return result;
    }

    public Map<Representation, String> getAllRepresentations()
    {
        Map<Representation, String> result = new HashMap<Representation, String>();

        // Iterate all representations; build up a map of all valid values.
        for (Representation[] repArray : mRepTypes)
        {
            // Each call runs the full switch again. Nothing is cached, so every
            // getAllRepresentations call re-queries every representation.
            for (Representation repType : repArray)
            {
                String value = getRepresentation(repType);
                // Only non-null values are stored, so a missing key means the payload has no value
                // for that representation.
                if (value != null)
                    result.put(repType, value);
            }
        }

        return result;
    }

    @Deprecated
    public String buildFastPathForServer(String base)
    {
        String fastPathDelta = getFastPath();
        String fastPath;

        // An absolute URL from the resolver is returned as is, and base is ignored.
        if (fastPathDelta.startsWith("http:") || fastPathDelta.startsWith("https:"))
        {
            fastPath = fastPathDelta;
        }
        else
        {
            // A relative path is appended to the base, avoiding a doubled slash.
            if (base.endsWith("/"))
            {
                // Drops one trailing slash from base before appending; for example base "root/"
                // with delta "/p" gives "root/p".
                fastPath = base.substring(0, base.length() - 1) + fastPathDelta;
            }
            else
            {
                fastPath = base + fastPathDelta;
            }
        }

        return fastPath;
    }

    /**
     * Drops the first character and appends "0"; for example "012345" becomes "123450". An empty
     * input makes substring(1) throw StringIndexOutOfBoundsException, which is caught, so null is
     * returned.
     */
    private String convertWeightRange3ToRange2(String result) {
        String decoded = null;
        try {
            // strip prefix
            decoded = result.substring(1);
            decoded += "0";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decoded;
    }

    private String getFastPath() {
        String result;
        // When the payload is resolvable, the path is built locally from the CPM path and the
        // obscured flag. Otherwise the resolver is simulated and the fast path of its first
        // content item is used.
        if (ResolveUtils.isResolvable(this)) {
            // use local resolver
            result = ResolveUtils.buildFastPathBasePath(mCpm.getCpmPath(), mCpm.isObscured());
        } else {
            // simulate the resolver
            result = ((ResolvedContentItem) ResolveUtils.simulateResolver(this).getContentData().getItems().get(0)).getFastPath();
        }
        return result;
    }

    private BaseReader.Symbology findSymbology()
    {
        // Starts as Undefined, and the first matching check wins. The obscured check comes before
        // the image watermark check, so an obscured watermark becomes Image_SmartLabel. Audio
        // whose protocol lacks "AFRE" stays Undefined.
        BaseReader.Symbology symbology = BaseReader.UndefinedSymbology.Undefined;
        if (mCpm.isObscured()) {
            symbology = BaseReader.ImageSymbology.Image_SmartLabel;
        }
        else if (mCpm.isImageWatermark()) {
            symbology = BaseReader.ImageSymbology.Image_Talbemex;
        }
        else if (mCpm.isImageRecognition()) {
            symbology = BaseReader.ImageSymbology.Image_Recognition;
        }
        else if (mCpm.isQRCode() ) {
            symbology = BaseReader.ImageSymbology.Image_QRCode;
        }
        else if (mCpm.isAudio() ) {
            if (mCpm.getProtocol().contains("AFRE")) {
                symbology = BaseReader.AudioSymbology.Audio_Talbemex;
            }
        }
        else if (mCpm.is1DBarCode()) {
            // Protocols are matched by substring, in this order, except plain ITF, which needs an
            // exact "ITF". So "ITF_GTIN14" maps to Image_1D_ITF_GTIN_14, while any other ITF
            // variant, or an unlisted barcode protocol, stays Undefined.
            String protocol = mCpm.getProtocol();
            if (protocol.contains("UPCA")) {
                symbology = BaseReader.ImageSymbology.Image_1D_UPCA;
            }
            else if (protocol.contains("UPCE")) {
                symbology = BaseReader.ImageSymbology.Image_1D_UPCE;
            }
            else if (protocol.contains("EAN8")) {
                symbology = BaseReader.ImageSymbology.Image_1D_EAN8;
            }
            else if (protocol.contains("EAN13")) {
                symbology = BaseReader.ImageSymbology.Image_1D_EAN13;
            }
            else if (protocol.contains("CODE39")) {
                symbology = BaseReader.ImageSymbology.Image_1D_Code39;
            }
            else if (protocol.contains("CODE128")) {
                symbology = BaseReader.ImageSymbology.Image_1D_Code128;
            }
            else if (protocol.contains("DATABAR")) {
                symbology = BaseReader.ImageSymbology.Image_1D_DataBar;
            }
            else if (protocol.contains("ITF_GTIN14")) {
                symbology = BaseReader.ImageSymbology.Image_1D_ITF_GTIN_14;
            }
            else if (protocol.equals("ITF")) {
                symbology = BaseReader.ImageSymbology.Image_1D_ITF_Variable;
            }
        }

        return symbology;
    }

    /**
     * Returns the value stored in the payload info for the given application identifier.
     *
     * @param id The AI whose value is desired.
     * @return The value associated with the id.
     */
    public String getValueForApplicationIdentifier(String id) {
        // Uses the same lookup as the GS1 AI cases in getRepresentation, but takes any identifier
        // string and applies no weight conversion.
        return mPayloadInfo.getValueForApplicationIdentifier(id);
    }
}
